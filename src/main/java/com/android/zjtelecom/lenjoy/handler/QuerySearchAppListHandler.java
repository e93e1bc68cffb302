/*
 * Builds a paged "searchNewAppList" request for the current account and search type, then parses
 * the reply and caches and returns the list body on success. onEncode replaces the event's Bundle
 * with the form-encoded request bytes, and onHandle then reads the raw reply bytes from the same
 * event. Retcode 100 stores the body in the TopAppListDao under key "5" and completes the future
 * with it. Retcode 101 completes with the string "101". Any other code, or an empty reply, throws.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.data.dao.TopAppListDao;
import common.util.LenjoyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 区分查询列表
 * 
 */
public class QuerySearchAppListHandler extends HttpHandler {
	/**
	 * app数据缓存对象
	 */
	private TopAppListDao mDao;
	/**
	 * 构造函数
	 * @param context
	 */
	public QuerySearchAppListHandler(Context context) {
		super(context);
		mDao = new TopAppListDao(context);
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("Token", "dev");
		// The same timestamp is sent as Time inside the package and is used to derive
		// SecurityCode, so both refer to one instant.
		String timeNow = LenjoyUtil.getTimestamp();
		mParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timeNow));

		JSONObject requestPackageJSON = new JSONObject();
		requestPackageJSON.put("Cmd", "searchNewAppList");
		requestPackageJSON.put("Time", timeNow);
		JSONObject bodyJSON = new JSONObject();
		bodyJSON.put("userPhone", Global.mAccount);
		Bundle data = (Bundle) evt.getData();
		// searchType arrives as a string in the Bundle and is sent as an integer, so a missing or
		// non-numeric value throws before any request is built. The page size is fixed at 10 items
		// per page.
		bodyJSON.put("searchType", Integer.parseInt(data.getString("searchType")));
		bodyJSON.put("page", data.getInt("page"));
		bodyJSON.put("pagesize", 10);
		requestPackageJSON.put("Body", bodyJSON);
		mParams.put("Package", requestPackageJSON.toString());
		// The event data is overwritten here, so after this line it holds the encoded bytes and no
		// longer the Bundle.
		evt.setData(HttpUtil.joinParamsWithEncode(mParams,"UTF-8").getBytes("UTF-8"));
		LogUtil.i("查询APP---------------onEncode" + requestPackageJSON.toString());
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
		String response = new String((byte[]) evt.getData(), "utf-8");

		LogUtil.i("查询APP---------------response" + response);
		
		if (!TextUtils.isEmpty(response)) {
			JSONObject resp = new JSONObject(response);
			if (resp.getInt("Retcode") == 100) {
				String body = resp.getString("Body");
				// The raw Body string is cached as it is, before the future completes, so the DAO
				// already holds this page when the caller gets it.
				mDao.setAppListData(body, "5");
				evt.getFuture().commitComplete(body);
			}else if(resp.getInt("Retcode") == 101){
				// 101 comes back as a plain string and not as an error, so callers must compare
				// the result with "101" to tell it apart from a list body.
				evt.getFuture().commitComplete("101");
			}else{
				throw new Exception("Unexpected Retcode: " + resp.getInt("Retcode"));
			}
		}else{
			throw new Exception("Empty response");
		}
	}
	

	@Override
	public void onDispose() {
	}

	@Override
	public void onException(ExceptionEvent evt) {
		LogUtil.i("查询APP---------------err:"+evt.getException().getMessage());
		// The future is failed first, and the code checks after it only log. Code 101 is logged as
		// a timeout, and code 100 does nothing.
		evt.getFuture().commitException(evt, evt.getException());
		Exception e = evt.getException();
		if (e instanceof AgnettyException) {
			AgnettyException ae = (AgnettyException) e;
			if (ae.getCode() == 100) {
			} else if (ae.getCode() == 101) {
				LogUtil.i("查询APP-----------------timeout");
			}
		}
	}

}
