package common.bean.enums;

/**
 * 功能描述:
 * 	消息的类型(存入消息表的 type 列)
 */
public enum Msg_type_enum {
	/** IM 消息 */
	im("im"),
	/** 非 ECP 用户的 IM */
	notecpuserim("notecpuserim"),
	/** 短信 */
	sms("sms"),
	/** ECP 短信 */
	ecpsms("ecpsms"),
	/** wappush */
	wappush("wappush"),
	/** 群 IM */
	gpim("gpim"),
	/** 临时群 IM */
	tgpim("tgpim"),
	/** 群发 IM */
	batchmsgim("batchmsgim"),
	/** 群发短信 */
	batchmsgsms("batchmsgsms"),
	/** 群发 ECP 短信 */
	batchmsgecpsms("batchmsgecpsms"),
	/** HTTP 推送的欢迎语 */
	httpwelcome("httpwelcome"),
	/** HTTP 推送的活动 */
	httpactivity("httpactivity"),
	/** 静态图文 */
	statichart("statichart");

	private String value;

	private Msg_type_enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
