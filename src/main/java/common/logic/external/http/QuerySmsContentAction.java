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
 * 查询分享短信的内容与链接，成功时回 -4031 {sms_content, sms_url, title, longTitle, sharePic}
 */
public class QuerySmsContentAction extends AbstractAction<LenjoyService> {

	public QuerySmsContentAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		QuerySmsContentResult result = new QuerySmsContentResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "querySmsContent");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("userPhone", data.getString("account"));
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========querySmsContent request:" + obj.toString());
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
		case QuerySmsContentResult.SerialNum: {
			QuerySmsContentResult result = (QuerySmsContentResult) message;
			if (result.retcode == 100) {
				Bundle b = new Bundle();
				b.putString("sms_content", result.smsContent);
				b.putString("sms_url", result.smsUrl);
				b.putString("title", result.title);
				b.putString("longTitle", result.longTitle);
				b.putString("sharePic", result.sharePic);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_SMS_CONTENT, b);
			}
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
		case QuerySmsContentResult.SerialNum: {
			LenjoyLog.i("back", "===========querySmsContent exception " + message.getError());

		}
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	public final class QuerySmsContentResult extends HttpPlugin {
		public static final int SerialNum = -12203;

		public int retcode = -1;
		public String smsContent;
		public String smsUrl;
		public String title;
		public String longTitle;
		public String sharePic;

		public QuerySmsContentResult(String url) {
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
				LenjoyLog.i("back", "===========querySmsContent response:" + data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					obj = obj.getJSONObject("Body");
					smsContent = obj.optString("smsContent");
					smsUrl = obj.optString("smsUrl");
					title = obj.optString("title");
					longTitle = obj.optString("longTitle");
					sharePic = obj.optString("sharePic");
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
