// 替身：百度云推送 SDK 的 PushManager（未在 Maven Central 发布）。推送服务不重建。
// 只有设置了系统属性 lenjoy.server（指向本机的替身服务器）时才“开始工作”：先以广播回报绑定结果，
// 再定时向替身服务器的 /push/poll?channel= 取本频道的消息，逐条以广播交给应用的推送接收器
// （com.baidu.frontia.api.FrontiaPushMessageReceiver 的子类）。未设置时不连接任何服务，推送保持未开启。
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class PushManager {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	private static Thread poller;
	private static String channelId;

	public static synchronized boolean isPushEnabled(Context context) {
		return poller != null && poller.isAlive();
	}

	public static synchronized void resumeWork(final Context context) {
		final String server = System.getProperty("lenjoy.server");
		if (server == null || server.length() == 0 || isPushEnabled(context)) {
			return;
		}
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "");
		}
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String channel = channelId;
		poller = new Thread("push-standin") {
			@Override
			public void run() {
				Intent bind = new Intent(ACTION_RECEIVE);
				bind.setPackage(app.getPackageName());
				bind.putExtra("method", "method_bind");
				bind.putExtra("error_msg", 0);
				bind.putExtra("appid", "standin");
				bind.putExtra("user_id", channel);
				bind.putExtra("channel_id", channel);
				bind.putExtra("request_id", UUID.randomUUID().toString());
				app.sendBroadcast(bind);
				while (!isInterrupted()) {
					try {
						JSONArray messages = new JSONArray(get(server + "/push/poll?channel=" + URLEncoder.encode(channel, "UTF-8")));
						for (int i = 0; i < messages.length(); i++) {
							JSONObject m = messages.getJSONObject(i);
							Intent intent = new Intent(ACTION_MESSAGE);
							intent.setPackage(app.getPackageName());
							intent.putExtra("message_string", m.optString("message"));
							intent.putExtra("extra_extra_custom_content", m.optString("custom", null));
							app.sendBroadcast(intent);
						}
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException ie) {
							return;
						}
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}
