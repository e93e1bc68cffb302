/*
 * Message content types coded 1 to 5. valueOf(int) returns null for any other code, including 0,
 * instead of falling back to a default constant.
 */
package com.android.zjtelecom.lenjoy.pojo;

public enum EMessageType {

	TEXT(1),
	IMAGE(2),
	AUDIO(3),
	APP(4),
	OTT(5),
	;

	private int mValue;

	private EMessageType(int value){
		mValue = value;
	}

	public int getValue(){
		return mValue;
	}

	public static EMessageType valueOf(int value) {
		EMessageType messageType = null;
		switch (value) {
		case 1:
			messageType = TEXT;
			break;
		case 2:
			messageType = IMAGE;
			break;
		case 3:
			messageType = AUDIO;
			break;
		case 4:
			messageType = APP;
			break;
		case 5:
			messageType = OTT;
			break;
		default:
			messageType = null;
			break;
		}
		return messageType;
	}
}
