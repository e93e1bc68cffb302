/*
 * Asks the backend whether a teacher phone number is valid and publishes the answer as a yes/no
 * event. start builds a request from the Bundle's number, a timestamp and a security code derived
 * from that timestamp, then queues an HttpTask. The task's result object parses the reply, and
 * ioHandle turns its code into the boolean event. Request failures are only logged.
 */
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

public class CheckTeachPhoneHttpAction extends AbstractAction<LenjoyService> {
	public CheckTeachPhoneHttpAction(LenjoyService t) {
		super(t);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case CheckTeachPhoneResult.BindSerial:
			CheckTeachPhoneResult result = (CheckTeachPhoneResult)message;
			Bundle b = new Bundle();
			// ok is true only when the body's code is "100". A non-100 Retcode leaves code null,
			// so the reply still arrives but reports false.
			b.putBoolean("ok", "100".equals(result.code));
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_CHECKTEACHPHONE, b);
			break;
		
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		// Failures are logged, and no SERVICEACTION_CHECKTEACHPHONE event is dispatched, so
		// listeners hear nothing on a network error.
		boolean ioHandle = true;
		switch (taskResult.getSerialNum()) {
		case CheckTeachPhoneResult.BindSerial:
			LenjoyLog.i("back","===========CheckTeachPhoneResult exception"+taskResult.getError().getMessage());
			break;
		default:
			ioHandle = false;
			break;
		}
		return ioHandle;
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E e) {
		// Non-Bundle arguments send no request.
		if (e instanceof Bundle) {
			String phone = ((Bundle)e).getString("TeachPhone");
			CheckTeachPhoneResult result = new CheckTeachPhoneResult("http://backend.example/portal/index.php/interface/index");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			//生成加密信息
			String timestamp = LenjoyUtil.getTimestamp();
			String securiCode =LenjoyUtil.getEncryptTimestamp(timestamp);
			params.put("SecurityCode", securiCode);
			//生成请求信息包
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "checkTeachPhone");
				obj.put("Time", timestamp);
				JSONObject objss = new JSONObject();
				objss.put("TeachPhone", phone);
				obj.put("Body", objss);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			LenjoyLog.i("back","===========checkTeachPhone request:"+obj.toString());
			params.put("Package", obj.toString());
			
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}
	
	@Override
	public <E> void start(E e,int time) {
	}

	public class CheckTeachPhoneResult extends HttpPlugin {
		public static final int BindSerial = -12226;
		public int retcode = -1;
		public String code = null;

		public CheckTeachPhoneResult(String url) {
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
				LenjoyLog.i("back","===========checkTeachPhone response:"+data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					obj = (JSONObject)obj.get("Body");
					code = obj.getString("code");
				} 
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] responseData, int length, int progress)
				throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}
	}
}
