package common.bean.enums;

/**
 * 功能描述:
 * 	下载应用的来源，与 common.download.DownloadType 取值相同(同一个 app_download_type)
 */
public enum App_Type_enum {
	/** 未知 */
	UNKNOWN(-1),
	/** 自定义 */
	CUSTOMAPP(0),
	/** 热门应用 */
	HOTAPP(1);

	private int value;

	private App_Type_enum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static App_Type_enum valueOf(int value) {
		for (App_Type_enum type : App_Type_enum.values()) {
			if (type.getValue() == value)
				return type;
		}
		return App_Type_enum.UNKNOWN;
	}
}
