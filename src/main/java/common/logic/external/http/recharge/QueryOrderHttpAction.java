/*
 * Looks up one order by orderSeq. start reads the sequence from a Bundle, signs it with a fixed
 * platformId via RechargeHelper.signParams, and queues a GBKHttpTask. QueryOrderResult parses the
 * GBK reply, and ioHandle sends its retcode and the raw response text in an UPDATEUI_QUERYORDER
 * event. A failed request sends retcode -100 to the same event.
 */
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

public class QueryOrderHttpAction extends AbstractAction<LenjoyService>{

	public QueryOrderHttpAction(LenjoyService bindService) {
		super(bindService);
	}

	@Override
	public void create() {

	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService ioService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case QueryOrderResult.SerialNum:
			LenjoyLog.i("back", "ioHandle-----QueryOrderHttpAction");
			Bundle b = new Bundle();
			QueryOrderResult result = (QueryOrderResult) message;
			b.putInt("retcode", result.retcode);
			b.putString("result", result.result);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERYORDER, b);
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService ioService) {
		// Only this action's own serial number gets the -100 event; the method returns false on
		// both paths.
		if (taskResult.getSerialNum() != QueryOrderResult.SerialNum) {
			return false;
		}
		taskResult.getError().printStackTrace();
		Bundle b = new Bundle();
		b.putInt("retcode", -100);
		bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERYORDER, b);
		return false;
	}

	@Override
	public <E> void start(E params) {
		// Without a Bundle no request is made and no event is sent.
		if(params == null || !(params instanceof Bundle)){
			return;
		}
		String orderSeq = ((Bundle) params).getString("orderSeq");
		
		String url = "http://203.0.113.20:8180/portal_server/queryOrder?";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderSeq", orderSeq);
		map.put("platformId", "YOUR_PLATFORM_ID");
		url += RechargeHelper.signParams(map);			
		LenjoyLog.d("back", "QueryOrderHttpAction.............."+url);
		QueryOrderResult queryOrderResult = new QueryOrderResult(url);
		bService.ioService.requestService(new GBKHttpTask(queryOrderResult), getBindSerial());
	}
	
	@Override
	public <E> void start(E params, int serial) {
		
	}

	private final class QueryOrderResult extends HttpPlugin {

		public static final int SerialNum = -12214;

		public int retcode = -1;
		public String result;

		public QueryOrderResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			LenjoyLog.i("back", "========parseData===queryOrder response:");
			if (data != null) {
				String response = new String(data, "GBK");
				LenjoyLog.i("back", "===========queryOrder response:"+response);
				JSONObject jsonObject = new JSONObject(response);
				retcode = jsonObject.getInt("resultcode");
				// On resultcode 1, result holds the whole raw response rather than a parsed field.
				// Otherwise result stays null and retcode keeps the server's code, or -1 when data
				// is null.
				if(retcode == 1){
					retcode = 100;
					result = response;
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
