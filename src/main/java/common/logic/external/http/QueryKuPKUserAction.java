/*
 * Requests getKuPKUser for the logged-in account and a "lastUser" value from the caller, and
 * forwards the reply's Body as a JSON string. start reads lastUser from a Bundle argument and the
 * account from SharedStatic.user, then queues a QueryKuPKUserResult under this action's bind
 * serial. parseData keeps Body only when Retcode is 100. ioHandle dispatches
 * UPDATEUI_QUERY_KUPKUSER with retcode and "data_body", and exceptionCaught sends the same event
 * with retcode -100.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryKuPKUserAction extends AbstractAction<LenjoyService> {

	public QueryKuPKUserAction(LenjoyService lenjoyService) {
		super(lenjoyService);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean ioHandle = true;
		switch (result.getSerialNum()) {
			case QueryKuPKUserResult.SerialNum: {
				Bundle data = new Bundle();
				QueryKuPKUserResult request = (QueryKuPKUserResult) result;
				// dataBody is null unless retcode is 100, so listeners must check retcode first.
				data.putInt("retcode", request.retcode);
				data.putString("data_body", request.dataBody);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_KUPKUSER, data);
				break;
			}
			default:
				ioHandle = false;
				break;
		}
		return ioHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		boolean ioHandle = true;
		switch (result.getSerialNum()) {
			case QueryKuPKUserResult.SerialNum: {
				Bundle data = new Bundle();
				// -100 reports a failed request, and no "data_body" key is added.
				data.putInt("retcode", -100);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_KUPKUSER, data);
				break;
			}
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
	public <E> void start(E paramObject) {
		// The argument must be a non-null Bundle. When it has no "lastUser", getString returns
		// null, and org.json's put with a null value leaves the key out of Body.
		Bundle param = (Bundle) paramObject;
		String lastUser = param.getString("lastUser");

		String strURL = "http://203.0.113.10:8080/wanku/client_api.htm";
		QueryKuPKUserResult task = new QueryKuPKUserResult(strURL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		String encrypted = LenjoyUtil.getEncryptTimestamp(timestamp);
		params.put("SecurityCode", encrypted);

		JSONObject o = new JSONObject();
		try {
			String useraccount;
			// With no logged-in user, the request is still sent, with an empty userPhone.
			if (SharedStatic.user == null) {
				useraccount = "";
			} else {
				useraccount = SharedStatic.user.getString("account");
			}

			o.put("Cmd", "getKuPKUser");
			o.put("Time", timestamp);

			JSONObject obody = new JSONObject();
			obody.put("userPhone", useraccount);
			obody.put("lastUser", lastUser);

			o.put("Body", obody);
		} catch (JSONException e1) {
			// A JSON error is only logged, and the request is still queued with the fields added
			// so far.
			e1.printStackTrace();
		}

		params.put("Package", o.toString());

		task.setParams(params);
		bService.ioService.requestService(new HttpTask(task), this.getBindSerial());
	}

	@Override
	public <E> void start(E paramObject, int serial) {

	}

	/**
	 * Holds the parsed reply for ioHandle: retcode starts at -1 and dataBody at null.
	 */
	public final class QueryKuPKUserResult extends HttpPlugin {
		public static final int SerialNum = -12181;
		public int retcode = -1;
		public String dataBody;

		public QueryKuPKUserResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] bodyData) throws Exception {
			if (bodyData != null) {
				String temp = new String(bodyData, "utf-8");
				JSONObject json = new JSONObject(temp);
				retcode = json.getInt("Retcode");
				if (retcode == 100) {
					// dataBody is the Body object re-serialized by toString, not the raw reply
					// text, and it throws if Retcode is 100 but Body is missing.
					dataBody = json.getJSONObject("Body").toString();
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] bodyData, int off, int len) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}

	}
}
