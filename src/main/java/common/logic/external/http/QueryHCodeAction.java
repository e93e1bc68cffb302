/*
 * Asks the server for the logged-in account's h-code, stores it in that account's preferences and
 * announces it with UPDATEUI_QUERY_HCODE. start builds the queryHCode package from
 * SharedStatic.user's account and queues a QueryHCodeResult. parseData reads Body.hCode, or uses
 * -1 when Retcode is not 100, and persists the value itself; ioHandle then only forwards the
 * parsed code. On a failed request, exceptionCaught stores and dispatches -1, so the stored value
 * that QueryFreeResHttpAction reads is overwritten rather than left from an earlier query.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryHCodeAction extends AbstractAction<LenjoyService> {

	public QueryHCodeAction(LenjoyService lenjoyService) {
		super(lenjoyService);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		// Only QueryHCodeResult's serial is handled; any other result returns false.
		boolean ioHandle = true;
		switch (result.getSerialNum()) {
			case QueryHCodeResult.SerialNum:
				LenjoyLog.e("back", "===========queryhcode iohandle");
				QueryHCodeResult request = (QueryHCodeResult) result;
				Bundle data = new Bundle();
				data.putInt("hcode", request.hcode);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_HCODE, data);
				break;
			default:
				ioHandle = false;
				break;
		}
		return ioHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService taskService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
			case QueryHCodeResult.SerialNum:
				LenjoyLog.e("back", "===========queryhcode error:" + message.getError());
				// Requires SharedStatic.user to be set, as start and parseData do, because the
				// account string keys the preferences entry being reset.
				BasePreferenceDao app = new BasePreferenceDao(bService, SharedStatic.user.getString("account"));
				app.setHCode(-1);
				Bundle data = new Bundle();
				// -1 is the same value parseData uses for a refused reply, so listeners see one
				// failure value for both cases.
				data.putInt("hcode", -1);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_HCODE, data);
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
	public <E> void start(E e) {
		String strURL = "http://api.example/lenjoy/index.php/interface/index";
		QueryHCodeResult task = new QueryHCodeResult(strURL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");

		String timestamp = LenjoyUtil.getTimestamp();
		String encrypted = LenjoyUtil.getEncryptTimestamp(timestamp);

		// SecurityCode is the encrypted form of the same timestamp sent as "Time", so both come
		// from one getTimestamp call.
		params.put("SecurityCode", encrypted);

		JSONObject o = new JSONObject();
		try {
			o.put("Cmd", "queryHCode");
			o.put("Time", timestamp);

			JSONObject obody = new JSONObject();
			String phone = SharedStatic.user.getString("account");
			// An empty account returns before any task is queued, so neither ioHandle nor
			// exceptionCaught runs for this call.
			if (Util.isEmpty(phone)) {
				return;
			}

			obody.put("userPhone", phone);

			o.put("Body", obody);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LenjoyLog.i("back", "===========queryhcode request:" + o.toString());

		params.put("Package", o.toString());

		task.setParams(params);
		bService.ioService.requestService(new HttpTask(task), this.getBindSerial());
	}

	@Override
	public <E> void start(E e, int type) {

	}

	public final class QueryHCodeResult extends HttpPlugin {
		public static final int SerialNum = -12202;
		public int retcode = -1;
		public int hcode;

		public QueryHCodeResult(String url) {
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
				LenjoyLog.e("back", "===========queryhcode response:" + temp);
				JSONObject json = new JSONObject(temp);
				retcode = json.getInt("Retcode");
				if (retcode == 100) {
					JSONObject body = json.getJSONObject("Body");
					hcode = body.getInt("hCode");
				} else {
					// Any retcode other than 100 becomes -1, for example Retcode 200 stores and
					// reports -1.
					hcode = -1;
				}

				// The code is written to the account's preferences here, inside parsing, not in
				// ioHandle.
				BasePreferenceDao app = new BasePreferenceDao(bService, SharedStatic.user.getString("account"));
				app.setHCode(hcode);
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
