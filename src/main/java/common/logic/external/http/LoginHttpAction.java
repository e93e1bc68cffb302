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
 * 上报登录设备（号码与 IMSI），回 280 {retcode}
 */
public class LoginHttpAction extends AbstractAction<LenjoyService> {

	public LoginHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		LoginHttpResult result = new LoginHttpResult("http://203.0.113.10:8080/api/client_api.htm");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "userLogin");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("Phone", data.getString("Phone"));
			objss.put("Imsi", data.getString("Imsi"));
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========userLogin request:" + obj.toString());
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
		case LoginHttpResult.SerialNum: {
			LoginHttpResult result = (LoginHttpResult) message;
			Bundle b = new Bundle();
			b.putInt("retcode", result.retcode);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_HTTP_LOGIN, b);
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
		case LoginHttpResult.SerialNum: {
			LenjoyLog.i("back", "===========userLogin exception " + message.getError());
			Bundle b = new Bundle();
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_HTTP_LOGIN, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class LoginHttpResult extends HttpPlugin {
		public static final int SerialNum = -12274;

		public int retcode = -1;

		public LoginHttpResult(String url) {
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
				LenjoyLog.i("back", "===========userLogin response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {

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
