/*
 * Process-wide static state read and written by the handlers: the logged-in user and account,
 * extra ID strings, and flags.
 */
package com.android.zjtelecom.lenjoy.pojo;

public class Global {

	public static Boolean mBaiduBind = false;

	public static String mBaiduAppID;
	public static String mBaiduUserID;
	public static String mBaiduChannelID;

	public static String mAccount;
	/**
	 * Set by a successful login reply and reset to null if building it fails.
	 */
	public static User mUser;

	public static String mPhone;
	
	public static boolean mServiceFlag;
}
