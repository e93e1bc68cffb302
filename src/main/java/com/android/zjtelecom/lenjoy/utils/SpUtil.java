/*
 * Typed wrappers over PrefUtil that save and load login, splash, shortcut, version, SMS,
 * auto-login and dialog settings, each under a fixed key string. Each getter passes its own
 * default, which is what callers see before the matching setter has ever run. One pair stores
 * phone numbers under caller-supplied IMSI strings as keys, in the same store as the fixed keys.
 */
package com.android.zjtelecom.lenjoy.utils;

import android.content.Context;

import com.android.agnetty.utils.PrefUtil;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;

/**
 * @ClassName: SpUtil
 * @Description: sp本地化存储
 */

public class SpUtil {
	/**
	 * Holds the int from ELoginType.getValue(), not the enum name, so changing the enum's values
	 * changes how stored data is read.
	 */
	private static final String LOGIN_TYPE_KEY = "login_type_key";
	private static final String SHORTCUT_KEY = "shortcut_key";
	private static final String ACCOUNT_KEY = "account_key";
	private static final String SMS_COUNT_KEY = "sms_count_key";
	private static final String SMS_ENABLE_KEY = "sms_enable_key";
	private static final String APP_VERSION_KEY = "app_version_key";
	private static final String IS_SPLASH_KEY = "is_splash_key";
	private static final String SPLASH_URL_KEY = "splash_url_key";
	private static final String AUTO_LOGIN_KEY = "auto_login3.1.0_key";
	private static final String SHARE_AUTODIALOG_KEY = "shareAutoDialog";

	public static void setAccount(final Context context, final String account) {
		PrefUtil.putString(context, ACCOUNT_KEY, account);
	}

	public static String getAccount(final Context context) {
		return PrefUtil.getString(context, ACCOUNT_KEY, null);
	}

	/**
	 * loginType must not be null, because getValue() is called on it.
	 */
	public static void setLoginType(final Context context, final ELoginType loginType) {
		PrefUtil.putInt(context, LOGIN_TYPE_KEY, loginType.getValue());
	}

	/**
	 * Before any setLoginType, the stored int is 0, and ELoginType.valueOf(0) decides the result.
	 */
	public static ELoginType getLoginType(final Context context) {
		return ELoginType.valueOf(PrefUtil.getInt(context, LOGIN_TYPE_KEY, 0));
	}

	public static void setIsSplash(final Context context, final boolean isSplash) {
		PrefUtil.putBoolean(context, IS_SPLASH_KEY, isSplash);
	}

	public static boolean getIsSplash(final Context context) {
		return PrefUtil.getBoolean(context, IS_SPLASH_KEY, false);
	}

	public static void setSplashUrl(final Context context, final String imgUrl) {
		PrefUtil.putString(context, SPLASH_URL_KEY, imgUrl);
	}

	public static String getSplashUrl(final Context context) {
		return PrefUtil.getString(context, SPLASH_URL_KEY, null);
	}

	public static void setShortCut(final Context context, final boolean isShortCut) {
		PrefUtil.putBoolean(context, SHORTCUT_KEY, isShortCut);
	}

	public static boolean getShortCut(final Context context) {
		return PrefUtil.getBoolean(context, SHORTCUT_KEY, false);
	}

	public static void setAppVersion(final Context context, final String version) {
		PrefUtil.putString(context, APP_VERSION_KEY, version);
	}

	public static String getAppVersion(final Context context) {
		return PrefUtil.getString(context, APP_VERSION_KEY, null);
	}

	public static void setSmsCount(final Context context, final int smsCount) {
		PrefUtil.putInt(context, SMS_COUNT_KEY, smsCount);
	}

	public static int getSmsCount(final Context context) {
		return PrefUtil.getInt(context, SMS_COUNT_KEY, 0);
	}

	/**
	 * Stored as an int rather than a boolean; getSmsEnable returns 0 until this is called.
	 */
	public static void setSmsEnable(final Context context, final int isenable) {
		PrefUtil.putInt(context, SMS_ENABLE_KEY, isenable);
	}

	public static int getSmsEnable(final Context context) {
		return PrefUtil.getInt(context, SMS_ENABLE_KEY, 0);
	}

	/**
	 * 存储imsi值与手机号的关系
	 * 
	 * @param context
	 * @param imsi
	 * @param mobileNum
	 */
	public static void setImsiMobile(Context context, String imsi, String mobileNum) {
		// The IMSI string itself is the key, so an IMSI equal to one of the fixed key strings
		// above would overwrite that setting.
		PrefUtil.putString(context, imsi, mobileNum);
	}

	/**
	 * 读取本地存储的号码
	 * 
	 * @param context
	 * @param imsi
	 * @return
	 */
	public static String getMobileByImsi(Context context, String imsi) {
		// Gives an empty string, not null, when nothing is stored for this IMSI.
		return PrefUtil.getString(context, imsi, "");
	}

	public static void setAutoLogin(final Context context) {
		// Always writes false; no method here writes true back.
		PrefUtil.putBoolean(context, AUTO_LOGIN_KEY, false);
	}

	public static boolean isAutoLogin(final Context context) {
		// Defaults to true, so it returns true until setAutoLogin has been called once, and false
		// from then on.
		return PrefUtil.getBoolean(context, AUTO_LOGIN_KEY, true);
	}
	
	public static int getAutoDialog(final Context context) {
		// Returns 3 when the value has never been set.
		return PrefUtil.getInt(context, SHARE_AUTODIALOG_KEY, 3);
	}
	
	public static void setAutoDialog(final Context context,int value) {
		PrefUtil.putInt(context, SHARE_AUTODIALOG_KEY,value);
	}

}
