/*
 * Login types with the integer codes sent as userType. valueOf(int) maps a code back to its
 * constant and falls back to LOGIN_NORMAL for any unknown code; for example, 7 or -1 gives
 * LOGIN_NORMAL.
 */
package com.android.zjtelecom.lenjoy.pojo;

public enum ELoginType {

	LOGIN_NORMAL(0),
	LOGIN_PHONE(1),
	LOGIN_SINA_WEIBO(2),
	LOGIN_QQ(3),
	LOGIN_IMSI(4),
	;

	private int mValue;

	private ELoginType(int value){
		mValue = value;
	}

	public int getValue(){
		return mValue;
	}

	public static ELoginType valueOf(int value) {
		ELoginType loginType = LOGIN_NORMAL;
		switch (value) {
		case 1:
			loginType =	LOGIN_PHONE;
			break;
		case 2:
			loginType =	LOGIN_SINA_WEIBO;
			break;
		case 3:
			loginType = LOGIN_QQ;
			break;
		case 4:
			loginType = LOGIN_IMSI;
			break;
		default:
			loginType = LOGIN_NORMAL;
			break;
		}
		return loginType;
	}
}
