/*
 * Requests the current user's "getUserKuLevel" data from the client API and broadcasts the outcome
 * as an UPDATEUI_USERKULEVEL event. start builds the signed JSON package and queues an HttpTask;
 * UserKuLevelResult parses the reply, then ioHandle forwards the retcode and the Body text in a
 * Bundle, while exceptionCaught sends retcode -1 instead. Listeners of that event therefore get
 * exactly one Bundle per request, success or failure.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserKuLevelAction extends AbstractAction<LenjoyService> {

	public UserKuLevelAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		// The argument is ignored; the account comes from the logged-in user, or is empty when
		// none is set.
		UserKuLevelResult result = new UserKuLevelResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String t2 = LenjoyUtil.getTimestamp();
		// The SecurityCode and the Time field share t2, so both are built from the same timestamp.
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(t2));
		JSONObject obj = new JSONObject();
		try {
			String account = SharedStatic.user==null?"":SharedStatic.user.getString("account");
			obj.put("Cmd", "getUserKuLevel");
			obj.put("Time", t2);
			JSONObject objss = new JSONObject();
			objss.put("userPhone", account);
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("Package", obj.toString());
		result.setParams(params);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E t, int completeSerial) {
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean consume = true;

		switch (message.getSerialNum()) {
		case UserKuLevelResult.SerialNum:
			Bundle bPlus = new Bundle();
            UserKuLevelResult pRet =  (UserKuLevelResult)message;
            bPlus.putInt("retcode", pRet.retcode);
            // data_body is null unless the reply's Retcode was 100.
            bPlus.putString("data_body", pRet.dataBody);
            bService.dispatchEvent(DefaultConsts.UPDATEUI_USERKULEVEL, bPlus);
			break;
		default:
			consume = false;
			break;
		}

		return consume;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService taskService) {
		// Returns true for every serial number, so other results are reported as consumed too, but
		// only this action's serial sends the event.
		if (message.getSerialNum() == UserKuLevelResult.SerialNum) {
			Bundle bPlus = new Bundle();
			bPlus.putInt("retcode", -1);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_USERKULEVEL, bPlus);
		}
		return true;
	}

	public final class UserKuLevelResult extends HttpPlugin {

		/**
		 * @Fields SerialNum : 流水号
		 */
		public final static int SerialNum = -12182;

		public int retcode;
		public String dataBody;

		public UserKuLevelResult(String url) {
			super(url);
			retcode = -1;
		}

		@Override
		public void cancelData() throws IOException {
		}

		@Override
		public boolean parseData(byte[] buffer) throws Exception {
			if (buffer != null) {
				String json = new String(buffer, "utf-8");
				LenjoyLog.i("UserKuLevelAction", "用户数据==========" + json);
				JSONObject obj = new JSONObject(json);
				this.retcode = obj.getInt("Retcode");
				if (this.retcode == 100){
					// Body is kept as JSON text so it fits in the Bundle string read by ioHandle.
					this.dataBody = obj.getJSONObject("Body").toString();
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] buffer, int downLoadSize, int paragraphSize) throws Exception {
			return false;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

    }

}
