package common.logic.external.http;

import android.os.Bundle;
import android.text.TextUtils;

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

/**
 * 查询应用详情：有 mDetail（详情地址，如 WiFi 盒子的）时向它查询，否则向应用商店；
 * 回 -4047 {code, app_name, app_rating, download_cnt, app_size, app_desc, small_icon, big_icon, app_downurl, app_score, readydown, package_name}
 */
public class QueryAppDetailAction extends AbstractAction<LenjoyService> {

	public QueryAppDetailAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		String detailUrl = data.getString("mDetail");
		QueryAppDetailResult result = new QueryAppDetailResult(TextUtils.isEmpty(detailUrl) ? "http://203.0.113.10:8080/store/client_api.htm" : detailUrl);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "queryAppDetail");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("appId", data.getString("app_id"));
			objss.put("userPhone", data.getString("account"));
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========queryAppDetail request:" + obj.toString());
		params.put("Package", obj.toString());
		result.setParams(params);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E t, int delay) {
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case QueryAppDetailResult.SerialNum: {
			QueryAppDetailResult result = (QueryAppDetailResult) message;
			Bundle b = new Bundle();
			b.putInt("code", result.retcode);
			if (result.retcode == 100) {
				JSONObject d = result.detail;
				b.putString("app_id", d.optString("ID"));
				b.putString("app_name", d.optString("NAME"));
				b.putString("app_rating", d.optString("STAR", "0"));
				b.putString("download_cnt", d.optString("DOWNCOUNT", "0"));
				b.putString("app_size", d.optString("SIZE", "0"));
				b.putString("app_desc", d.optString("DESC"));
				b.putString("small_icon", d.optString("SMALLICON"));
				b.putString("big_icon", String.valueOf(d.optJSONArray("BIGICON")));
				b.putString("app_downurl", d.optString("DOWNURL"));
				b.putInt("app_score", d.optInt("SCORE"));
				b.putInt("readydown", d.optInt("ACTIVESTEP", -1));
				b.putString("package_name", d.optString("PACKAGENAME"));
			}
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_APP_DETIAL, b);
		}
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
		case QueryAppDetailResult.SerialNum: {
			LenjoyLog.i("back", "===========queryAppDetail exception " + message.getError());
			Bundle b = new Bundle();
			b.putInt("code", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_APP_DETIAL, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class QueryAppDetailResult extends HttpPlugin {
		public static final int SerialNum = -12218;

		public int retcode = -1;
		public JSONObject detail;

		public QueryAppDetailResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			if (responseData != null) {
				String data = new String(responseData, "utf-8");
				LenjoyLog.i("back", "===========queryAppDetail response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					detail = obj.getJSONObject("Body");
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] responseData, int len, int progress) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}
	}
}
