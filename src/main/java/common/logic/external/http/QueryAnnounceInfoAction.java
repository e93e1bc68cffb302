package common.logic.external.http;

import android.os.Bundle;

import common.data.preference.LenjoyOnline;
import common.util.CommonUtil;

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
 * 查询每日一训的版本，记入 LenjoyOnline（公告版本与请求时间），回 296 {retcode}
 */
public class QueryAnnounceInfoAction extends AbstractAction<LenjoyService> {

	public QueryAnnounceInfoAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		QueryAnnounceInfoResult result = new QueryAnnounceInfoResult("http://interface-server.example/lenjoy/index.php/interface/index");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "queryAnnounceInfo");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("Lastdate", LenjoyOnline.getInstance(bService).getAnnounceVersion());
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========queryAnnounceInfo request:" + obj.toString());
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
		case QueryAnnounceInfoResult.SerialNum: {
			QueryAnnounceInfoResult result = (QueryAnnounceInfoResult) message;
			if (result.retcode == 100) {
				LenjoyOnline online = LenjoyOnline.getInstance(bService);
				online.setAnnounceVersion(result.lastdate);
				online.setAnnounceLastRequestTime(CommonUtil.getNowDate());
			}
			Bundle b = new Bundle();
			b.putInt("retcode", result.retcode);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_SHOW_CHART, b);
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
		case QueryAnnounceInfoResult.SerialNum: {
			LenjoyLog.i("back", "===========queryAnnounceInfo exception " + message.getError());
			Bundle b = new Bundle();
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_SHOW_CHART, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class QueryAnnounceInfoResult extends HttpPlugin {
		public static final int SerialNum = -12248;

		public int retcode = -1;
		public String lastdate;

		public QueryAnnounceInfoResult(String url) {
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
				LenjoyLog.i("back", "===========queryAnnounceInfo response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					lastdate = obj.optString("Lastdate");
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
