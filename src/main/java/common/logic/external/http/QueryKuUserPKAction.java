/*
 * Asks the server for the user's PK coin information with the queryKuUserPK command and passes the
 * answer to the UI. start packs the account phone and a fixed pkMode into a JSON package and
 * submits it as an HttpTask to the service's I/O queue. QueryKuUserPKResult parses the reply and
 * keeps the Body text only when Retcode is 100. ioHandle sends retcode and data_body as
 * UPDATEUI_QUERY_POINTEXCHANGE, and exceptionCaught sends -100 on the same event.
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

/**
 * 功能描述：查询PK酷币信息接口
 */
public class QueryKuUserPKAction extends AbstractAction<LenjoyService> {

	public QueryKuUserPKAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E data) {
		QueryKuUserPKResult ioResult = new QueryKuUserPKResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		paramMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject obj = new JSONObject();
		try {
			// With no logged-in user, userPhone is sent as an empty string.
			String mobilephone = SharedStatic.user == null?"":SharedStatic.user.getString("account");
			obj.put("Cmd", "queryKuUserPK");
			obj.put("Time", time);
			JSONObject body = new JSONObject();
			body.put("userPhone",mobilephone);
			// pkMode is sent as the string "1", not as a JSON number.
			body.put("pkMode", "1");
			obj.put("Body", body);
			LenjoyLog.i("back", "QueryKuUserPKAction start----"+body.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		paramMap.put("Package",obj.toString());
		ioResult.setParams(paramMap);
		bService.ioService.requestService(new HttpTask(ioResult),
				getBindSerial());
	}

	@Override
	public <E> void start(E data, int delay) {
		
	}
	
	
	public final class QueryKuUserPKResult extends HttpPlugin {
		
		/**
		 * ioHandle and exceptionCaught compare result serials against this value to pick this
		 * reply out from other task results.
		 */
		public static final int SerialNum = -12183;
		public int retcode = -1;
		public String dataBody = null;

		public QueryKuUserPKResult(String path) {
			super(path);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] dat) throws Exception {
			if (dat != null) {
				String str = new String(dat, "utf-8");
				LenjoyLog.i("QueryKuUserPKAction", "PK=========="+str);
				JSONObject obj = new JSONObject(str);
				retcode = obj.getInt("Retcode");
				// Body is read only on Retcode 100. On any other code, dataBody stays null and a
				// reply without Body does not make getJSONObject throw.
				if(retcode ==100){
					dataBody = obj.getJSONObject("Body").toString();
				}
			}
			return true;
		}
		
		@Override
		public boolean parseData(byte[] bytes, int count, int flag)
				throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {

		}
	}


	@Override
	public boolean ioHandle(ITaskResult result, TaskService pool) {
		boolean flag = true;
		switch (result.getSerialNum()) {
		case QueryKuUserPKResult.SerialNum: {
			LenjoyLog.i("back", "QueryKuUserPKAction ioHandle----");
			Bundle b = new Bundle();
			QueryKuUserPKResult res = (QueryKuUserPKResult) result;
			b.putInt("retcode", res.retcode);
			// data_body is null unless the reply had Retcode 100, so listeners need to check
			// retcode before using it.
			b.putString("data_body", res.dataBody);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_POINTEXCHANGE, b);
			break;
		}
		default:
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService pool) {
		boolean flag = true;
		switch (result.getSerialNum()) {
		case QueryKuUserPKResult.SerialNum: {
			LenjoyLog.i("back", "QueryKuUserPKAction exceptionCaught----");
			Bundle b = new Bundle();
			// Listeners receive -100 for a failed request. Unlike ioHandle, no data_body key is
			// put.
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_POINTEXCHANGE, b);
			break;
		}
		default:
			// Results of other serials are left unhandled and report false.
			flag = false;
		}

		return flag;
	}

	
}
