/*
 * Builds a form-encoded request that reports a task share for the current account on a given
 * platform. onEncode is the only hook that does work: it puts a Token, a timestamp-derived
 * SecurityCode and a JSON Package into a parameter map, then replaces the event data with the
 * encoded bytes. The reply is not read, since onHandle is empty.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PostTaskShareHandler extends HttpHandler {

	public PostTaskShareHandler(Context context) {
		super(context);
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
		// The same ts value goes into both SecurityCode and the Package's Time field, so both
		// carry one timestamp.
		HashMap<String, String> builder = new HashMap<String, String>();
		builder.put("Token", "dev");
		String ts = LenjoyUtil.getTimestamp();
		builder.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(ts));

		JSONObject json = new JSONObject();
		json.put("Cmd", "postTaskShare");
		json.put("Time", ts);

		JSONObject body = new JSONObject();
		body.put("userPhone", Global.mAccount);
		// The caller must pass the platform as a String; any other type fails this cast.
		String pf = (String) evt.getData();
		body.put("objPlatform", pf);

		json.put("Body", body);
		LogUtil.i(QueryPhoneBySmsHandler.class.getCanonicalName() + json.toString());

		builder.put("Package", json.toString());
		// The event data changes from the platform String to UTF-8 bytes of the joined parameters,
		// so getData no longer returns the input after this line.
		evt.setData(HttpUtil.joinParamsWithEncode(builder, "UTF-8").getBytes("UTF-8"));

		return false;
	}

	@Override
	public void onException(ExceptionEvent evt) {

	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
	}

	@Override
	public void onDispose() {

	}

}
