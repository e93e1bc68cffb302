/*
 * Fetches the traffic package list from the HTTP interface and, when the server reports success,
 * pushes the list to the UI. start builds a getFlowPackage request whose Body carries the last
 * update date held in the traffic-list preferences, then submits it as an HttpTask. When the reply
 * arrives, QueryTrafficListResult parses it and writes the new date and list back to those same
 * preferences. ioHandle then dispatches the list string as a UI event. As a result, each request
 * carries the date from the latest successful reply.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.preference.LenjoyTrafficList;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTrafficListAction extends AbstractAction<LenjoyService> {

	public QueryTrafficListAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandle = true;
		// Only results carrying this class's serial are claimed; any other result returns false,
		// meaning it is not handled here.
		switch(message.getSerialNum()) {
		case QueryTrafficListResult.SerialNum:
			LenjoyLog.i("back", "===========queryTrafficList iohandle");
			QueryTrafficListResult result = (QueryTrafficListResult) message;
			// 100 is the success code. Any other code, or the initial -1 left by a null body,
			// sends no event. trafficList can still be null when the body had no packList, and
			// then the bundle carries null.
			if(result.retcode == 100) {
				Bundle bundle = new Bundle();
				bundle.putString("traffic_list_list", result.trafficList);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_TRAFFIC_LIST, bundle);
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
		// A failed request is claimed but nothing else happens, so no UI event is sent.
		switch(result.getSerialNum()) {
		case QueryTrafficListResult.SerialNum:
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
		// The form parameters are Token, a SecurityCode derived from the timestamp, and the JSON
		// command under Package.
		QueryTrafficListResult result = new QueryTrafficListResult("http://api.service.example/index.php/interface/index");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		// The same time string feeds both SecurityCode and the JSON Time field, so both must come
		// from this one call.
		String time = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject dataobj = new JSONObject();
		try {
			dataobj.put("Cmd", "getFlowPackage");
			dataobj.put("Time", time);
			JSONObject body = new JSONObject();
			// This is the date that parseData saved from the previous successful reply.
			body.put("Lastdate", LenjoyTrafficList.getInstance(bService).getTrafficListDate());
			dataobj.put("Body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========queryTrafficList request:" + dataobj.toString());
		params.put("Package", dataobj.toString());
		result.setParams(params);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E object, int delay) {
		
	}

	public final class QueryTrafficListResult extends HttpPlugin {
		
		public static final int SerialNum = -12204;
		
		/**
		 * Stays -1 until a response is parsed, so a null body never reads as the success value
		 * 100.
		 */
		public int retcode = -1;
		
		public String trafficList;

		public QueryTrafficListResult(String url) {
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
				LenjoyLog.i("back", "===========queryTrafficList response:" + packageStr);
				retcode = packageobj.getInt("Retcode");
				if(retcode == 100) {
					JSONObject body = packageobj.getJSONObject("Body");
					LenjoyTrafficList trafficPref = LenjoyTrafficList.getInstance(bService);
					if(body.has("Lastdate")) {
						//保存流量包最新更新时间
						trafficPref.setTrafficListDate(body.getString("Lastdate"));
					}
					if(body.has("packList")) {
						//保存流量包列表
						trafficList = body.getString("packList");
						// packList is kept and stored as a raw string; it is not parsed into items
						// here.
						trafficPref.setTrafficList(trafficList);
					}
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] date, int off, int len) throws Exception {
			// Returns false; only the whole-buffer parseData reads a reply.
			return false;
		}

		@Override
		public void cancelData() throws IOException {
			
		}
		
	}

}
