/*
 * Sends a queryFreeRes request over HTTP for one account and turns the reply into a service event.
 * start picks the account from a Bundle argument or from SharedStatic.user and reads that
 * account's stored h-code through BasePreferenceDao. It then queues a QueryFreeResResult as an
 * HttpTask under this action's bind serial. parseData fills the result's retcode and jsonStr from
 * the raw body. ioHandle and exceptionCaught both match on the result's SerialNum and dispatch
 * SERVICEACTION_QUERY_FREE_RES with an "ok" flag. FreeResBean is a separate value holder whose
 * getters tidy two display strings.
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
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class QueryFreeResHttpAction extends AbstractAction<LenjoyService> {

	public QueryFreeResHttpAction(LenjoyService lenjoyService) {
		super(lenjoyService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		// isHandle is cleared only in the default branch, so any result with a different serial
		// number returns false and is left to other actions.
		boolean isHandle = true;
		switch (message.getSerialNum()) {
			case QueryFreeResResult.SerialNum:
				LenjoyLog.i("back", "===========queryFreeRes iohandle");
				Bundle data = new Bundle();
				// "ok" is written false first, so a reply whose retcode is not 100 still reaches
				// listeners as a failure, with no "data" key.
				data.putBoolean("ok", false);
				QueryFreeResResult result = (QueryFreeResResult) message;
				// 100 is the only success code, the same value parseData checks before it keeps
				// jsonStr.
				if (result.retcode == 100) {
					data.putBoolean("ok", true);
					data.putString("data", result.jsonStr);
                    // Gives the Bundle this class's loader for any later unparcelling of its
                    // contents.
                    data.setClassLoader(getClass().getClassLoader());
				}
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_FREE_RES, data);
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
			case QueryFreeResResult.SerialNum:
				// Any failure for this serial gives the same event shape as a refused reply: "ok"
				// false and no "data".
				LenjoyLog.i("back", "===========queryFreeRes exception" + message.getError().getMessage());
				Bundle data = new Bundle();
				data.putBoolean("ok", false);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_FREE_RES, data);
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
	public <E> void start(E paramObject) {
		// A Bundle argument always wins, even when it has no "account" (getString then yields
		// null). Otherwise the logged-in user's account is used, or an empty string when no user
		// is set.
		String useraccount = "";
		if (paramObject instanceof Bundle) {
			Bundle param = (Bundle) paramObject;
			useraccount = param.getString("account");
		} else {
			if (SharedStatic.user == null) {
				useraccount = "";
			} else {
				useraccount = SharedStatic.user.getString("account");
			}
		}

		// The h-code is kept per account; QueryHCodeAction stores it with setHCode under the same
		// account key.
		BasePreferenceDao app = new BasePreferenceDao(bService, useraccount);
		int hcode = app.getHCode();

		String strURL = "http://203.0.113.10:8080/wanku/client_api.htm";
		QueryFreeResResult task = new QueryFreeResResult(strURL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		// One timestamp feeds both the plain "Time" field inside Package and the encrypted
		// SecurityCode, so both values must come from this single call.
		String timestamp = LenjoyUtil.getTimestamp();
		String encrypted = LenjoyUtil.getEncryptTimestamp(timestamp);
		params.put("SecurityCode", encrypted);

		JSONObject o = new JSONObject();
		try {
			o.put("Cmd", "queryFreeRes");
			o.put("Time", timestamp);

			JSONObject obody = new JSONObject();
			obody.put("userPhone", useraccount);
			obody.put("province", hcode);

			o.put("Body", obody);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		LenjoyLog.i("back", "===========queryFreeRes request:" + o.toString());

		params.put("Package", o.toString());
		task.setParams(params);
		// getBindSerial ties the queued task to this action so its result comes back to ioHandle
		// or exceptionCaught.
		bService.ioService.requestService(new HttpTask(task), this.getBindSerial());
	}

	@Override
	public <E> void start(E paramObject, int serial) {

	}

	/**
	 * Carries the reply from parseData to ioHandle. retcode stays -1 when the body is null or
	 * cannot be parsed, and jsonStr holds the whole raw reply text only when Retcode is 100.
	 */
	public final class QueryFreeResResult extends HttpPlugin {
		public static final int SerialNum = -12196;
		public int retcode = -1;
		public String jsonStr;

		public QueryFreeResResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] bodyData) throws Exception {
			if (bodyData != null) {
				try {
					String data = new String(bodyData, "UTF-8");
					LenjoyLog.i("back", "===========queryFreeRes response:" + data);
					JSONObject json = new JSONObject(data);
					retcode = json.getInt("Retcode");
					if (retcode == 100) {
						jsonStr = data;
					}

				} catch (Exception e) {
					e.printStackTrace();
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

	/**
	 * Plain holder with getters and setters. Two getters rewrite their stored text on every read
	 * instead of at set time.
	 */
	public static class FreeResBean {
		private String freeResType;

		private String freeResName;

		private String freeResTotal;

		private String freeResUsed;

		private String resUnit;

		public String getFreeResType() {
			return freeResType;
		}

		public void setFreeResType(String freeResType) {
			this.freeResType = freeResType;
		}

		public String getFreeResName() {
			// Removes every "、1X" from the name. freeResName must be set before this is called,
			// since replace is invoked on it.
			return freeResName.replace("、1X", "");
		}

		public void setFreeResName(String freeResName) {
			this.freeResName = freeResName;
		}

		public String getFreeResTotal() {
			return freeResTotal;
		}

		public void setFreeResTotal(String freeResTotal) {
			this.freeResTotal = freeResTotal;
		}

		public String getFreeResUsed() {
			return freeResUsed;
		}

		public void setFreeResUsed(String freeResUsed) {
			this.freeResUsed = freeResUsed;
		}

		public String getResUnit() {
			// Any unit containing "分钟" is shortened to "分"; for example "分钟" gives "分" and "MB" is
			// returned unchanged. resUnit must be set first.
			return resUnit.contains("分钟") ? "分" : resUnit;
		}

		public void setResUnit(String resUnit) {
			this.resUnit = resUnit;
		}
	}
}
