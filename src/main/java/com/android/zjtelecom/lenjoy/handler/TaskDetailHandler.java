/*
 * Requests a fixed first page of up to 20 apps with search type 4 for the current account and
 * passes the raw reply string to the future without parsing it. onEncode swaps the event data for
 * the form-encoded request bytes, onHandle decodes the reply bytes as UTF-8, and onException
 * passes the failure on. The command, the search type and the page values are constants, so every
 * call sends the same body apart from the timestamp.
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
import java.util.Map;

import org.json.JSONObject;

public class TaskDetailHandler extends HttpHandler {

	
	public TaskDetailHandler(Context context) {
		super(context);
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("Token", "dev");
		String timeNow = LenjoyUtil.getTimestamp();
		// The timestamp sent as Time inside the package is the same one used to derive
		// SecurityCode.
		mParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timeNow));

		JSONObject requestPackageJSON = new JSONObject();
		requestPackageJSON.put("Cmd", "searchScoreAppList");
		requestPackageJSON.put("Time", timeNow);
		JSONObject bodyJSON = new JSONObject();
		bodyJSON.put("userPhone", Global.mAccount);
		// Unlike the paged app-list query, these values are fixed, so each call asks for page 0
		// with 20 items of search type 4.
		bodyJSON.put("searchType", 4);
		bodyJSON.put("page", 0);
		bodyJSON.put("pagesize", 20);
		requestPackageJSON.put("Body", bodyJSON);
		LogUtil.i(TaskDetailHandler.class.getCanonicalName() + requestPackageJSON.toString());
		mParams.put("Package", requestPackageJSON.toString());
		// After this line the event holds the encoded bytes in place of whatever the caller put in
		// it.
		evt.setData(HttpUtil.joinParamsWithEncode(mParams,"UTF-8").getBytes("UTF-8"));
		return false;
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
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "UTF-8");
		LogUtil.i(TaskDetailHandler.class.getCanonicalName() + response);
		// There is no Retcode check, so an error reply or an empty string is returned as a
		// success, and the caller must parse it and check for that itself.
		evt.getFuture().commitComplete(response);
	}

	
	@Override
	public void onDispose() {
		
	}

	@Override
	public void onException(ExceptionEvent evt) {
		// Fails the future with a null result and the exception.
		evt.getFuture().commitException(null, evt.getException());
	}

}
