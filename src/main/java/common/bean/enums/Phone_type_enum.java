/*
 * Phone number kinds, each carrying a Chinese display label rather than a code, returned by
 * getValue.
 */
package common.bean.enums;

/**
 * 功能描述:
 * 	手机中支持的类型
 */
public enum Phone_type_enum {
	
	/** 手机 */
	mobile("手机"),
	/** 座机 */
	phone("电话"),
	/** 协同通信 */
	tycc("协同通信号码"),
	/** ecp帐号 */
	ecpacc("账号");
	
	private String value;
	
	private Phone_type_enum(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
