package common.logic.io.socket.protocol.enums;

/**
 * ECP请求的固定序号(req的id)，与 ECPCommandType 的顺序一致
 */
public enum ECPSeq {
    /** 分配应用服务器 */
    ECP_CMD_ALLOCS("0001"),

    /** 登陆 */
    ECP_CMD_LOGIN("0002"),

    /** 查询验证码 */
    ECP_CMD_QUERY_KEY("0003"),

    /** 验证短信 */
    ECP_CMD_GET_SMS("0004"),

    /** 上传个人个性化资料请求 */
    ECP_CMD_PUTUSERPHOTO("0008"),

    /** 查询个人个性化资料请求 */
    ECP_CMD_GETUSERPHOTO("0009"),

    /** 查询个人信息 */
    ECP_CMD_MY_INFO("0011"),

    ECP_CMD_ROSTERINFO("0014");

    private String value;

    private ECPSeq(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
