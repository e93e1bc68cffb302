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

public class PostTeachStateHttpAction extends AbstractAction<LenjoyService> {
	public PostTeachStateHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	public class PostTeachStateResult extends HttpPlugin {
		public static final int BindSerial = -12221;
		public int retcode = -1;
		public int code;

		public PostTeachStateResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return BindSerial;
		}

		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			if (responseData != null) {
				String data = new String(responseData, "utf-8");
				LenjoyLog.i("back","===========postTeachState response:"+ data);
				JSONObject obj = new JSONObject(data);
				retcode = (Integer) obj.getInt("Retcode");
				if (retcode == 100){
					obj = (JSONObject) obj.get("Body");
					code = (Integer) obj.getInt("code");
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] responseData, int recvLen,
				int totalLen) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case PostTeachStateResult.BindSerial: {
			PostTeachStateResult teachState = (PostTeachStateResult) message;
			Bundle b = new Bundle();
			b.putInt("code", teachState.retcode == 100 ? teachState.code : -100);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_POST_TEACHSTATE, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult messages, TaskService taskService) {
		boolean isHandle = true;
		switch (messages.getSerialNum()) {
		case PostTeachStateResult.BindSerial: {
			Bundle b = new Bundle();
			b.putInt("code", -100);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_POST_TEACHSTATE, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}

		return isHandle;
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E bindserial) {
		if (bindserial instanceof Bundle) {
			Bundle b = (Bundle) bindserial;
			String phone = b.getString("account");
			String Type = b.getString("type");
			PostTeachStateResult result = new PostTeachStateResult(
					"http://203.0.113.10:8080/app/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "postTeachState");
				obj.put("Time", timestamp);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", phone);
				objss.put("Post_type", Type);
				obj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LenjoyLog.i("back","===========postTeachState request:"+ obj.toString());
			params.put("Package", obj.toString());
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E bindserial, int reason) {
	}
}
