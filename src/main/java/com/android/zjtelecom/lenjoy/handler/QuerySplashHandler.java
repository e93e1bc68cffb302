/*
 * Asks the server whether a splash image should be shown, stores the answer and the image URL in
 * preferences, and starts downloading the image when it is needed and not already on disk.
 * onEncode sends only the "querySplash" command with a timestamp and the SecurityCode derived from
 * it. onHandle reads the reply from the same event. The future is not completed or failed here, so
 * callers learn the result only through SpUtil and the downloaded file.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.cache2.Cache2Util;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.download.DownloadFuture;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StorageUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.utils.SpUtil;

import common.util.LenjoyUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuerySplashHandler extends HttpHandler {

	public QuerySplashHandler(Context context) {
		super(context);
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("Token", "dev");
		String timeNow = LenjoyUtil.getTimestamp();
		mParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timeNow));

		JSONObject requestPackageJSON = new JSONObject();
		requestPackageJSON.put("Cmd", "querySplash");
		requestPackageJSON.put("Time", timeNow);
		LogUtil.i(QuerySplashHandler.class.getCanonicalName() + requestPackageJSON.toString());
		mParams.put("Package", requestPackageJSON.toString());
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
		LogUtil.i(QuerySplashHandler.class.getCanonicalName() + response);
		if(StringUtil.isNotBlank(response)){
			JSONObject resp = new JSONObject(response);
			// A blank reply or any code other than 100 is ignored without a log of the code, and
			// the earlier preference values stay in place.
			if (resp.getInt("Retcode") == 100) {
				try {
					JSONObject body = resp.getJSONObject("Body");
					// An ISSPLASH of 1 means show, and any other integer, such as 0 or 2, means do
					// not.
					boolean isSplash = body.getInt("ISSPLASH") == 1 ? true : false;
					String imgUrl = body.getString("IMGURL");
					// Both values are saved even when isSplash is false, so SpUtil holds the
					// latest URL either way.
					SpUtil.setIsSplash(mContext, isSplash);
					SpUtil.setSplashUrl(mContext, imgUrl);
					
					if (isSplash && StringUtil.isNotBlank(imgUrl)) {
						// The local file name comes from the URL, so a changed URL gives a new
						// file and a repeated URL reuses the existing one.
						String localPath = StorageUtil.getFilePath(mContext, Cache2Util.urlToName(imgUrl));
						if(!new File(localPath).exists()){
							// The download runs through its own future, and this method does not
							// wait for its result.
							new DownloadFuture.Builder(mContext).setUrl(imgUrl).setPath(localPath).execute();
						}
					}
				} catch (Exception e) {
					// A parse or storage error is only logged, and any preference written before
					// the failure stays written.
					LogUtil.e(QuerySplashHandler.class.getCanonicalName() + " onHandle error:" + e.getMessage());
				}
			}
		}
		
	}

	
	@Override
	public void onDispose() {
		
	}

	@Override
	public void onException(ExceptionEvent evt) {
		// The failure is only logged, and the future is not told of it.
		LogUtil.e(QuerySplashHandler.class.getCanonicalName() + " onException error:"+
				evt.mException.getMessage());
	}

}
