/*
 * Asks the server for the phone number that matches an id taken from an SMS and records it in
 * shared globals. onEncode sends the id with TYPE 2 inside the JSON Package of the form
 * parameters. When Retcode is 100, onHandle reads PHONE from the Body object, stores it as the
 * global phone, sets the account_safe flag and completes the future with the number. Other codes
 * and parse errors are caught and committed as exceptions, and onException commits transport
 * failures the same way.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.consts.SharedStatic;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据短信内容的不一致，获取不同的号码
 * 
 */
public class QueryPhoneBySmsHandler extends HttpHandler {

	public QueryPhoneBySmsHandler(Context context) {
		super(context);
	}

	@Override
	public boolean onCompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onDecompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		HashMap<String, String> builder = new HashMap<String, String>();
		builder.put("Token", "dev");
		String ts = LenjoyUtil.getTimestamp();
		builder.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(ts));

		JSONObject json = new JSONObject();
		json.put("Cmd", "queryPhone");
		json.put("Time", ts);
		JSONObject body = new JSONObject();
		// The event data must be a String; it becomes the Id field, and TYPE is fixed at 2.
		String content = (String) evt.getData();
		body.put("Id", content);
		body.put("TYPE", 2);
		json.put("Body", body);
		LogUtil.i(QueryPhoneBySmsHandler.class.getCanonicalName() + json.toString());
		builder.put("Package", json.toString());
		evt.setData(HttpUtil.joinParamsWithEncode(builder, "UTF-8").getBytes("UTF-8"));
		
		return false;
	}

	@Override
	public void onException(ExceptionEvent evt) {
		LogUtil.e(QueryPhoneBySmsHandler.class.getCanonicalName() + " onException error:" + evt.mException.getMessage());
		evt.getFuture().commitException(evt, evt.getException());
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "UTF-8");
		LogUtil.i(QueryPhoneBySmsHandler.class.getCanonicalName() + response);
		if (StringUtil.isNotBlank(response)) {
			try {
				JSONObject ob = new JSONObject(response);
				if (ob.getInt("Retcode") == 100) {
					// Body must be a nested JSON object here, not a string; for example,
					// {"Retcode":100,"Body":{"PHONE":"x"}} yields "x".
					JSONObject body = ob.getJSONObject("Body");
					Global.mPhone = body.getString("PHONE");
					SharedStatic.user.putBoolean("account_safe", true);
					// The global phone and the account_safe flag are written before the future
					// completes, so listeners already see the stored number.
					evt.getFuture().commitComplete(Global.mPhone, true);
				} else {
					// Non-100 codes are thrown into the local catch so they share one logging and
					// commit path, giving for example the message "Retcode:300".
					throw new Exception("Retcode:" + ob.getInt("Retcode"));
				}
			} catch (Exception e) {
				LogUtil.e(QueryPhoneBySmsHandler.class.getCanonicalName() + " onHandle error:" + e.getMessage());
				evt.getFuture().commitException(evt, e);
			}
		}
	}

	@Override
	public void onDispose() {

	}

}
