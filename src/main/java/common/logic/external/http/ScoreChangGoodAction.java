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

/**
 * 用积分兑换商品，回 -4049 {retcode, data_body}（100 成功，101 积分不足…；网络失败 -100）
 */
public class ScoreChangGoodAction extends AbstractAction<LenjoyService> {

	public ScoreChangGoodAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		ScoreChangGoodResult result = new ScoreChangGoodResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "scoreChangGood");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("userPhone", data.getString("userPhone"));
			objss.put("GoodID", data.getString("GoodID"));
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========scoreChangGood request:" + obj.toString());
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
		case ScoreChangGoodResult.SerialNum: {
			ScoreChangGoodResult result = (ScoreChangGoodResult) message;
			Bundle b = new Bundle();
			b.putInt("retcode", result.retcode);
			b.putString("data_body", result.dataBody);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_SCORE_CHANG_GOOD, b);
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
		case ScoreChangGoodResult.SerialNum: {
			LenjoyLog.i("back", "===========scoreChangGood exception " + message.getError());
			Bundle b = new Bundle();
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_SCORE_CHANG_GOOD, b);
		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class ScoreChangGoodResult extends HttpPlugin {
		public static final int SerialNum = -12224;

		public int retcode = -1;
		public String dataBody;

		public ScoreChangGoodResult(String url) {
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
				LenjoyLog.i("back", "===========scoreChangGood response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					dataBody = obj.getJSONObject("Body").toString();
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
