package common.logic.external.http;

import android.os.Bundle;

import common.data.dao.BaseActiveDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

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
 * 取活动列表并与本地活动表（BaseActiveDao）同步，回 -4028 {retcode}
 */
public class GetActiveListAction extends AbstractAction<LenjoyService> {

	public GetActiveListAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		GetActiveListResult result = new GetActiveListResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "getActiveList");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("userPhone", data.getString("account"));
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========getActiveList request:" + obj.toString());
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
		case GetActiveListResult.SerialNum: {
			GetActiveListResult result = (GetActiveListResult) message;
			Bundle b = new Bundle();
			b.putInt("retcode", result.retcode);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_ACTIVE_LIST, b);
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
		case GetActiveListResult.SerialNum: {
			LenjoyLog.i("back", "===========getActiveList exception " + message.getError());
			Bundle b = new Bundle();
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_ACTIVE_LIST, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class GetActiveListResult extends HttpPlugin {
		public static final int SerialNum = -12200;

		public int retcode = -1;

		public GetActiveListResult(String url) {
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
				LenjoyLog.i("back", "===========getActiveList response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					JSONArray array = obj.getJSONObject("Body").getJSONArray("activeList");
					List<BaseActiveDao.ActiveInfo> list = new ArrayList<BaseActiveDao.ActiveInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						BaseActiveDao.ActiveInfo info = new BaseActiveDao.ActiveInfo();
						info.id = o.getInt("ID");
						info.title = o.getString("TITLE");
						info.content = o.optString("CONTEXT", "");
						info.imgSrc = o.optString("IMGSRC", "");
						info.isWeb = o.optString("ISWEB").endsWith("1");
						info.webUrl = o.optString("WEBURL", null);
						info.states = o.optInt("STATUS", 1);
						info.order = i;
						info.intro = o.optString("INTRO", "");
						info.createTime = o.optString("PUBDATE", "");
						info.author = o.optString("AUTHOR", info.author);
						info.count = o.optString("READCOUNT", "0");
						info.actType = o.optString("ACTTYPE", "0");
						info.shareTitle = o.optString("shareTitle");
						info.sharePic = o.optString("sharePic");
						list.add(info);
					}
					new BaseActiveDao(bService).syncData(list);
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
