/*
 * Requests the number of online experts from the interface server and pushes the outcome to the UI
 * as a `UPDATEUI_SHOW_EXPER_NUM` event. `start` builds a form with a fixed token, a security code
 * derived from a timestamp and a JSON package, then submits it as an `HttpTask` through the
 * service's IO service. When a result carrying `PostExpertNumResult.SerialNum` comes back,
 * `ioHandle` copies the parsed fields into a `Bundle`. If the task failed, `exceptionCaught` sends
 * the same event with an empty `Bundle`, so listeners get the event on success and on failure.
 */
package common.logic.external.io.action;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOnlineExpertNumAction extends AbstractAction<LenjoyService> {

	public QueryOnlineExpertNumAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		int serialNum = message.getSerialNum();
		boolean isHandle = true;
		switch (serialNum) {
		case PostExpertNumResult.SerialNum:
			LenjoyLog.i("back", "===========QueryOnlineExpertNum iohandle");
			PostExpertNumResult result = (PostExpertNumResult) message;
			Bundle bundle = new Bundle();
			// Only retcode 100 fills the bundle. On any other code the event still goes out but
			// carries no keys, so readers must expect missing values.
			if (result.retcode == 100) {
				bundle.putInt("expert_olnum", result.olExpert);//在线人数
				bundle.putInt("expert_helpnum", result.helpNum);//协助人数
				bundle.putStringArray("expert_heads", result.heads);//在线头像
				bundle.putStringArray("expert_names", result.names);//在线名字
				bundle.putStringArray("expert_signs", result.signs);//在线标记 
			}
			this.bService.dispatchEvent(DefaultConsts.UPDATEUI_SHOW_EXPER_NUM, bundle);
			break;
		default:
			isHandle = false;
			break;
		}

		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		int serialNum = taskResult.getSerialNum();
		boolean isHandle = true;
		switch (serialNum) {

		case PostExpertNumResult.SerialNum:
			this.bService.dispatchEvent(DefaultConsts.UPDATEUI_SHOW_EXPER_NUM, new Bundle());
			break;

		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public <E> void start(E e) {
		PostExpertNumResult result = new PostExpertNumResult("http://interface-server.example/lenjoy/index.php/interface/index");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		// One timestamp string feeds both `SecurityCode` and the package's `Time` field, so both
		// values come from a single call.
		String time = LenjoyUtil.getTimestamp();
		String securityCode = LenjoyUtil.getEncryptTimestamp(time);
		params.put("SecurityCode", securityCode);
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "queryOnlineExpertNum"); // 请求参数
			obj.put("Time", time); // 请求时间
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		LenjoyLog.i("back", "===========QueryOnlineExpertNum request:" + obj.toString());
		params.put("Package", obj.toString());
		result.setParams(params);
		this.bService.ioService.requestService(new HttpTask(result), this.getBindSerial());
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E e, int delay) {

	}

	/**
	 * Holds the parsed response. `retcode` starts at -1, so it stays non-100 when the response is
	 * null.
	 */
	final class PostExpertNumResult extends HttpPlugin {
		public static final int SerialNum = -12252;

		public int retcode = -1;

		public int olExpert;//在线用户数量

		public int helpNum;//协助数量
		
		public String[] heads;//头像
		public String[] names;//名字
		public String[] signs;//标识

		public PostExpertNumResult(String url) {
			super(url);
		}

		@Override
		public void cancelData() throws IOException {

		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] response) throws Exception {
			// A null response leaves every field at its default, yet the method still returns
			// true.
			if (response != null) {
				String body = new String(response, "utf-8");
				LenjoyLog.i("back", "===========QueryOnlineExpertNum response:" + body);
				JSONObject object = new JSONObject(body);
				this.retcode = object.getInt("Retcode");
				if (this.retcode == 100) {
					object = object.getJSONObject("Body");
					this.olExpert = object.getInt("OLEXPERT");
					// `HELPNUM` is read as a string. Empty or literal "null" leaves `helpNum` at
					// 0, "12" gives 12, and a non-numeric value throws `NumberFormatException` out
					// of `parseData`.
					String helpNum = object.getString("HELPNUM");
					if (Util.isNotEmpty(helpNum) && !helpNum.equals("null")) {
						this.helpNum = Integer.parseInt(helpNum);
					}
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] response, int current, int total) throws Exception {
			return false;
		}

	}

}
