package common.logic.external.http;

import android.os.Bundle;

import org.json.JSONArray;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按热门关键字搜索问题，回 -4062 {retcode, question_title[], question_url[], question_click[]}
 */
public class GetQuestionsHttpAction extends AbstractAction<LenjoyService> {

	public GetQuestionsHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		GetQuestionsResult result = new GetQuestionsResult("http://api.example/app/index.php/interface/index");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "getQuestions");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("userPhone", data.getString("account"));
			objss.put("hotkey", data.getString("hotkey"));
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========getQuestions request:" + obj.toString());
		params.put("Package", obj.toString());
		result.setParams(params);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E t, int delay) {
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case GetQuestionsResult.SerialNum: {
			GetQuestionsResult result = (GetQuestionsResult) message;
			Bundle b = new Bundle();
			b.putInt("retcode", result.retcode);
			b.putStringArray("question_title", result.titles);
			b.putStringArray("question_url", result.urls);
			b.putStringArray("question_click", result.clicks);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_QUESTIONS, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService taskService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case GetQuestionsResult.SerialNum: {
			LenjoyLog.i("back", "===========getQuestions exception " + message.getError());
			Bundle b = new Bundle();
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_QUESTIONS, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class GetQuestionsResult extends HttpPlugin {
		public static final int SerialNum = -12236;

		public int retcode = -1;
		public String[] titles;
		public String[] urls;
		public String[] clicks;

		public GetQuestionsResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			if (responseData != null) {
				String data = new String(responseData, "utf-8");
				LenjoyLog.i("back", "===========getQuestions response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					JSONArray array = obj.getJSONObject("Body").getJSONArray("Data");
					titles = new String[array.length()];
					urls = new String[array.length()];
					clicks = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						titles[i] = o.getString("TITLE");
						urls[i] = o.getString("URL");
						clicks[i] = o.optString("CLICK", "0");
					}
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] responseData, int len, int progress) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}
	}
}
