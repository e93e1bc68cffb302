/*
 * Maps yes/no flags and the send, unsend and draft states to uppercase string codes returned by
 * getValue.
 */
package common.bean.enums;

public enum YNStatusEnum {

	/** 是 */
	yes("Y"),
	/** 否 */
	no("N"),
	/** 联系人列表最近聊天位置, 记录一个置顶的草稿。 */
	send("SEND"),
	/** 发送队列  */
	unsend("UNSEND"),
	/** 草稿列表*/
	draft("DRAFT");
	
	private String value;
	private YNStatusEnum(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
}
