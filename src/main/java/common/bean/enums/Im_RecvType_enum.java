/*
 * Names where an incoming message came from, each with a lowercase code such as "sp", returned by
 * getValue.
 */
package common.bean.enums;

/**
 * 功能描述:
 * 	IM消息来源
 */
public enum Im_RecvType_enum {
	/** 从短信过来的消息 */
	SP("sp"),
	/** 通过wappush路由过来的消息  */
	WAP("wap"),
	/** 通过网页路由过来的消息  */
	WEB("web"),
	/** 从PC端过来的消息  */
	PC("pc");
	
	private Im_RecvType_enum(String value) {
		this.value = value;
	}
	private String value;
	public String getValue() {
		return value;
	}
}
