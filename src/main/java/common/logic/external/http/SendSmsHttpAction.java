/*
 * Asks the server to send a sharing SMS to given phone numbers on behalf of the logged-in user.
 * start expects a Bundle holding shared_phones and reads the user's account from
 * SharedStatic.user. The reply's Retcode is parsed, but ioHandle only logs it. Failures are
 * claimed and ignored. So callers get no UI event in either case.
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

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsHttpAction extends AbstractAction<LenjoyService> {
	
	public SendSmsHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandle = true;
		switch(message.getSerialNum()) {
		// retcode is not checked here, so a server refusal and a success are handled the same way.
		case SendSmsHttpResult.SerialNum:
			LenjoyLog.i("back", "===========send sms iohandle");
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
		// A failed request is claimed with no further action.
		case SendSmsHttpResult.SerialNum:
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
		SendSmsHttpResult result = new SendSmsHttpResult("http://api.service.example/index.php/interface/index");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject dataobj = new JSONObject();
		try {
			dataobj.put("Cmd", "sendSharedSMS");
			dataobj.put("Time", time);
			JSONObject body = new JSONObject();
			// object must be a Bundle. The cast is unchecked, so null or any other type throws
			// before the request is built.
			body.put("phones", ((Bundle)object).getString("shared_phones"));
			// The sender is the logged-in account, not a value from the bundle.
			body.put("userPhone", SharedStatic.user.getString("account"));
			dataobj.put("Body", body);
		} catch (JSONException e) {
			// A JSONException is only printed, and the request still goes out.
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========send sms request:" + dataobj.toString());
		params.put("Package", dataobj.toString());
		result.setParams(params);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E object, int delay) {
		
	}

	public final class SendSmsHttpResult extends HttpPlugin {
		
		public static final int SerialNum = -12201;
		
		/**
		 * Filled from Retcode by parseData but not read by ioHandle.
		 */
		public int retcode = -1;
		
		public SendSmsHttpResult(String url) {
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
				JSONObject packageobj = new JSONObject(packageStr);
				//解析数据体
				LenjoyLog.i("back", "===========send sms response:" + packageStr);
				// getInt throws when Retcode is missing.
				retcode = packageobj.getInt("Retcode");
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] date, int off, int len) throws Exception {
			// Returns false; replies are read by the whole-buffer parseData.
			return false;
		}

		@Override
		public void cancelData() throws IOException {
			
		}
		
	}

}
