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

/**
 * 查询用户资料，存入 SharedStatic.user，回 277 {success, nickname, sex, age}
 */
public class QueryProfileHttpAction extends AbstractAction<LenjoyService> {

	public QueryProfileHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		if (t != null && t instanceof Bundle) {
			Bundle data = (Bundle) t;
			QueryProfileResult result = new QueryProfileResult("http://203.0.113.10:8080/wanku/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "queryProfile");
				obj.put("Time", timestamp);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", data.getString("Phone"));
				obj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LenjoyLog.i("back", "===========queryProfile request:" + obj.toString());
			params.put("Package", obj.toString());
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E t, int delay) {
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case QueryProfileResult.SerialNum: {
			QueryProfileResult result = (QueryProfileResult) message;
			Bundle b = new Bundle();
			b.putBoolean("success", result.retcode == 100);
			if (result.retcode == 100) {
				if (SharedStatic.user != null) {
					SharedStatic.user.putString("nickName", result.nickname);
					SharedStatic.user.putInt("sex", result.sex);
					SharedStatic.user.putInt("age", result.age);
				}
				b.putString("nickname", result.nickname);
				b.putInt("sex", result.sex);
				b.putInt("age", result.age);
			}
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_PROFILE, b);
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
		case QueryProfileResult.SerialNum: {
			LenjoyLog.i("back", "===========queryProfile exception " + message.getError());
			Bundle b = new Bundle();
			b.putBoolean("success", false);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_PROFILE, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class QueryProfileResult extends HttpPlugin {
		public static final int SerialNum = -12277;

		public int retcode = -1;
		public String nickname;
		public int sex;
		public int age;

		public QueryProfileResult(String url) {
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
				LenjoyLog.i("back", "===========queryProfile response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					obj = obj.getJSONObject("Body");
					nickname = obj.optString("NICK");
					sex = obj.optInt("GENDER");
					age = obj.optInt("AGE");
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
