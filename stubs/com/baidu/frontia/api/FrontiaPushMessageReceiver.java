// 替身：百度 Frontia 推送的 FrontiaPushMessageReceiver（未在 Maven Central 发布）。
// 推送服务不重建：此广播接收器不解析任何推送，子类的回调只在有人直接调用时才运行。
package com.baidu.frontia.api;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 没有推送服务，故没有需要分发的消息
	}

	public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
