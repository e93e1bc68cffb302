/*
 * Requests one page of an app list with the searchNewAppList command and reports the outcome as an
 * UPDATEUI_GET_MOSTINFOS event. start reads the page number from a Bundle, adds the signed-in
 * account if there is one, and queues an HttpTask wrapping a GetMostInfosResult. parseData stores
 * the reply's Retcode and, when it is 100, the Body text. ioHandle forwards both, and
 * exceptionCaught sends retcode -100 alone.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMostInfosAction extends AbstractAction<LenjoyService>{

	public GetMostInfosAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean result = true;
		switch (message.getSerialNum()) {
		case GetMostInfosResult.SerialNum:
			LenjoyLog.i("back", "===========getmostinfos iohandle");
			Bundle bundle = new Bundle();
			GetMostInfosResult getMostInfosResult = (GetMostInfosResult)message;
			
			// most_infos is put only on success, so the key is absent unless retcode is 100.
			if (getMostInfosResult.retcode == 100) {
				bundle.putString("most_infos", getMostInfosResult.appInfos);
			}
			
			bundle.putInt("retcode", getMostInfosResult.retcode);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_MOSTINFOS, bundle);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case GetMostInfosResult.SerialNum:
			Bundle bundle = new Bundle();
			// No response fields are copied here, and -100 by itself marks the failure to
			// receivers.
			bundle.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_MOSTINFOS, bundle);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E parames) {
		// A null or non-Bundle argument is ignored and no request is sent.
		if (parames != null && parames instanceof Bundle) {
			Bundle params = (Bundle)parames;
			GetMostInfosResult result = new GetMostInfosResult("http://203.0.113.10:8080/wanku/client_api.htm");
			
			HashMap<String, String> task_params = new HashMap<String, String>();
			task_params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			task_params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			
			JSONObject json = new JSONObject();
			try {
				json.put("Cmd", "searchNewAppList");
				json.put("Time", timestamp);

				JSONObject sub_body=new JSONObject();
				// searchType and pagesize are fixed, so successive calls differ only in page and
				// userPhone.
				sub_body.put("searchType", 6);
				// Bundle.getInt returns 0 when the page key is missing.
				sub_body.put("page", params.getInt("page"));
				// Unlike the score request, userPhone is left out entirely when no user is signed
				// in.
				if (SharedStatic.user != null) {
					sub_body.put("userPhone", SharedStatic.user.getString("account"));
				}
				sub_body.put("pagesize", 15);
				json.put("Body", sub_body);
			} catch (JSONException e1) {
				// The error is only printed, and the partly built package is still sent.
				e1.printStackTrace();
			}
			
			LenjoyLog.i("back", "===========getmostinfos request:"+json.toString());
			task_params.put("Package", json.toString());
			result.setParams(task_params);
			
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E parames, int flags) {
		
	}
	
	/** 返回类 */
	public final class GetMostInfosResult extends HttpPlugin{
		/**
		 * Serial number that routes this result to this action's switch cases.
		 */
		public static final int SerialNum = -12192;
		
		public int retcode;
		public String appInfos;
		
		public GetMostInfosResult(String httpurl) {
			super(httpurl);
			retcode = -1;
			// appInfos starts empty rather than null and keeps that value unless Retcode is 100.
			appInfos = "";
		}
		
		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		/** 解析响应数据 */
		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			// A null body leaves retcode at -1 but still returns true, while malformed JSON or a
			// missing Retcode throws.
			if (responseData != null) {
				String jsonText = new String(responseData, "utf-8");
				LenjoyLog.i("back", "===========getmostinfos response:"+jsonText);
				JSONObject json = new JSONObject(jsonText);
				retcode = json.getInt("Retcode");
				if (retcode == 100) {
					appInfos = json.getString("Body");
				}
			}
			return true;
		}
		
		/** 解析响应数据 */
		@Override
		public boolean parseData(byte[] responseData, int length, int flag) throws Exception {
			// Returns false without reading the data.
			return false;
		}
		
		public void cancelData() throws IOException {
			
		}
	}

}
