/*
 * Sends a "queryFlowApp" request for an account and reports the reply to the UI. start takes a
 * Bundle with "account", builds Token, a timestamp-based SecurityCode and a JSON Package (Cmd,
 * Time, Body.Phone), then queues an HttpTask wrapping a QueryFlowAppResult. parseData extracts
 * Retcode and, on success, the Body's "appList" value as a string. ioHandle then dispatches
 * UPDATEUI_QUERYCOUNSELORAPPS with "retcode" and "result". exceptionCaught dispatches the same
 * event with retcode -100, so listeners get one event type for both outcomes.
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
 * @ClassName: QueryFlowAppHttpAction
 * @Description: 查询流量应用
 */
public class QueryFlowAppHttpAction extends AbstractAction<LenjoyService> {

	public QueryFlowAppHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {

	}

	/**
	 * Holds the request parameters and, after parseData runs, the parsed reply read by ioHandle.
	 * retValue stays null unless Retcode is 100.
	 */
	public final class QueryFlowAppResult extends HttpPlugin {

		public int retcode = -1;
		public String retValue = null;
		public String account;
		/**
		 * This value links a finished task back to this action in ioHandle and exceptionCaught.
		 */
		public static final int SerialNum = -12199;

		public QueryFlowAppResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			// Null data keeps retcode at -1 and still returns true. For example,
			// {"Retcode":100,"Body":{"appList":"..."}} sets retcode 100 and retValue to that text,
			// and any other Retcode leaves retValue null. A missing key throws JSONException to
			// the caller.
			if (data != null) {
				String result = new String(data, "utf-8");

				LenjoyLog.i("back",
						"===========queryCounselorApps response:" + result);
				JSONObject jo = new JSONObject(result);
				retcode = jo.getInt("Retcode");
				if (retcode == 100) {
					JSONObject jsonBody = (JSONObject) jo.get("Body");
					retValue = jsonBody.getString("appList");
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
		// Anything other than a non-null Bundle is ignored, so no request and no event follow.
		if (obj != null) {
			if (obj instanceof Bundle) {
				Bundle data = (Bundle) obj;
				QueryFlowAppResult plugin = new QueryFlowAppResult(
						"http://203.0.113.29:8080/wanku/client_api.htm");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Token", "dev");
				String timestamp = LenjoyUtil.getTimestamp();
				// SecurityCode is derived from the same timestamp that goes into the Package
				// "Time".
				params.put("SecurityCode",
						LenjoyUtil.getEncryptTimestamp(timestamp));
				JSONObject json = new JSONObject();
				try {
					json.put("Cmd", "queryFlowApp");
					json.put("Time", timestamp);
					JSONObject jsonss = new JSONObject();
					jsonss.put("Phone", data.getString("account"));
					json.put("Body", jsonss);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LenjoyLog.i("back",
						"===========queryCounselorApps request:"
								+ json.toString());
				params.put("Package", json.toString());
				plugin.setParams(params);
				HttpTask task = new HttpTask(plugin);
				// The task is queued under this action's bind serial. The reply reaches ioHandle
				// or exceptionCaught below, keyed by QueryFlowAppResult.SerialNum.
				bService.ioService.requestService(task, this.getBindSerial());
			}
		}
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		boolean ishandle = true;
		switch (taskResult.getSerialNum()) {
		case QueryFlowAppResult.SerialNum:
			QueryFlowAppResult queryFlowAppResult = (QueryFlowAppResult) taskResult;
			Bundle bd = new Bundle();
			bd.putInt("retcode", queryFlowAppResult.retcode);
			// "result" carries retValue, which is null whenever Retcode was not 100.
			bd.putString("result", queryFlowAppResult.retValue);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERYCOUNSELORAPPS, bd);
			break;
		default:
			// Results from other plugins are reported as not handled here.
			ishandle = false;
			break;
		}
		return ishandle;

	}

	/**
	 * This overload sends nothing; requests go only through start(obj).
	 */
	@Override
	public <E> void start(E obj, int taskId) {

	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		boolean ishandle = true;
		switch (taskResult.getSerialNum()) {
		case QueryFlowAppResult.SerialNum:
			LenjoyLog.i("back", "===========getuserscore exception"
					+ taskResult.getError().getMessage());
			Bundle bd = new Bundle();
			// -100 marks a failed request. No "result" key is set, so listeners find it absent.
			bd.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERYCOUNSELORAPPS, bd);
			break;
		default:
			ishandle = false;
			break;
		}
		return ishandle;
	}

}
