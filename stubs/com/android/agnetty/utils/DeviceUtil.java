/*
 * 替身：agnetty 库的 DeviceUtil（库的这部分不在树里）。
 * 从系统读取 IMSI/IMEI（没有权限或没有 SIM 时为 null），判断平板与运营商。
 */
package com.android.agnetty.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	private DeviceUtil() {
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 中国移动：MCC+MNC 为 46000、46002、46004、46007 */
	public static boolean isCMCC(String imsi) {
		return imsi != null && (imsi.startsWith("46000") || imsi.startsWith("46002")
				|| imsi.startsWith("46004") || imsi.startsWith("46007"));
	}

	/** 中国联通：MCC+MNC 为 46001、46006、46009 */
	public static boolean isCUC(String imsi) {
		return imsi != null && (imsi.startsWith("46001") || imsi.startsWith("46006")
				|| imsi.startsWith("46009"));
	}
}
