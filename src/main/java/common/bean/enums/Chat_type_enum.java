/*
 * Maps each chat category to a lowercase string equal to its constant name, returned by getValue.
 */
package common.bean.enums;

/**
 * 功能描述:
 * 	聊天类型
 */
public enum Chat_type_enum {
	
	/** ecp用户聊天 */
	ecpuser("ecpuser"),
	/** 非ecp用户聊天 */
	notecpuser("notecpuser"),
	/** 未知用户的聊天（通过机锁拦截自动过滤到这一类）*/
	unknownuser("unknownuser"),
	/** 问候语聊天 */
	greeting("greeting"),
	/** 批量群发 */
	batchmsg("batchmsg"),
	/**  系统消息*/
	system("system");
	
	
	private String value;
	
	private Chat_type_enum(String type){
		value = type;
	}
	
	public String getValue(){
		return value;
	}
}
