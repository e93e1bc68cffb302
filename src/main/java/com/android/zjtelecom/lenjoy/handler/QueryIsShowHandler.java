package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;

import common.consts.LenjoyAppConfig;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the appCoachIsShow command with this app's version name and channel, then commits the
 * integer isShow value from the reply to the future. onEncode builds the form parameters, onHandle
 * parses the nested JSON reply, and onException forwards failures to the future unchanged.
 */
public class QueryIsShowHandler extends HttpHandler {
	/**
	 * Kept so that onEncode can look up this package's own version info.
	 */
	private Context context;

	public QueryIsShowHandler(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean onCompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onDecompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {

		HashMap<String, String> builder = new HashMap<String, String>();
		builder.put("Token", "dev");
		String ts = LenjoyUtil.getTimestamp();
		builder.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(ts));

		PackageManager manager = context.getPackageManager();
		// Reads this app's own PackageInfo; flags 0 requests no extra data, and only versionName
		// is used.
		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		JSONObject json = new JSONObject();
		json.put("Cmd", "appCoachIsShow");
		json.put("Time", ts);
		JSONObject objss = new JSONObject();
		objss.put("Version", info.versionName);
		objss.put("channel", LenjoyAppConfig.CHANNEL_TYPE);
		json.put("Body", objss);
		builder.put("Package", json.toString());
		evt.setData(HttpUtil.joinParamsWithEncode(builder, "UTF-8").getBytes("UTF-8"));
		return false;
	}

	@Override
	public void onException(ExceptionEvent evt) {
		evt.getFuture().commitException(evt, evt.getException());
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "utf-8");
		if (!TextUtils.isEmpty(response)) {
			JSONObject obj = new JSONObject(response);
			if (obj.getInt("Retcode") == 100) {
				String body = obj.getString("Body");
				// Body arrives as a JSON string and is parsed a second time; for example, Body
				// "{\"isShow\":1}" yields Integer 1. A missing isShow key throws out of onHandle.
				JSONObject obj1 = new JSONObject(body);
				int istrue = obj1.getInt("isShow");
				evt.getFuture().commitComplete(Integer.valueOf(istrue));
				return;
			}
		}
		// Reached for an empty reply or for any Retcode other than 100.
		throw new Exception("Invalid response");
	}

	@Override
	public void onDispose() {

	}

}
