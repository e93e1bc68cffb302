/*
 * Uploads a stored crash log with device details and clears the log once the server confirms it.
 * start reads the log, user phone, phone model and manufacturer from the crash preferences, and
 * sends nothing when the log is empty. SendCrashResult parses only Retcode, and ioHandle erases
 * the stored log on code 100. A failed request is claimed and dropped, which leaves the log in
 * place for a later start call to upload again.
 */
package common.logic.external.http;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.preference.LenjoyCrash;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCrashHttpAction extends AbstractAction<LenjoyService> {

	public SendCrashHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandle = true;
		switch(message.getSerialNum()) {
		case SendCrashResult.SerialNum:
			LenjoyLog.i("back", "===========sendcrash iohandle");
			SendCrashResult result = (SendCrashResult) message;
			// The log is cleared only on 100. Any other code keeps it, so the same log may be sent
			// again on the next start.
			if(result.retcode == 100) {
				//清除日志
				LenjoyCrash.getInstance(bService).setCrashLog("");
			}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		boolean isHandle = true;
		switch(result.getSerialNum()) {
		// Nothing is cleared on failure, so the log survives for a retry.
		case SendCrashResult.SerialNum:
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
	public <E> void start(E object) {
		LenjoyCrash preferences = LenjoyCrash.getInstance(bService);
		String crashlog = preferences.getCrashLog();
		// With no log there is no request and so no result at all.
		if(!Util.isEmpty(crashlog)) {
			// This upload goes to its own endpoint, not to the interface URL the other requests in
			// this package use.
			SendCrashResult result = new SendCrashResult("http://203.0.113.10:8080/crash/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String time = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
			JSONObject dataobj = new JSONObject();
			try {
				dataobj.put("Cmd", "postCrashLog");
				// The Time field and SecurityCode share the one timestamp taken just above.
				dataobj.put("Time", time);
				JSONObject body = new JSONObject();
				body.put("userPhone", preferences.getCrashUserPhone());
				body.put("phoneModel", preferences.getCrashPhoneModel());
				body.put("phoneManufacturer", preferences.getCrashPhoneManufacturer());
				body.put("crashLog", crashlog);
				dataobj.put("Body", body);
			} catch (JSONException e) {
				// A JSONException is printed and the partly built package is still sent.
				e.printStackTrace();
			}
			LenjoyLog.i("back", "===========sendcarsh request:" + dataobj.toString());
			params.put("Package", dataobj.toString());
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E object, int delay) {
		
	}

	public final class SendCrashResult extends HttpPlugin {
		
		public static final int SerialNum = -12219;
		
		/**
		 * Stays -1 unless a reply with Retcode was parsed, so a null body never clears the log.
		 */
		public int retcode = -1;

		public SendCrashResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			if(data != null) {
				String packageStr = new String(data, "utf-8");
				LenjoyLog.i("back", "===========sendcarsh response:" + packageStr);
				JSONObject packageobj = new JSONObject(packageStr);
				//解析数据体
				retcode = packageobj.getInt("Retcode");
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] date, int off, int len) throws Exception {
			// Returns false; only whole-buffer parsing is used.
			return false;
		}

		@Override
		public void cancelData() throws IOException {
			
		}
		
	}

}
