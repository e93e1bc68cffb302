package common.bean.enums;

/**
 * 功能描述:
 * 	消息的状态(存入消息表的 status 列)
 */
public enum Msg_status_enum {
	/** 未发送 */
	unsent("unsent"),
	/** 重发 */
	resent("resent"),
	/** 已发送 */
	sent("sent"),
	/** 已读 */
	readed("readed"),
	/** 未读 */
	unreaded("unreaded"),
	/** 发送失败 */
	fail("fail");

	private String value;

	private Msg_status_enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
