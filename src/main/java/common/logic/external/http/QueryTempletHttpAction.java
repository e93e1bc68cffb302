package common.logic.external.http;

import android.os.Bundle;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.preference.LenjoyOnline;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.result.HttpDayAnnounceResult;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询模板消息（type 为 DayAnnounce 时即每日一训）：新的一条存入消息记录，并回 -4096 通知有新消息
 */
public class QueryTempletHttpAction extends AbstractAction<LenjoyService> {

	public QueryTempletHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E t) {
		Bundle data = t instanceof Bundle ? (Bundle) t : new Bundle();
		HttpDayAnnounceResult result = new HttpDayAnnounceResult(bService);
		result.type = data.getString("type");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "queryTemplet");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			objss.put("type", result.type);
			objss.put("Lastdate", LenjoyOnline.getInstance(bService).getTempleVersion());
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========queryTemplet request:" + obj.toString());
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
		case HttpDayAnnounceResult.SerialNum: {
			HttpDayAnnounceResult result = (HttpDayAnnounceResult) message;
			if (result.retcode == 100 && result.message != null) {
				result.message.save(new MessageDao(bService));
				Bundle b = new Bundle();
				b.putString("im_message", result.type);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_IM_RECVIM, b);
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
		case HttpDayAnnounceResult.SerialNum:
			LenjoyLog.i("back", "===========queryTemplet exception " + message.getError());
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}
}
