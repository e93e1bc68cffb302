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
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交辅导人号码（新用户辅导）。回 327 {ok, code}：服务器答复时 ok 为 true、code 为其结果码；
 * 网络失败时 ok 为 false、code 为 "-100"（界面记下辅导，由 LenjoyApplication.postOffLineData 联网后重发）
 */
public class PostTeachPlowHttpAction extends AbstractAction<LenjoyService> {

	public PostTeachPlowHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		if (t != null && t instanceof Bundle) {
			Bundle b = (Bundle) t;
			PostTeachPlowResult result = new PostTeachPlowResult("http://203.0.113.10:8080/app/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "postTeachPlow");
				obj.put("Time", timestamp);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", b.getString("account"));
				objss.put("accountSafe", b.getBoolean("account_safe") ? 1 : 0);
				objss.put("Imsi", b.getString("imsi"));
				objss.put("Post_type", b.getString("type"));
				objss.put("TeachPhone", b.getString("TeachPhone"));
				obj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LenjoyLog.i("back", "===========postTeachPlow request:" + obj.toString());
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
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case PostTeachPlowResult.SerialNum: {
			PostTeachPlowResult result = (PostTeachPlowResult) message;
			Bundle b = new Bundle();
			if (result.retcode == 100) {
				// 已提交：不再重发离线记录
				SharedPreferences sp = bService.getSharedPreferences("tutoring", Context.MODE_PRIVATE);
				sp.edit().putBoolean("teach_retry", false).remove("teach_record").commit();
				b.putBoolean("ok", true);
				b.putString("code", String.valueOf(result.code));
			} else {
				b.putBoolean("ok", false);
				b.putString("code", String.valueOf(result.retcode));
			}
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_POSTTEACHPLOW, b);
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
		case PostTeachPlowResult.SerialNum: {
			LenjoyLog.i("back", "===========postTeachPlow exception " + message.getError());
			Bundle b = new Bundle();
			b.putBoolean("ok", false);
			b.putString("code", "-100");
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_POSTTEACHPLOW, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class PostTeachPlowResult extends HttpPlugin {
		public static final int SerialNum = -12225;

		public int retcode = -1;

		public int code;

		public PostTeachPlowResult(String url) {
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
				LenjoyLog.i("back", "===========postTeachPlow response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					code = obj.getJSONObject("Body").getInt("code");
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
