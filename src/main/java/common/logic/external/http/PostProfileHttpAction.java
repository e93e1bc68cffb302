package common.logic.external.http;

import android.os.Bundle;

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
 * 提交用户资料（昵称、性别、年龄、微博），回 278 {success, nickname, sex, age}
 */
public class PostProfileHttpAction extends AbstractAction<LenjoyService> {

	public PostProfileHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		if (t != null && t instanceof Bundle) {
			Bundle data = (Bundle) t;
			PostProfileResult result = new PostProfileResult("http://203.0.113.10:8080/wanku/client_api.htm");
			result.nickname = data.getString("nickname");
			result.sex = data.getInt("sex");
			result.age = data.getInt("age");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "postProfile");
				obj.put("Time", timestamp);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", data.getString("phone"));
				objss.put("NICK", result.nickname);
				objss.put("GENDER", result.sex);
				objss.put("AGE", result.age);
				objss.put("WEIBO", data.getString("weibo"));
				obj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LenjoyLog.i("back", "===========postProfile request:" + obj.toString());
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
		case PostProfileResult.SerialNum: {
			PostProfileResult result = (PostProfileResult) message;
			Bundle b = new Bundle();
			b.putBoolean("success", result.retcode == 100);
			b.putString("nickname", result.nickname);
			b.putInt("sex", result.sex);
			b.putInt("age", result.age);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_POST_PROFILE, b);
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
		case PostProfileResult.SerialNum: {
			LenjoyLog.i("back", "===========postProfile exception " + message.getError());
			Bundle b = new Bundle();
			b.putBoolean("success", false);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_POST_PROFILE, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class PostProfileResult extends HttpPlugin {
		public static final int SerialNum = -12276;

		public int retcode = -1;
		public String nickname;
		public int sex;
		public int age;

		public PostProfileResult(String url) {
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
				LenjoyLog.i("back", "===========postProfile response:" + data);
				retcode = new JSONObject(data).getInt("Retcode");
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
