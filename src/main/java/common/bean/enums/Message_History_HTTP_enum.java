package common.bean.enums;

/**
 * 功能描述:
 * 	用来作为消息任务的标示
 */
public enum Message_History_HTTP_enum{

	/** 默认的变量，表示不是多媒体任务 */
	DEFAULT(-1),
	/** 多媒体消息任务 */
	MEDIA(0),
	/** 遍历消息历史，将 wap/web 的媒体消息新增一条消息到UI，同时设置 HTTP_MEDIA 状态为 1。 */
	MEDIA_OK(1);
	
	/**
	 * Public and non-final, so any caller can change a constant's value for the whole process.
	 */
	public int value;
	
	private Message_History_HTTP_enum(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	
}
