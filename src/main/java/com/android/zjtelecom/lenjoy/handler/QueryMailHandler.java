/*
 * Queries the mail account linked to the current account and reports the outcome through the
 * future. onEncode builds the usual Token, SecurityCode and JSON Package parameters. onHandle
 * turns each parsed reply into a commit instead of throwing, so callers receive Body, the marker
 * string "200", or an exception naming the Retcode. onException logs transport failures and
 * commits them.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class QueryMailHandler extends HttpHandler {

	public QueryMailHandler(Context context) {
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
	public boolean onEncode(MessageEvent evt) throws Exception {
		HashMap<String, String> builder = new HashMap<String, String>();
		builder.put("Token", "dev");
		String ts = LenjoyUtil.getTimestamp();
		builder.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(ts));

		JSONObject json = new JSONObject();
		json.put("Cmd", "get189MailAccount");
		json.put("Time", ts);
		JSONObject objss = new JSONObject();
		objss.put("userPhone", Global.mAccount);

		json.put("Body", objss);
		builder.put("Package", json.toString());
		evt.setData(HttpUtil.joinParamsWithEncode(builder, "UTF-8").getBytes("UTF-8"));
		LogUtil.i("查询189---------------onEncode" + json.toString());
		return false;
	}

	@Override
	public void onException(ExceptionEvent evt) {
		LogUtil.i("查询189---------------err:" + evt.getException().getMessage());
		// The commit happens for every exception before the code switch, which only logs code 101.
		evt.getFuture().commitException(evt, evt.getException());
		Exception e = evt.getException();
		if (e instanceof AgnettyException) {
			AgnettyException ae = (AgnettyException) e;
			switch (ae.getCode()) {
			case 100:
				break;
			case 101:
				LogUtil.i("查询-----------------timeout");
			}
		}
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "utf-8");
		LogUtil.i("查询189---------------response" + response);
		if (!TextUtils.isEmpty(response)) {
			JSONObject obj = new JSONObject(response);

			// Retcode is read up to three times. A reply without it throws JSONException out of
			// onHandle instead of being committed.
			if (obj.getInt("Retcode") == 100) {
				String body = obj.getString("Body");
				evt.getFuture().commitComplete(body);
			} else if (obj.getInt("Retcode") == 200) {
				// Retcode 200 completes with the literal "200" rather than a Body, so callers must
				// check for "200" before using the result as account data.
				evt.getFuture().commitComplete("200");
			} else {
				// Any other code fails the future; for example, Retcode 300 gives an exception
				// with the message "Retcode:300".
				evt.getFuture().commitException(evt, new Exception("Retcode:" + obj.getInt("Retcode")));
			}
		} else {
			// An empty reply also fails the future here instead of throwing.
			evt.getFuture().commitException(evt, new Exception("empty response"));
		}
	}

	@Override
	public void onDispose() {

	}

	@Override
	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

}
