/*
 * Fetches the calls array from the getCalls endpoint. start signs a fixed platformId with
 * RechargeHelper.signParams, appends the result to the query string and queues a GBKHttpTask.
 * GetCallsResult decodes the GBK response. ioHandle forwards its retcode and the array as text in
 * an UPDATEUI_GETCALLS event, and a failed request sends retcode -100 to the same event.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCallsHttpAction extends AbstractAction<LenjoyService>{

	public GetCallsHttpAction(LenjoyService bindService) {
		super(bindService);
	}

	@Override
	public void create() {
		
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService ioService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		case GetCallsResult.SerialNum:
			Bundle b = new Bundle();
			GetCallsResult result1 = (GetCallsResult) message;
			b.putInt("retcode", result1.retcode);
			// calls is set only on success, so any other outcome sends a null result.
			b.putString("result", result1.calls != null ? result1.calls.toString() : null);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GETCALLS, b);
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
		case GetCallsResult.SerialNum:
			taskResult.getError().printStackTrace();
			Bundle b = new Bundle();
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_GETCALLS, b);
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public <E> void start(E params) {
		// The params argument is not read; each call sends the same signed request.
		String url = "http://203.0.113.20:8180/portal_server/getCalls?";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("platformId", "YOUR_PLATFORM_ID");
		url += RechargeHelper.signParams(map);			
		LenjoyLog.i("back", "GetCallsHttpAction.............."+url);
		GetCallsResult getCallsResult = new GetCallsResult(url);
		bService.ioService.requestService(new GBKHttpTask(getCallsResult), getBindSerial());
	}
	
	@Override
	public <E> void start(E params, int serial) {
		
	}

	public final class GetCallsResult extends HttpPlugin {

		public static final int SerialNum = -12216;

		public int retcode = -1;
		public JSONArray calls;

		public GetCallsResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			LenjoyLog.i("back", "========parseData===getCalls response:");
			if (data != null) {
				// The body is decoded as GBK, matching the GBKHttpTask used in start.
				String response = new String(data, "GBK");
				LenjoyLog.i("back", "===========getCalls response:"+response);
				JSONObject jsonObject = new JSONObject(response);
				retcode = jsonObject.getInt("resultcode");
				// resultcode 1 is mapped to 100 for the UI; any other value is passed through as
				// is, e.g. {"resultcode":0} leaves retcode 0 and calls null. Null data leaves
				// retcode at -1.
				if(retcode == 1){
					retcode = 100;
					calls = jsonObject.getJSONArray("calls");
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
