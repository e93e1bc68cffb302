package common.util;

import java.net.InetSocketAddress;
import java.net.Proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 无网络 */
	public static final int NET_NONE = 0;
	/** WIFI */
	public static final int NET_WIFI = 1;
	/** 2G */
	public static final int NET_2G = 2;
	/** 3G 及以上 */
	public static final int NET_3G = 3;

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前网络类型：NET_NONE、NET_WIFI、NET_2G、NET_3G */
	public static int getCurrentNetType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected())
			return NET_NONE;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return NET_WIFI;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NET_2G;
		default:
			return NET_3G;
		}
	}

	/** 移动网络下 APN 设置的代理；没有代理(或在 WIFI 下)返回 null */
	@SuppressWarnings("deprecation")
	public static Proxy getNetworkProxy(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI)
			return null;
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (TextUtils.isEmpty(host) || port <= 0)
			return null;
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
	}
}
