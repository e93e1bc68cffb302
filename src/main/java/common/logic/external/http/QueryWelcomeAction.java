/*
 * Fetches a welcome message from the HTTP interface and, when one arrives, stores it and notifies
 * the user. The work runs in two stages. First, start submits a queryWelcome request. On a success
 * reply, ioHandle records today's date as the welcome date and, if parseData built a message,
 * submits an AddWelcomeInfoTask. ioHandle treats serial 65581 as that task's result and sends an
 * IM event of type 7 to the UI, then shows a notification. A failed HTTP request is only logged.
 */
package common.logic.external.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.zjtelecom.lenjoy.ui.list.InWelcomeMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.preference.LenjoyOnline;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.task.AddWelcomeInfoTask;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryWelcomeAction extends AbstractAction<LenjoyService> {

	public QueryWelcomeAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandle = true;
		switch(message.getSerialNum()) {
		case PostWelocomeResult.SerialNum:
			LenjoyLog.i("back", "===========PostWelocomeResult ioHandle");
			PostWelocomeResult result = (PostWelocomeResult) message;
			// The welcome date is set on any success reply, even one with empty TEXT. It therefore
			// records that the query succeeded, not that a message was shown.
			if(result.retcode == 100) {
				LenjoyOnline prefs = LenjoyOnline.getInstance(bService);
				prefs.setWelcomeDate(CommonUtil.getNowDate());
				// message is null when TEXT was empty, and then no database task is queued.
				if(result.message != null) {
					//向数据库添加欢迎消息记录，并显示消息通知栏
					bService.ioService.requestService(new AddWelcomeInfoTask(bService,result.message), getBindSerial());
				}
			}
			break;
		// This number is matched as a literal and cast to AddWelcomeResult, so only that task's
		// results may carry it.
		case 65581:
			AddWelcomeInfoTask.AddWelcomeResult addinresult = (AddWelcomeInfoTask.AddWelcomeResult) message;
			Bundle bundle = new Bundle();
			// Type 7 appears both here and in showImNotification, and the two must change
			// together.
			bundle.putInt("im_type", 7);
			bundle.putString("im_message", addinresult.message);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_IM_RECVIM, bundle);
			bService.showImNotification(7, "玩库", addinresult.message);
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
		switch(result.getSerialNum()) {
		case PostWelocomeResult.SerialNum:
			// Only logs. The welcome date is untouched, so it advances only on a success reply.
			LenjoyLog.i("back", "===========queryWelcomeAction exception"+result.getError().getMessage());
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
		// This request has no Body and carries only Cmd and Time.
		PostWelocomeResult presult = new PostWelocomeResult("http://api.service.example/index.php/interface/index");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject dataobj = new JSONObject();
		try {
			dataobj.put("Cmd", "queryWelcome");
			dataobj.put("Time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========queryWelcomeAction request:" + dataobj.toString());
		params.put("Package", dataobj.toString());
		presult.setParams(params);
		bService.ioService.requestService(new HttpTask(presult), getBindSerial());
	}

	@Override
	public <E> void start(E object, int delay) {
		
	}

	/**
	 * Package-private result for the welcome query. Its message field is filled only when the
	 * success body has non-empty TEXT.
	 */
	final class PostWelocomeResult extends HttpPlugin {
		
		public static final int SerialNum = -12247;
		
		/**
		 * Stays -1 until a reply is parsed.
		 */
		public int retcode = -1;
		
		public InWelcomeMessageHistory message;

		public PostWelocomeResult(String url) {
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
				LenjoyLog.i("back", "===========PostWelocomeResult response:" + packageStr);
				JSONObject packageobj = new JSONObject(packageStr);
				//解析数据体
				retcode = packageobj.getInt("Retcode");
				if(retcode == 100) {
					JSONObject body = packageobj.getJSONObject("Body");
					// getString throws when TEXT is absent, so a success body must carry the key
					// even when it is empty.
					String text = body.getString("TEXT");
					if(!TextUtils.isEmpty(text)) {
						//接收到了欢迎消息
						message = (InWelcomeMessageHistory) MessageType.IN_WELCOME.loadByJSON(bService, body);
					}
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] data, int off, int len) throws Exception {
			// Returns false; replies are read only by the whole-buffer parseData.
			return false;
		}

		@Override
		public void cancelData() throws IOException {
			
		}
		
	}

}
