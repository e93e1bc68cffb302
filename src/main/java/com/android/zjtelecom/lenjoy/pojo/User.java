/*
 * Mutable user record; the login handler builds one and stores it as Global.mUser. The no-arg
 * constructor defaults to phone login and MALE. The full constructor sets every field except
 * actType, which stays 0 unless assigned.
 */
package com.android.zjtelecom.lenjoy.pojo;

public class User {

	public String mUserID;	
	public String mAccount;
	public ELoginType mType;
	public String mPasswd;

	public String mImsi;
	public String mBindPhone;

	public String mName;
	public ESex mSex;
	public int mAge;
	public String mWeibo;
	public String mHeadUrl;

	public String mBaiduAppID;
	public String mBaiduUserID;
	public String mBaiduChannelID;

	public int mScore;
	public String mApps;
	
	/**
	 * Sent as actType in the login request body.
	 */
	public int actType;
	

	public User(){
		mType = ELoginType.LOGIN_PHONE;
		mSex = ESex.MALE;
	}

	public User(String userID, String account, ELoginType type, String passwd,
			String bindPhone, String imsi,
			String name, String headUrl, ESex sex, int age,
			String weibo, String baiduAppID, String baiduUserID,
			String baiduChannelID, int score, String apps){
		mUserID = userID;
		mAccount = account;
		mType = type;
		mPasswd = passwd;

		mImsi = imsi;
		mBindPhone = bindPhone;

		mName = name;
		mHeadUrl = headUrl;
		mSex = sex;
		mAge = age;
		mWeibo = weibo;

		mBaiduAppID = baiduAppID;
		mBaiduUserID = baiduUserID;
		mBaiduChannelID = baiduChannelID;

		mScore = score;
		mApps = apps;
	}
	

}
