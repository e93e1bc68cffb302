// 替身：WiFi 盒子厂商 SDK 的 cn.com.cydanix.MyService（设备 SDK，不可得）。没有盒子：安装请求只排进 task 队列，
// 不会有盒子来取，也不会回报安装结果。
package cn.com.cydanix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyService extends Service {
	/** 待盒子安装的请求 */
	public static List<JSONObject> task = new CopyOnWriteArrayList<JSONObject>();

	/** 通知盒子发起安装请求 */
	public static void send(String id, String url, String name) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("url", url);
			obj.put("name", name);
		} catch (JSONException e) {
		}
		task.add(obj);
	}

	public static void _toast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
