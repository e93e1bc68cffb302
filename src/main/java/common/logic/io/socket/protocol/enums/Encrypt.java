/*
 * Lists the data encryption modes, each paired with the string getValue returns: "0", "1" or
 * "md5".
 */
package common.logic.io.socket.protocol.enums;

/**
 * 数据加密方式
 */

public enum Encrypt {
    /** 不加密 */
    none("0"),
    /** 自定义 */
    customize("1"),
    /** MD5加密 */
    md5("md5");

    private String value;

    private Encrypt(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
