/*
 * 替身：agnetty 库的 LogUtil（库的这部分不在树里）。以标签 Agnetty 写日志。
 */
package com.android.agnetty.utils;

import android.util.Log;

import com.android.agnetty.constant.AgnettyCst;

public class LogUtil {

	private LogUtil() {
	}

	public static void i(String msg) {
		Log.i(AgnettyCst.TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(AgnettyCst.TAG, String.valueOf(msg));
	}
}
