/*
 * Marks special message kinds with string codes; FROM_SP's code "FROMTYPE_SP" differs from its
 * constant name, so compare through getValue.
 */
package common.bean.enums;

/**
 * 功能描述:
 * 	特殊消息状态
 */
public enum Msg_specialMsgType_enum {
	/** wappush提示发送的消息（主动发送wappush消息,主动让别人打开wap）  */
	WAPPUSH("WAPPUSH"),
	/** 接收到对方发送的wappush消息，提示用户 新消息  */
	TIP("TIP"),
	/** sp  */
	FROM_SP("FROMTYPE_SP");
	
	private String value;
	
	private Msg_specialMsgType_enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	
	
}
