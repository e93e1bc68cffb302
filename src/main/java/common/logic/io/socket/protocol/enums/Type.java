package common.logic.io.socket.protocol.enums;

/**
 * 数据包类型:命令或数据
 */
public enum Type {
    cmd("cmd"), data("data");

    private String value;

    private Type(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
