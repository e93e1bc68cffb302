// 替身：友盟统计 SDK 的 MobclickAgent（未在 Maven Central 发布）。
// 统计服务不重建：事件与页面时长只记入本机日志，不上报任何地方。
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + (context == null ? null : context.getClass().getName()));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + (context == null ? null : context.getClass().getName()));
	}
}
