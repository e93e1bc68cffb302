/*
 * Queries the server for the state of a user and device identified by phone number and IMEI, and
 * broadcasts the outcome as a SERVICEACTION_QUERY_TEACH_STATE event. start sends a queryTeachState
 * request built from the account and Imei entries of a Bundle. parseData copies four strings from
 * the reply body on retcode 100, and ioHandle forwards them with the retcode in a bundle whose ok
 * flag is true. exceptionCaught sends only ok set to false, so receivers must check both ok and
 * code.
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

public class QueryTeachStateHttpAction extends AbstractAction<LenjoyService> {

	public QueryTeachStateHttpAction(LenjoyService aService) {
		super(aService);
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E aParams) {
		// Any other parameter type, including null, sends nothing and produces no event.
		if (aParams instanceof Bundle) {
			Bundle bundle = (Bundle) aParams;
			// A missing key gives null, and JSONObject.put with a null value removes the key, so
			// that field is left out of the request body.
			String phone=bundle.getString("account");
			String imei=bundle.getString("Imei");
			QueryTeachStateResult result = new QueryTeachStateResult("http://203.0.113.29:8080/app/client_api.htm");
			HashMap<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("Token", "dev");
			String time = LenjoyUtil.getTimestamp();
			mapParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("Cmd", "queryTeachState");
				reqObj.put("Time", time);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", phone);
				objss.put("Imei", imei);
 				reqObj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			LenjoyLog.i("back", "===========queryTeachState request:"
					+ reqObj.toString());
			mapParams.put("Package", reqObj.toString());
			result.setParams(mapParams);
			bService.ioService.requestService(new HttpTask(result),getBindSerial());
		}

	}

	@Override
	public <E> void start(E aParams, int anRequest) {
	}

	@Override
	public boolean ioHandle(ITaskResult aResult, TaskService aService) {
		boolean isHandle = true;
		switch (aResult.getSerialNum()) {
		// BindSerial is what getSerialNum returns, so it is the value that routes this request's
		// replies here.
		case QueryTeachStateResult.BindSerial:
			QueryTeachStateResult httpResult = (QueryTeachStateResult) aResult;
			int retCode = httpResult.retcode;
			String status = httpResult.UserStatus;
			String OnlineStatus = httpResult.OnlineStatus;
			String QueryTraiff = httpResult.QueryTraiff;
			String teacherPhone = httpResult.teacherPhone;
			Bundle bundle = new Bundle();
			// ok is true for any reply that reached this handler, even when code is not 100; in
			// that case status, OnlineStatus, QueryTraiff and TeachPhone are null.
			bundle.putBoolean("ok", true);
			bundle.putInt("code", retCode);
			bundle.putString("status", status);
			bundle.putString("TeachPhone", teacherPhone);
			bundle.putString("OnlineStatus", OnlineStatus);
			bundle.putString("QueryTraiff", QueryTraiff);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TEACH_STATE, bundle);
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult aResult, TaskService aService) {
		boolean isHandle = true;
		switch (aResult.getSerialNum()) {
		case QueryTeachStateResult.BindSerial:
			Bundle bundle = new Bundle();
			// The failure bundle carries only ok set to false, with no code or status keys.
			bundle.putBoolean("ok", false);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TEACH_STATE, bundle);
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public class QueryTeachStateResult extends HttpPlugin {

		public QueryTeachStateResult(String aUrl) {
			super(aUrl);
		}

		public static final int BindSerial = -12220;
		public int retcode = -1;
		/**
		 * Stays null unless a reply with retcode 100 was parsed.
		 */
		public String teacherPhone=null;
		public String UserStatus;
		public String OnlineStatus;
		public String QueryTraiff;

		@Override
		public int getSerialNum() {
			return BindSerial;
		}

		@Override
		public boolean parseData(byte[] paramArrayOfByte) throws Exception {
			if (paramArrayOfByte != null) {
				String s = new String(paramArrayOfByte, "utf-8");
				LenjoyLog.i("back", "===========queryTeachState response:" + s);
				JSONObject json = new JSONObject(s);
				// A missing Retcode, or on retcode 100 a missing Body or any of the four keys,
				// makes the get calls throw out of parseData, so all of them are required.
				retcode = json.getInt("Retcode");
				if (retcode == 100) {
					// The cast throws ClassCastException if Body is present but is not a JSON
					// object.
					JSONObject json1 = (JSONObject) json.get("Body");
					UserStatus = json1.getString("UserStatus");
					OnlineStatus = json1.getString("OnlineStatus");
					QueryTraiff = json1.getString("QueryTraiff");
					teacherPhone=json1.getString("TeachPhone");
				}
			}
			// Returns true whether or not the buffer was null; ioHandle relies on retcode instead.
			return true;
		}

		@Override
		public boolean parseData(byte[] paramArrayOfByte, int paramInt1,
				int paramInt2) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {

		}
	}
}
