package common.logic.external.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报应用下载信息；失败时把应用名记入 tutoring.names，联网后由 LenjoyApplication.postOffLineData 重发
 */
public class PostDownloadInfoAction extends AbstractAction<LenjoyService> {

	public PostDownloadInfoAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		if (t != null && t instanceof Bundle) {
			Bundle data = (Bundle) t;
			PostDownloadInfoResult result = new PostDownloadInfoResult("http://203.0.113.10:8080/app/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "postDownloadInfo");
				obj.put("Time", timestamp);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", data.getString("phone"));
				objss.put("appId", data.getString("appid"));
				objss.put("appName", data.getString("appname"));
				objss.put("appSize", data.getInt("appsize"));
				objss.put("downTime", data.getInt("downtime"));
				objss.put("is3G", data.getInt("is3g"));
				if (data.getString("mac") != null) objss.put("setMac", data.getString("mac"));
				obj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result.appName = data.getString("appname");
			LenjoyLog.i("back", "===========postDownloadInfo request:" + obj.toString());
			params.put("Package", obj.toString());
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E t, int delay) {
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean consume = true;
		switch (message.getSerialNum()) {
		case PostDownloadInfoResult.SerialNum:
			PostDownloadInfoResult result = (PostDownloadInfoResult) message;
			if (result.retcode == 100) {
				updateNames(result.appName, false);
			} else {
				updateNames(result.appName, true);
			}
			break;
		default:
			consume = false;
			break;
		}
		return consume;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService taskService) {
		boolean consume = true;
		switch (message.getSerialNum()) {
		case PostDownloadInfoResult.SerialNum:
			PostDownloadInfoResult result;
			if (message instanceof HttpTask) {
				result = (PostDownloadInfoResult) ((HttpTask) message).httpPlugin;
			} else {
				result = (PostDownloadInfoResult) message;
			}
			LenjoyLog.i("back", "===========postDownloadInfo exception " + result.appName);
			updateNames(result.appName, true);
			break;
		default:
			consume = false;
			break;
		}
		return consume;
	}

	/** 未上报成功的应用名记在 tutoring.names（",名1,名2," 的形式） */
	private void updateNames(String appName, boolean add) {
		if (appName == null) {
			return;
		}
		SharedPreferences sp = bService.getSharedPreferences("tutoring", Context.MODE_PRIVATE);
		synchronized (PostDownloadInfoAction.class) {
			String nms = sp.getString("names", ",");
			boolean has = nms.contains("," + appName + ",");
			if (add && !has) {
				sp.edit().putString("names", nms + appName + ",").commit();
			} else if (!add && has) {
				sp.edit().putString("names", nms.replace("," + appName + ",", ",")).commit();
			}
		}
	}

	public final class PostDownloadInfoResult extends HttpPlugin {
		public static final int SerialNum = -12272;

		public int retcode = -1;

		public String appName;

		public PostDownloadInfoResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] buffer) throws Exception {
			if (buffer != null) {
				String json = new String(buffer, "utf-8");
				LenjoyLog.i("back", "===========postDownloadInfo response:" + json);
				retcode = new JSONObject(json).getInt("Retcode");
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] buffer, int len, int progress) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}
	}
}
