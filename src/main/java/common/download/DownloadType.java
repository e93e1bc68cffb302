/*
 * Categories of download source, each mapped to a fixed integer. valueOf(int) returns the constant
 * holding that integer, or UNKNOWN when none matches.
 */
package common.download;

/**
 * 下载类型
 * 
 */
public enum DownloadType {
	/** 未知 */
	UNKNOWN(-1),
	/** 自定义 */
	CUSTOMAPP(0),
	/** 热门应用 */
	HOTAPP(1),
	/** 手机助手 */
	SYSHOMEAPP(2),
	/** 快用 */
	SYSSETTINGAPP(3),
	/** 关注 */
	IMAPP(4),
	/** 应用详情 */
	DETIALAPP(5),
	/** 酷应用 */
	KUAPP(6),
	/** 导购*/
	FUDAO(7),
	/** 第三方应用*/
	PEEPAPP(8);
	private int value;

	private DownloadType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Linear scan over all constants; for example, 6 gives KUAPP and 9 gives UNKNOWN.
	 */
	public static DownloadType valueOf(int value) {
		for (DownloadType type : DownloadType.values()) {
			if (type.getValue() == value)
				return type;
		}
		return DownloadType.UNKNOWN;
	}
}
