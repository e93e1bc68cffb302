package common.bean.enums;

/**
 * 功能描述:
 * 	消息的方向(存入消息表的 direction 列)
 */
public enum Msg_direction_enum {
	/** 收到的 */
	I("I"),
	/** 发出的 */
	O("O"),
	/** 提示 */
	T("T"),
	/** 带日期的提示 */
	TD("TD");

	private String value;

	private Msg_direction_enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
