/*
 * Marks a channel as synchronous or asynchronous, with getValue giving "0" or "1".
 */
package common.logic.io.socket.protocol.enums;

/**
 * 通道性质描述:同步或者异步
 */

public enum Transfer {
    synchronous("0"), asynchronous("1");

    private String value;

    private Transfer(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
