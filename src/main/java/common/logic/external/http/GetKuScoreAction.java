/*
 * Sends a getKuScore request over HTTP and turns the reply into a UI event. start builds a JSON
 * package from the caller's Bundle, the last-fetch date kept in the app_info preferences and the
 * signed-in account, then queues an HttpTask wrapping a GetKuScoreResult on the service's I/O
 * service. GetKuScoreResult.parseData stores the reply's Retcode and, when it is 100, its Body
 * text. ioHandle copies those into a Bundle and dispatches UPDATEUI_GET_KU_SCORE, while
 * exceptionCaught dispatches the same event with retcode -100.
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

public class GetKuScoreAction extends AbstractAction<LenjoyService>{

	public GetKuScoreAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		// Returns true only for this action's own serial number and false for every other result.
		boolean result = true;
		switch (message.getSerialNum()) {
		case GetKuScoreResult.SerialNum:
			LenjoyLog.i("back", "===========getuserscore iohandle");
			Bundle bundle = new Bundle();
			GetKuScoreResult getKuScoreResult = (GetKuScoreResult)message;
			bundle.putInt("retcode", getKuScoreResult.retcode);
			// result stays null unless the server answered with Retcode 100, so receivers can get
			// a null result string.
			bundle.putString("result", getKuScoreResult.result);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_KU_SCORE, bundle);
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
		case GetKuScoreResult.SerialNum:
			LenjoyLog.i("back", "===========getuserscore exception"+taskResult.getError().getMessage());
			Bundle bundle = new Bundle();
			// -100 is the failure code receivers get here, while a result that completed without a
			// body would carry its initial -1.
			bundle.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_KU_SCORE, bundle);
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
			GetKuScoreResult result = new GetKuScoreResult("http://203.0.113.10:8080/wanku/client_api.htm");
			
			HashMap<String, String> task_params = new HashMap<String, String>();
			task_params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			// The same timestamp goes into both SecurityCode and the JSON Time field, so the two
			// match for one request.
			task_params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			
			// Falls back to "0" when no last fetch date was saved, and nothing in this class
			// writes this key.
			String lastDate = bService.getSharedPreferences("app_info", 0).getString("last_get_ku_score", "0");
			String phone_id;
			// A signed-out user sends an empty userPhone rather than leaving the field out.
			if(SharedStatic.user == null){
				phone_id="";
			}else{
				phone_id = SharedStatic.user.getString("account");
			}
			JSONObject json = new JSONObject();
			try {
				json.put("Cmd", "getKuScore");
				json.put("Time", timestamp);

				JSONObject sub_body=new JSONObject();
				sub_body.put("Lastdate", lastDate);
				sub_body.put("userPhone", phone_id);
				// appList and model come from the caller's Bundle; a missing key gives null, and
				// JSONObject.put with null removes the field.
				sub_body.put("appList", params.getString("appList"));
				sub_body.put("phoneType", params.getString("model"));
				json.put("Body", sub_body);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			LenjoyLog.i("back", "===========getkuscore request:"+json.toString());
			task_params.put("Package", json.toString());
			result.setParams(task_params);
			
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E parames, int flags) {
		
	}
	
	/** 返回类 */
	public final class GetKuScoreResult extends HttpPlugin{
		/**
		 * Serial number that matches this result to the ioHandle and exceptionCaught switch cases.
		 */
		public static final int SerialNum = -12211;
		
		/**
		 * retcode starts at -1 and keeps that value when no response body arrives.
		 */
		public int retcode;
		public int score;
		public String result;
		
		public GetKuScoreResult(String httpurl) {
			super(httpurl);
			retcode = -1;
			score = 0;
		}
		
		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		/** 解析响应数据 */
		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			// A null body leaves retcode at -1 and result null, and the method returns true either
			// way, while malformed JSON or a missing Retcode throws.
			if (responseData != null) {
				String jsonText = new String(responseData, "utf-8");
				LenjoyLog.i("back", "===========getkuscore response:"+jsonText);
				JSONObject json = new JSONObject(jsonText);
				retcode = json.getInt("Retcode");
				if (retcode == 100) {
					result = json.getString("Body");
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
