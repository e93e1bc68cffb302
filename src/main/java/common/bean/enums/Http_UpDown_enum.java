/*
 * Maps upload and download to the codes UP and DOWN, readable by getValue.
 */
package common.bean.enums;

/**
 * 功能描述:
 * 	http上传或者下载
 */
public enum Http_UpDown_enum {

	/** 上传 */
	UPLOAD("UP"),
	/** 下载  */
	DOWNLOAD("DOWN");
	
	public String value;
	
	private Http_UpDown_enum(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
