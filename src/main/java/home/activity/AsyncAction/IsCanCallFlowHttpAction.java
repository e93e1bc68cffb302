/*
 * Sends an "isCanCallFlow" request for one account and turns the reply into a UI event. start
 * reads "account" from a Bundle and builds form parameters: Token, a SecurityCode derived from a
 * fresh timestamp, and a JSON Package holding Cmd, Time and Body.Phone. It queues an HttpTask
 * wrapping an IsCanCallFlowResult on the service's I/O service. When the result comes back,
 * parseData fills the plugin's fields from the response bytes. ioHandle, or exceptionCaught on
 * failure, matches the plugin's serial number and dispatches UPDATEUI_ISCANCALLFLOW with a Bundle.
 */
package home.activity.AsyncAction;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: IsCanCallFlowHttpAction
 * @Description: 流量呼叫
 */
public class IsCanCallFlowHttpAction extends AbstractAction<LenjoyService> {

	public IsCanCallFlowHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {

	}

	/**
	 * The same instance carries the request parameters and later holds the parsed reply, which
	 * ioHandle reads back after the cast. retcode and code stay -1 until parseData assigns them.
	 */
	public final class IsCanCallFlowResult extends HttpPlugin {

		public int retcode = -1;
		public String retValue = null;
		public int code = -1;
		public String account;
		/**
		 * ioHandle and exceptionCaught switch on this value to recognise results from this plugin.
		 * It differs from the serials used by the other actions in this package (-12199, -12234).
		 */
		public static final int SerialNum = -12238;

		public IsCanCallFlowResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			// Null data leaves every field at its default and still returns true. The Body "code"
			// is read only when Retcode is 100. For example, {"Retcode":100,"Body":{"code":1}}
			// gives retcode 100 and code 1, while {"Retcode":101} gives retcode 101 and code -1. A
			// missing Retcode key throws JSONException out of this method.
			if (data != null) {
				String result = new String(data, "utf-8");

				LenjoyLog.i("back", "===========isCanCallFlow response:"
						+ result);
				JSONObject jo = new JSONObject(result);
				retcode = jo.getInt("Retcode");
				if (retcode == 100) {
					JSONObject jsonBody = (JSONObject) jo.get("Body");
					code = jsonBody.getInt("code");

				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] data, int file_offset, int src_max)
				throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {

		}

	}

	@Override
	public <E> void start(E obj) {
		// A null or non-Bundle argument makes this a no-op, so no event is dispatched at all.
		if (obj != null) {
			if (obj instanceof Bundle) {
				Bundle data = (Bundle) obj;
				IsCanCallFlowResult plugin = new IsCanCallFlowResult(
						"http://interface.example/lenjoy/index.php/interface/index");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Token", "dev");
				String timestamp = LenjoyUtil.getTimestamp();
				// SecurityCode and the Package "Time" come from the same timestamp string, so both
				// describe one moment.
				params.put("SecurityCode",
						LenjoyUtil.getEncryptTimestamp(timestamp));
				JSONObject json = new JSONObject();
				try {
					json.put("Cmd", "isCanCallFlow");
					json.put("Time", timestamp);
					// The account is kept on the plugin so ioHandle can put it in the event
					// alongside the result.
					plugin.account = data.getString("account");
					JSONObject jsonss = new JSONObject();
					jsonss.put("Phone", data.getString("account"));
					json.put("Body", jsonss);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LenjoyLog.i("back", "===========isCanCallFlow request:"
						+ json.toString());
				params.put("Package", json.toString());
				plugin.setParams(params);
				HttpTask task = new HttpTask(plugin);
				bService.ioService.requestService(task, this.getBindSerial());
			}
		}
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		// Returns false for serial numbers that are not this plugin's, so this action claims only
		// its own results.
		boolean ishandle = true;
		switch (taskResult.getSerialNum()) {
		case IsCanCallFlowResult.SerialNum:
			IsCanCallFlowResult isCanCallFlowResult = (IsCanCallFlowResult) taskResult;
			Bundle bd = new Bundle();
			bd.putInt("retcode", isCanCallFlowResult.retcode);
			bd.putString("account", isCanCallFlowResult.account);
			bd.putInt("code", isCanCallFlowResult.code);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_ISCANCALLFLOW, bd);
			break;
		default:
			ishandle = false;
			break;
		}
		return ishandle;

	}

	/**
	 * Only the single-argument start sends a request; this overload does nothing.
	 */
	@Override
	public <E> void start(E obj, int taskId) {

	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		boolean ishandle = true;
		switch (taskResult.getSerialNum()) {
		case IsCanCallFlowResult.SerialNum:
			LenjoyLog.i("back", "===========getuserscore exception"
					+ taskResult.getError().getMessage());
			Bundle bd = new Bundle();
			// -100 is the failure marker for listeners. This Bundle has no "account" or "code", so
			// listeners reading them with getInt or getString get the Bundle defaults.
			bd.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_ISCANCALLFLOW, bd);
			break;
		default:
			ishandle = false;
			break;
		}
		return ishandle;
	}

}
