/*
 * Fetches a user's score with the getUserScore command and passes the result on. parseData saves
 * the score to per-account preferences and calls LenjoyUtil.showTrafficNotification. ioHandle
 * dispatches UPDATEUI_GET_USER_SCORE with retcode, score and the app-name list. start takes the
 * phone number from the caller's Bundle rather than from the signed-in user, then queues an
 * HttpTask wrapping a GetUserScoreResult. exceptionCaught sends the same event with retcode -100
 * only.
 */
package common.logic.external.http;

import android.os.Bundle;

import com.android.zjtelecom.lenjoy.pojo.Global;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.dao.BasePreferenceDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserScoreAction extends AbstractAction<LenjoyService>{

	public GetUserScoreAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean result = true;
		switch (message.getSerialNum()) {
		case GetUserScoreResult.SerialNum:
			LenjoyLog.i("back", "===========getuserscore iohandle");
			Bundle bundle = new Bundle();
			GetUserScoreResult getUserScoreResut = (GetUserScoreResult)message;
			bundle.putInt("retcode", getUserScoreResut.retcode);
			// get_score is 0 and get_apps is empty unless Retcode was 100, because parseData fills
			// them only then.
			bundle.putInt("get_score", getUserScoreResut.score);
			bundle.putString("get_apps", getUserScoreResut.apps);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_USER_SCORE, bundle);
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
		case GetUserScoreResult.SerialNum:
			LenjoyLog.i("back", "===========getuserscore exception"+taskResult.getError().getMessage());
			Bundle bundle = new Bundle();
			// Only retcode is set, so receivers reading get_score get Bundle's default 0 and
			// get_apps gives null.
			bundle.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_USER_SCORE, bundle);
			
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
			GetUserScoreResult result = new GetUserScoreResult("http://203.0.113.10:8080/wanku/client_api.htm");
			
			HashMap<String, String> task_params = new HashMap<String, String>();
			task_params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			task_params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			
			JSONObject json = new JSONObject();
			try {
				json.put("Cmd", "getUserScore");
				json.put("Time", timestamp);

				JSONObject sub_body=new JSONObject();
				// A missing account key makes getString return null, and put then drops userPhone
				// from the body.
				sub_body.put("userPhone", params.getString("account"));
				json.put("Body", sub_body);
			} catch (JSONException e1) {
				// The error is only printed, and the partly built package is still sent.
				e1.printStackTrace();
			}
			
			LenjoyLog.i("back", "===========getuserscore request:"+json.toString());
			task_params.put("Package", json.toString());
			result.setParams(task_params);
			
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E parames, int flags) {
		
	}
	
	/** 返回类 */
	public final class GetUserScoreResult extends HttpPlugin{
		/**
		 * Serial number that routes this result to this action's switch cases.
		 */
		public static final int SerialNum = -12232;
		
		public int retcode;
		/**
		 * score and apps keep 0 and the empty string unless the reply's Retcode is 100.
		 */
		public int score;
		public String apps;
		
		public GetUserScoreResult(String httpurl) {
			super(httpurl);
			retcode = -1;
			score = 0;
			apps = "";
		}
		
		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		/** 解析响应数据 */
		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			if (responseData != null) {
				String jsonText = new String(responseData, "utf-8");
				LenjoyLog.i("back", "===========getuserscore response:"+jsonText);
				JSONObject json = new JSONObject(jsonText);
				retcode = json.getInt("Retcode");
				if (retcode == 100) {
					// getJSONObject and getInt throw if Body or Score is missing, so a malformed
					// success reply fails before anything is saved.
					json = json.getJSONObject("Body");
					score = json.getInt("Score");
					
					// The preference DAO is keyed by Global.mAccount, which need not be the
					// userPhone the request sent.
					BasePreferenceDao prefDao = new BasePreferenceDao(bService, Global.mAccount);
					prefDao.setUserScore(score);//存储到sp
					
					apps = json.getString("appNameList");
					
					// Runs only after a successful reply has been fully read and the score stored.
					LenjoyUtil.showTrafficNotification(bService);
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
