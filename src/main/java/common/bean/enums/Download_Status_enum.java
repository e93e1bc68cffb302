package common.bean.enums;

/**
 * 功能描述:
 * 	应用下载的状态
 */
public enum Download_Status_enum {
	/** 等待(未开始) */
	NORMAL(0),
	/** 下载中 */
	DOWNLOADING(1),
	/** 下载失败 */
	FAIL(3);

	private int value;

	private Download_Status_enum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
