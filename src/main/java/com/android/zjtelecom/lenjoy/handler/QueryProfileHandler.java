/*
 * Fetches the profile of the current account and copies it into the global user object and the
 * local user store. onEncode sends a queryProfile command with the account phone. onHandle checks
 * Retcode, reads NICK, GENDER, AGE and WEIBO from the Body object, saves them through UserDao and
 * completes the future with null, since the data lives in the globals. Failures are committed with
 * a null event.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.dao.UserDao;
import com.android.zjtelecom.lenjoy.pojo.ESex;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class QueryProfileHandler extends HttpHandler {

	public QueryProfileHandler(Context context) {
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
		HashMap<String, String> builder = new HashMap<String, String>();
		builder.put("Token", "dev");
		String ts = LenjoyUtil.getTimestamp();
		builder.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(ts));

		JSONObject json = new JSONObject();
		json.put("Cmd", "queryProfile");
		json.put("Time", ts);

		JSONObject body = new JSONObject();
		body.put("userPhone", Global.mAccount);

		json.put("Body", body);
		builder.put("Package", json.toString());
		evt.setData(HttpUtil.joinParamsWithEncode(builder, "UTF-8").getBytes("UTF-8"));

		return false;
	}

	@Override
	public void onException(ExceptionEvent evt) {
		LogUtil.e(QueryProfileHandler.class.getCanonicalName() + " onException error:" + evt.mException.getMessage());
		// Passes null instead of evt as the event; onHandle's failure commits do the same.
		evt.getFuture().commitException(null, evt.mException);

	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "UTF-8");
		LogUtil.i(QueryProfileHandler.class.getCanonicalName() + response);
		if (StringUtil.isNotBlank(response)) {
			JSONObject ob = new JSONObject(response);
			// A reply without Retcode throws from getInt outside the try, so the error leaves
			// onHandle instead of being committed here.
			if (ob.getInt("Retcode") == 100) {

				try {
					JSONObject b = ob.getJSONObject("Body");
					// Fields are assigned one at a time, so a missing key partway through leaves
					// Global.mUser holding the values already set before the catch commits the
					// error.
					Global.mUser.mAccount = Global.mAccount;
					Global.mUser.mName = b.getString("NICK");
					Global.mUser.mSex = ESex.valueOf(b.getInt("GENDER"));
					Global.mUser.mAge = b.getInt("AGE");
					Global.mUser.mWeibo = b.getString("WEIBO");
					UserDao dao = new UserDao(mContext);
					// updateUserInfo runs before the future completes.
					dao.updateUserInfo(Global.mUser);
					// Completes with null, so callers read the profile from Global.mUser, not from
					// the result.
					evt.getFuture().commitComplete(null);
				} catch (Exception e) {
					LogUtil.e(QueryProfileHandler.class.getCanonicalName() + " onHandle error:" + e.getMessage());
					evt.getFuture().commitException(null, e);
				}

			} else {
				// Any Retcode other than 100 fails the future with the whole reply in the message.
				evt.getFuture().commitException(null, new Exception("HTTP RESPONSE ERROR:" + response));
			}
		}

	}

	@Override
	public void onDispose() {

	}
}
