/*
 * Two media sending modes, each stored as a lowercase code returned by getValue.
 */
package common.bean.enums;

/**
 * 功能描述:
 * 	多媒体发送方式
 */
public enum SendType_enum {
	
	Attch_IM("attch_im"),
	Attch_SMS("attch_sms");
	
	private String value;
	
	private SendType_enum(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
}
