package common.logic.io.socket.protocol.enums;

/**
 * 登陆后的在线状态
 */
public enum ECPState {
    /** 隐身登陆 */
    HideLogin("2");

    private String value;

    private ECPState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
