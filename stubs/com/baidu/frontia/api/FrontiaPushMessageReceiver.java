// 替身：百度 Frontia 推送的 FrontiaPushMessageReceiver（未在 Maven Central 发布）。
// 推送服务不重建：此广播接收器只把推送替身(com.baidu.android.pushservice.PushManager)发来的绑定结果与消息
// 交给子类的 onBind / onMessage。
package com.baidu.frontia.api;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("extra_extra_custom_content"));
		} else if ("com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction())
				&& "method_bind".equals(intent.getStringExtra("method"))) {
			onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("appid"),
					intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		}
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
