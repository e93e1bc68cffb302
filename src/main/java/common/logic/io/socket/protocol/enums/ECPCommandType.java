/*
 * Names each ECP command and event and pairs it with the lowercase string that getValue returns.
 * The constants cover heartbeat, server allocation, login, key and SMS queries, registration,
 * instant messages, custom data storing and sending, user photos, personal info and roster info.
 * Callers use getValue rather than the constant name to get the protocol text.
 */
package common.logic.io.socket.protocol.enums;

/**
 * ECP不同接口命令
 */
public enum ECPCommandType {
    /**
     * 登陆心跳
     */
    ECP_CMD_HEARTBEAT("heartbeat"),

    /**
     * 分配应用服务器
     */
    ECP_CMD_ALLOCS("allocs"),

    /**
     * 登陆
     */
    ECP_CMD_LOGIN("login"),

    /**
     * 查询验证码
     */
    ECP_CMD_QUERY_KEY("query_key"),

    /**
     * 验证短信
     */
    ECP_CMD_GET_SMS("get_sms"),

    /** 注册 */
    ECP_CMD_CREATE_USER("create_user"),

    /**
     * 发送imcs
     */
    ECP_CMD_SENDIM("sendim"),

    /**
     * 存储自定义数据请求
     */
    ECP_CMD_STORE("store"),

    /**
     * 上传个人个性化资料请求
     */
    ECP_CMD_PUTUSERPHOTO("putuserphoto"),

    /**
     * 查询个人个性化资料请求
     */
    ECP_CMD_GETUSERPHOTO("getuserphoto"),

    /** 接收到来消息 */
    ECP_EVENT_TYPE_RECVIM("recvim"),
    /** 查询个人信息 */
    ECP_CMD_MY_INFO("my_info"),

    /** 接收到来消息 */
    ECP_EVENT_TYPE_RECV("recv"),
    /** 发送自定义数据 */
    ECP_CMD_SEND("send"),

    ECP_CMD_ROSTERINFO("rosterinfo");

    private String value;

    private ECPCommandType(String value) {
        this.value = value;
    }

    /**
     * Returns the string fixed at construction; no two constants share one.
     */
    public String getValue() {
        return value;
    }
}
