/*
 * Asks the server whether a splash image is enabled and, on a successful reply, stores the
 * returned settings and requests a download of the image. start builds a querySplash request from
 * a timestamp and its encrypted form, then queues an HttpTask wrapping a QuerySplashResult under
 * this action's bind serial. When the reply arrives, parseData fills the result from the JSON
 * body. ioHandle, matched on SerialNum, writes endDate, imgUrl and isSplash to LenjoySplash and
 * sends a download command when isSplash is 1 and the URL is not empty. A failed request is
 * claimed by exceptionCaught but changes nothing.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.preference.LenjoySplash;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuerySplashHttpAction extends AbstractAction<LenjoyService>
{
	public QuerySplashHttpAction(LenjoyService aService)
	{
		super(aService);
	}

	@Override
	public void create()
	{
	}

	@Override
	public boolean ioHandle(ITaskResult aResult,TaskService aService)
	{
		// Starts true so a result carrying this action's serial counts as handled; the default
		// branch returns false for results that belong to other actions.
		boolean isHandle = true;
		switch(aResult.getSerialNum())
		{
			case QuerySplashResult.SerialNum:
			{
				LenjoyLog.i("back", "===========querysplash iohandle");
				QuerySplashResult result = (QuerySplashResult) aResult;
				// Only retcode 100 counts as success; any other code, including the -1 left when
				// parseData got a null buffer, leaves the stored splash settings unchanged.
				if (result.retcode == 100) {
					LenjoySplash splash = LenjoySplash.getInstance(bService);
					splash.setEndDate(result.endDate);
					splash.setImgUrl(result.imgUrl);
					// All three values are saved before the download check, so a reply with
					// isSplash 0 still overwrites the stored URL and date.
					splash.setIsSplash(result.isSplash);
					// 为检测到是开启状态且图片名有效的话。需要下载此图片
					if (Util.isNotEmpty(result.imgUrl) && result.isSplash == 1) {
						Bundle bundle = new Bundle();
						// The file name is the part after the last slash, e.g. a/b/pic.png gives
						// pic.png; a URL with no slash gives the whole string, since lastIndexOf
						// returns -1 and substring then starts at 0.
						bundle.putString("filename", result.imgUrl.substring(result.imgUrl.lastIndexOf("/")+1));
						bundle.putString("file_url", result.imgUrl);
						// The download is run by a separate action named by its class; this action
						// only passes the file name and URL in the bundle.
						bService.sendECPCMD(DefaultConsts.SERVICEACTION_DOWNLOAD_SPLASH, HttpSplashDownloadAction.class.getName(), bundle);
					}
				}
				break;
			}
			
			default:
				isHandle = false;
				break;
		}
		return isHandle;
	}
	
	@Override
	public boolean exceptionCaught(ITaskResult aResult,TaskService aService){
		boolean isHandle = true;
		switch (aResult.getSerialNum()) {
			// Errors for this request are marked handled and do nothing else, so the stored splash
			// settings stay as they were.
			case QuerySplashResult.SerialNum:{
				break;
			}
			
			default:
				isHandle = false;
				break;
		}
		return isHandle;
	}

	@Override
	public <E> void start(E param)
	{
		
		QuerySplashResult result = new QuerySplashResult("http://api.portal.example/app/index.php/interface/index");
		HashMap<String, String> mapParams=new HashMap<String, String>();
		mapParams.put("Token", "dev");
		// The same timestamp goes into the JSON Time field and, encrypted, into SecurityCode, so
		// both values must come from this one call.
		String time=LenjoyUtil.getTimestamp();
		mapParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		
		JSONObject reqObj=new JSONObject();
		try
		{
			reqObj.put("Cmd", "querySplash");
			reqObj.put("Time", time);
		}
		catch(JSONException e)
		{
			// A JSON failure is only printed; the request is still sent with whatever fields were
			// already put.
			e.printStackTrace();
		}
		
		LenjoyLog.i("back", "===========querysplash request:"+reqObj.toString());
		mapParams.put("Package", reqObj.toString());
		result.setParams(mapParams);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}


	@Override
	public <E> void start(E aParams, int anRequest){
	}

	@SuppressWarnings("unused")
	public final
	class QuerySplashResult extends HttpPlugin
	{
		/**
		 * Returned by getSerialNum and compared in ioHandle and exceptionCaught to pick out this
		 * request's replies.
		 */
		public static final int SerialNum = -12245;
		/**
		 * Stays -1 unless a non-null reply was parsed, and ioHandle treats -1 as not successful.
		 */
		public int retcode=-1;
		
		public int isSplash = 0; // 是否开启了开机启动。 1为开启
		public String endDate = "";
		public String imgUrl = ""; // 图片的URL
		
		public QuerySplashResult(String aUrl)
		{
			super(aUrl);
		}

		@Override
		public int getSerialNum()
		{
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] buffer) throws Exception

		{
			if (buffer != null) {
				String s = new String(buffer, "utf-8");
				LenjoyLog.i("back", "===========querysplash response:"+s);
				JSONObject json = new JSONObject(s);
				// A missing Retcode makes getInt throw out of parseData. The optional body keys
				// below keep their defaults of 0 and the empty string when they are absent.
				retcode=json.getInt("Retcode");
				if(retcode==100){
					json=json.getJSONObject("Body");
					if(json.has("ISSPLASH")){
						isSplash = json.getInt("ISSPLASH");
					}
					if(json.has("ENDDATE")){
						endDate = json.getString("ENDDATE");
					}
					if(json.has("IMGURL")){
						imgUrl = json.getString("IMGURL");
					}
				}
			}
			// Returns true even for a null buffer or a non-100 code; success is decided later from
			// retcode.
			return true;
		}

		@Override
		public boolean parseData(byte[] paramArrayOfByte, int paramInt1,
				int paramInt2) throws Exception {
			// The ranged variant is not used by this result and reports false.
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		
		}


	}
}
