// 替身：百度云推送 SDK 的 PushManager（未在 Maven Central 发布）。推送服务不重建。
// 只有设置了系统属性 lenjoy.server（指向本机的替身服务器）时才“开始工作”：每次 resumeWork 以广播回报绑定结果，
// 并（只起一次）定时向该设置所指的替身服务器 /push/poll?channel= 取本频道的消息，逐条以广播交给应用的推送接收器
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
	private static volatile Context app;

	public static synchronized boolean isPushEnabled(Context context) {
		return poller != null && poller.isAlive();
	}

	public static synchronized void resumeWork(Context context) {
		String server = System.getProperty("lenjoy.server");
		if (server == null || server.length() == 0) {
			return;
		}
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "");
		}
		app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// 每次恢复工作都重新绑定，绑定结果经广播交给接收器
		Intent bind = new Intent(ACTION_RECEIVE);
		bind.setPackage(app.getPackageName());
		bind.putExtra("method", "method_bind");
		bind.putExtra("error_msg", 0);
		bind.putExtra("appid", "standin");
		bind.putExtra("user_id", channelId);
		bind.putExtra("channel_id", channelId);
		bind.putExtra("request_id", UUID.randomUUID().toString());
		app.sendBroadcast(bind);
		if (isPushEnabled(context)) {
			return;
		}
		final String channel = channelId;
		poller = new Thread("push-standin") {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						Context target = app;
						JSONArray messages = new JSONArray(get(System.getProperty("lenjoy.server") + "/push/poll?channel="
								+ URLEncoder.encode(channel, "UTF-8")));
						for (int i = 0; i < messages.length(); i++) {
							JSONObject m = messages.getJSONObject(i);
							Intent intent = new Intent(ACTION_MESSAGE);
							intent.setPackage(target.getPackageName());
							intent.putExtra("message_string", m.optString("message"));
							intent.putExtra("extra_extra_custom_content", m.optString("custom", null));
							target.sendBroadcast(intent);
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
