/*
 * Profile record that can also start a profile request. queryProfile fills a new ProfileInfo with
 * the account from Global, generating one from the IMEI if none is set, and adds the three extra
 * ID fields from Global. It then posts this object through LoginHandler. A future already
 * registered under the LoginHandler tag is executed instead of building a new one.
 */
package com.android.zjtelecom.lenjoy.pojo;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyManager;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.DeviceUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.zjtelecom.lenjoy.handler.LoginHandler;

import common.system.LenjoyService;

public class ProfileInfo {

	public String mImei;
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

	public String mVerifyCode;
	public boolean mIsVerify;

	/**
	 * Defaults match User's no-arg constructor: phone login and MALE.
	 */
	public ProfileInfo(){
		mType = ELoginType.LOGIN_PHONE;
		mSex = ESex.MALE;
	}

	/**
	 * Assigns every field directly, with no defaults or checks, so null arguments stay null.
	 */
	public ProfileInfo(String account, ELoginType type, String passwd,
			String bindPhone, String imsi, String imei,
			String name, String headUrl, ESex sex, int age,
			String weibo, String baiduAppID, String baiduUserID,
			String baiduChannelID, int score, String apps,
			String verifyCode, boolean isVerify){
		mAccount = account;
		mType = type;
		mPasswd = passwd;

		mImsi = imsi;
		mImei = imei;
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

		mVerifyCode = verifyCode;
		mIsVerify = isVerify;
	}

	public static void queryProfile(LenjoyService context) {

		LogUtil.i("start queryProfile------");
		ProfileInfo profileinfo = new ProfileInfo();


		// The fallback account is written back into Global, so later calls and other readers see
		// the same "I"-prefixed IMEI account.
		if(Global.mAccount == null){
			Global.mAccount = "I" + DeviceUtil.getImei(context);
		}
		profileinfo.mAccount = Global.mAccount;
		
		profileinfo.mBaiduAppID = Global.mBaiduAppID;
		profileinfo.mBaiduUserID = Global.mBaiduUserID;
		profileinfo.mBaiduChannelID = Global.mBaiduChannelID;

		// The lookup is by tag. When a future is found it is executed as it stands, and the
		// profileinfo built above is not attached to it.
		HttpFuture httpFuture = (HttpFuture) AgnettyManager.getInstance(context)
				.getFutureByTag(LoginHandler.class.getCanonicalName());
		if (httpFuture == null) {
			httpFuture = new HttpFuture.Builder(context, "POST")
					.setData(profileinfo)
					.setTag(LoginHandler.class.getCanonicalName())
					.setUrl("http://203.0.113.10:8080/api/client_api.htm")
					.setHandler(LoginHandler.class)
					.setListener(new AgnettyFutureListener(){

						// The listener only defers to the base implementation; no result is read
						// here.
						@Override
						public void onComplete(AgnettyResult result) {
							super.onComplete(result);
						}
					}).create();
		}
		httpFuture.execute();
	}
}
