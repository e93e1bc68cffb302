package common.bean.enums;

/**
 * 功能描述:
 * 	存储服务器地址的类型(SharedStatic.store_url_map 的键)
 */
public enum Store_UrlType_enum {
	/** 多媒体文件的上传地址 */
	Media_TYPE("media");

	private String value;

	private Store_UrlType_enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
