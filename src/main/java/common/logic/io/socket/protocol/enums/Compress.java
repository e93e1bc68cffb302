/*
 * Lists the data compression modes, each holding a string value: "0" for none, "zip" for zip.
 */
package common.logic.io.socket.protocol.enums;

/**
 * 数据压缩方式
 */

public enum Compress {
    none("0"), zip("zip");

    private String value;

    private Compress(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
