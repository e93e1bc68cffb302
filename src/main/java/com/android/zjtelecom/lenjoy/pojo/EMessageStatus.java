/*
 * Message statuses with codes 0 to 9. valueOf(int) scans values() in declaration order and returns
 * the first constant whose code matches.
 */
package com.android.zjtelecom.lenjoy.pojo;

public enum EMessageStatus {

	draft(0, "draft"),
	unsent(1, "unsent"),
	resent(2, "resent"),
	sent(3, "sent"),
	received(4, "received"),
	readed(5, "readed"),
	unreaded(6, "unreaded"),
	writing(7,	"writing"),
	talking(8,	"talking"),
	fail(9,	"fail")
	;

	private int mValue;

	private EMessageStatus(int value, String name){
		mValue = value;
	}

	public int getValue(){
		return mValue;
	}

	/**
	 * Returns null when no code matches, for example valueOf(10), so callers must check for null.
	 */
	public static EMessageStatus valueOf(int value) {
		EMessageStatus messageStatus = null;
		EMessageStatus[] statuss = EMessageStatus.values();
		for (EMessageStatus messageStatus2 : statuss) {
			if(messageStatus2.getValue() == value){
				messageStatus = messageStatus2;
				break;
			}
		}
		return messageStatus;
	}
}
