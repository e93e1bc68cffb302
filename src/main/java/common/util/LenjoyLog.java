package common.util;

import android.util.Log;

/**
 * 应用统一的日志输出
 */
public class LenjoyLog {

	/** 是否输出日志 */
	public static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg), tr);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg) {
		if (isDebug)
			Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
