/*
 * Lists ECP connection states, each carrying a string equal to its constant name, returned by
 * getValue.
 */
package common.bean.enums;

/**
 * 功能描述:
 * 	ECP网络状态
 */
public enum ECP_Network_enum {
	/** 断线 */
	OffLine("OffLine"),
	/** 在线 */
	OnLine("OnLine"),
	/** 正在分配 */
	Alloc("Alloc"),
	/** 正在登录 */
	LoginIng("LoginIng"),
	/** 登录成功 */
	LoginOK("LoginOK");
	
	private String value;
	
	private ECP_Network_enum(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
