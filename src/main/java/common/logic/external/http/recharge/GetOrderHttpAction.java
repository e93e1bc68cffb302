package common.logic.external.http.recharge;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpPlugin;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.RechargeHelper;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 生成充值订单：回 -4042 {event_action, retcode, result}；成功时 result 为订单（JSON），否则为失败说明
 */
public class GetOrderHttpAction extends AbstractAction<LenjoyService> {

	public GetOrderHttpAction(LenjoyService bindService) {
		super(bindService);
	}

	@Override
	public void create() {

	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService ioService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case GetOrderResult.SerialNum:
			GetOrderResult result = (GetOrderResult) message;
			Bundle b = new Bundle();
			b.putString("event_action", "GetOrderHttpAction");
			b.putInt("retcode", result.retcode);
			b.putString("result", result.result);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GETORDER, b);
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService ioService) {
		boolean isHandle = true;
		switch (taskResult.getSerialNum()) {
		case GetOrderResult.SerialNum:
			LenjoyLog.i("back", "===========getOrder exception " + taskResult.getError());
			Bundle b = new Bundle();
			b.putString("event_action", "GetOrderHttpAction");
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GETORDER, b);
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public <E> void start(E params) {
		if (params == null || !(params instanceof Bundle)) {
			return;
		}
		Bundle bundle = (Bundle) params;
		String url = "http://203.0.113.20:8180/portal_server/getOrder?";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hcid", bundle.getString("hcid"));
		map.put("imei", bundle.getString("imei"));
		map.put("phoneNum", bundle.getString("phoneNum"));
		map.put("userTel", bundle.getString("userTel"));
		map.put("platformId", "YOUR_PLATFORM_ID");
		url += RechargeHelper.signParams(map);
		LenjoyLog.d("back", "GetOrderHttpAction.............." + url);
		GetOrderResult getOrderResult = new GetOrderResult(url);
		bService.ioService.requestService(new GBKHttpTask(getOrderResult), getBindSerial());
	}

	@Override
	public <E> void start(E params, int serial) {

	}

	public final class GetOrderResult extends HttpPlugin {

		public static final int SerialNum = -12215;

		public int retcode = -1;
		public String result;

		public GetOrderResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			if (data != null) {
				String response = new String(data, "GBK");
				LenjoyLog.i("back", "===========getOrder response:" + response);
				JSONObject jsonObject = new JSONObject(response);
				retcode = jsonObject.getInt("resultcode");
				if (retcode == 1) {
					retcode = 100;
					result = response;
				} else {
					result = jsonObject.optString("resultmsg", null);
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] extra, int rsp, int howlong) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {

		}
	}
}
