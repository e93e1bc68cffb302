/*
 * Fetches the online menu and caches it locally through OnlineMenuDao. start sends getOnlineMenu
 * with the Lastdate the DAO holds. parseData writes the Body of a successful reply and its
 * Lastdate back into the same DAO. ioHandle then dispatches SERVICEACTION_GET_ONLINE_MENU carrying
 * only the retcode, so the menu itself stays in the DAO. Failures dispatch the same event with
 * retcode -100.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.dao.OnlineMenuDao;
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
 * 获取在线菜单数据
 */
public class GetOnlineMenuAction extends AbstractAction<LenjoyService>{

	/**
	 * Shared by start, which reads the last date, and by the nested result's parseData, which
	 * saves new data through the outer instance.
	 */
	OnlineMenuDao mDao;
	public GetOnlineMenuAction(LenjoyService baseService) {
		super(baseService);
		
		mDao = new OnlineMenuDao(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean result = true;
		switch (message.getSerialNum()) {
		case GetOnlineMenuResult.SerialNum:
			LenjoyLog.i("back", "===========GetOnlineMenu iohandle");
			Bundle bundle = new Bundle();
			GetOnlineMenuResult getNodeListResult = (GetOnlineMenuResult)message;
			bundle.putInt("retcode", getNodeListResult.retcode);
			// The event carries no menu content, only the retcode.
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_GET_ONLINE_MENU, bundle);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case GetOnlineMenuResult.SerialNum:
			LenjoyLog.i("back", "===========GetOnlineMenu exception"+taskResult.getError().getMessage());
			Bundle bundle = new Bundle();
			bundle.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_GET_ONLINE_MENU, bundle);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void create() {
		
	}

	/**
	 * Unlike the other requests here, the argument is not read and a request is queued on every
	 * call.
	 */
	@Override
	public <E> void start(E parames) {
		GetOnlineMenuResult result = new GetOnlineMenuResult("http://203.0.113.10:8080/wanku/client_api.htm");
		
		HashMap<String, String> task_params = new HashMap<String, String>();
		task_params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		task_params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		
		// Sent as Lastdate, and parseData updates the stored date after each successful reply that
		// has a Body.
		String lastDate = mDao.getLastDate();
		JSONObject json = new JSONObject();
		try {
			json.put("Cmd", "getOnlineMenu");
			json.put("Time", timestamp);

			JSONObject sub_body=new JSONObject();
			sub_body.put("Lastdate", lastDate);
			json.put("Body", sub_body);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		LenjoyLog.i("back", "===========GetOnlineMenu request:"+json.toString());
		task_params.put("Package", json.toString());
		result.setParams(task_params);
		
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E parames, int flags) {
		
	}
	
	/** 返回类 */
	public final class GetOnlineMenuResult extends HttpPlugin{
		/**
		 * Serial number that routes this result to this action's switch cases.
		 */
		public static final int SerialNum = -12184;
		
		public int retcode;
		public int code;
		/**
		 * msg ends up holding the whole Body object as JSON text after a successful reply.
		 */
		public String msg;
		
		public GetOnlineMenuResult(String httpurl) {
			super(httpurl);
			retcode = -1;
			code = 0;
			msg = "";
		}
		
		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		/** 解析响应数据 */
		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			if (responseData != null) {
				String jsonText = new String(responseData, "utf-8");
				LenjoyLog.i("back", "===========GetOnlineMenu response:"+jsonText);
				JSONObject json = new JSONObject(jsonText);
				retcode = json.getInt("Retcode");
				if (retcode == 100) {
					// optJSONObject gives null when Body is missing or not an object; then nothing
					// is stored, but retcode 100 is still reported.
					json = json.optJSONObject("Body");
					if (json != null) {
						// getString throws if Body lacks Lastdate, so such a reply fails before
						// the DAO is touched.
						String time = json.getString("Lastdate");
						msg = json.toString();
						// The full Body text and its Lastdate are saved together, and that date is
						// what the next start sends.
						mDao.setData(msg, time);
					}
				}
			}
			return true;
		}
		
		/** 解析响应数据 */
		@Override
		public boolean parseData(byte[] responseData, int length, int flag) throws Exception {
			// Returns false without reading the data.
			return false;
		}
		
		public void cancelData() throws IOException {
			
		}
	}

}
