package home.activity.AsyncAction;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.DefaultConsts;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: QueryTradeByLocationHttpAction
 * @Description: 按经纬度查询附近营业厅，结果按页以事件 283 交回
 */
public class QueryTradeByLocationHttpAction extends AbstractAction<LenjoyService> {

	public QueryTradeByLocationHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {

	}

	public final class QueryTradeByLocationResult extends HttpPlugin {

		public int retcode = -1;
		public int pageSize;
		public String[] company, name, address, businessHours, contactNumber, longitude, latitude, city, distance;
		public static final int SerialNum = DefaultConsts.HTTP_QUERY_TRADE_BY_LOCATION_RESULT;

		public QueryTradeByLocationResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			if (data != null) {
				String result = new String(data, "utf-8");
				LenjoyLog.i("back", "===========queryTradeByLocation response:" + result);
				JSONObject jo = new JSONObject(result);
				retcode = jo.getInt("Retcode");
				if (retcode == DefaultConsts.HTTP_RETCODE_SUCCESS) {
					JSONObject body = jo.getJSONObject("Body");
					JSONArray array = body.getJSONArray(DefaultConsts.QUERY_TRADE_RESULT_KEY);
					int n = array.length();
					company = new String[n];
					name = new String[n];
					address = new String[n];
					businessHours = new String[n];
					contactNumber = new String[n];
					longitude = new String[n];
					latitude = new String[n];
					city = new String[n];
					distance = new String[n];
					for (int i = 0; i < n; i++) {
						JSONObject t = array.getJSONObject(i);
						company[i] = t.optString(DefaultConsts.QUERY_TRADE_COMPANY_KEY);
						name[i] = t.optString(DefaultConsts.QUERY_TRADE_NAME_KEY);
						address[i] = t.optString(DefaultConsts.QUERY_TRADE_ADDRESS_KEY);
						businessHours[i] = t.optString(DefaultConsts.QUERY_TRADE_BUSINESS_HOURS_KEY);
						contactNumber[i] = t.optString(DefaultConsts.QUERY_TRADE_CONTACT_NUMBER_KEY);
						longitude[i] = t.optString(DefaultConsts.QUERY_TRADE_LONGITUDE_KEY);
						latitude[i] = t.optString(DefaultConsts.QUERY_TRADE_LATITUDE_KEY);
						city[i] = t.optString(DefaultConsts.QUERY_TRADE_CITY_KEY);
						distance[i] = t.optString(DefaultConsts.QUERY_TRADE_DISTANCE_KEY);
					}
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
		if (obj != null) {
			if (obj instanceof Bundle) {
				Bundle data = (Bundle) obj;
				QueryTradeByLocationResult plugin = new QueryTradeByLocationResult(
						"http://203.0.113.29:8080/app/client_api.htm");
				plugin.pageSize = data.getInt(DefaultConsts.QUERY_TRADE_PAGESIZE_KEY);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Token", "dev");
				String timestamp = LenjoyUtil.getTimestamp();
				params.put("SecurityCode",
						LenjoyUtil.getEncryptTimestamp(timestamp));
				JSONObject json = new JSONObject();
				try {
					json.put("Cmd", "queryTradeByLocation");
					json.put("Time", timestamp);
					JSONObject body = new JSONObject();
					body.put(DefaultConsts.QUERY_TRADE_RADIUS_KEY, data.getString(DefaultConsts.QUERY_TRADE_RADIUS_KEY));
					body.put(DefaultConsts.QUERY_TRADE_LONGITUDE_KEY, data.getString(DefaultConsts.QUERY_TRADE_LONGITUDE_KEY));
					body.put(DefaultConsts.QUERY_TRADE_LATITUDE_KEY, data.getString(DefaultConsts.QUERY_TRADE_LATITUDE_KEY));
					body.put(DefaultConsts.QUERY_TRADE_PAGESIZE_KEY, plugin.pageSize);
					body.put(DefaultConsts.QUERY_TRADE_LIMIT_KEY, data.getInt(DefaultConsts.QUERY_TRADE_LIMIT_KEY));
					json.put("Body", body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LenjoyLog.i("back", "===========queryTradeByLocation request:" + json.toString());
				params.put("Package", json.toString());
				plugin.setParams(params);
				HttpTask task = new HttpTask(plugin);
				bService.ioService.requestService(task, this.getBindSerial());
			}
		}
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		boolean ishandle = true;
		switch (taskResult.getSerialNum()) {
		case QueryTradeByLocationResult.SerialNum:
			QueryTradeByLocationResult result = (QueryTradeByLocationResult) taskResult;
			Bundle bd = new Bundle();
			bd.putInt("retcode", result.retcode);
			bd.putInt("PageSize", result.pageSize);
			if (result.company != null) {
				bd.putStringArray("company", result.company);
				bd.putStringArray("name", result.name);
				bd.putStringArray("address", result.address);
				bd.putStringArray("businessHours", result.businessHours);
				bd.putStringArray("contactNumber", result.contactNumber);
				bd.putStringArray("longitude", result.longitude);
				bd.putStringArray("latitude", result.latitude);
				bd.putStringArray("city", result.city);
				bd.putStringArray("distance", result.distance);
			}
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TRADE_BY_LOCATION, bd);
			break;
		default:
			ishandle = false;
			break;
		}
		return ishandle;
	}

	@Override
	public <E> void start(E obj, int taskId) {

	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		boolean ishandle = true;
		switch (taskResult.getSerialNum()) {
		case QueryTradeByLocationResult.SerialNum:
			LenjoyLog.i("back", "===========queryTradeByLocation exception");
			Bundle bd = new Bundle();
			bd.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TRADE_BY_LOCATION, bd);
			break;
		default:
			ishandle = false;
			break;
		}
		return ishandle;
	}

}
