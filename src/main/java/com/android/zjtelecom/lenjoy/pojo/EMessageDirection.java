/*
 * Constants with integer codes. getValue returns the code, and valueOf(int) returns the matching
 * constant for codes 1 to 3. Every other value, including 0, yields LOGIN_NORMAL, so the lookup
 * never returns null.
 */
package com.android.zjtelecom.lenjoy.pojo;

public enum EMessageDirection {

	LOGIN_NORMAL(0),
	LOGIN_PHONE(1),
	LOGIN_SINA_WEIBO(2),
	LOGIN_QQ(3),
	;

	private int mValue;

	private EMessageDirection(int value){
		mValue = value;
	}

	public int getValue(){
		return mValue;
	}

	public static EMessageDirection valueOf(int value) {
		EMessageDirection messageDirection = LOGIN_NORMAL;
		switch (value) {
		case 1:
			messageDirection =	LOGIN_PHONE;
			break;
		case 2:
			messageDirection =	LOGIN_SINA_WEIBO;
			break;
		case 3:
			messageDirection = LOGIN_QQ;
			break;
		default:
			messageDirection = LOGIN_NORMAL;
			break;
		}
		return messageDirection;
	}
}
