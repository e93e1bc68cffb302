/*
 * Reports the user's coin, skill, equipment and experience values to the server with the
 * queryKuUser command. start reads the four values from a Bundle and wraps them, with the account
 * phone and device model, in a JSON package. It then hands an HttpTask carrying a
 * QueryKuUserResult to the service's I/O queue under this action's bind serial. The reply parser
 * keeps only the Retcode, and ioHandle or exceptionCaught forwards a retcode to the UI as
 * UPDATEUI_KUUSERACTION.
 */
package common.logic.external.http;

import android.os.Build;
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
 * 功能描述：提交用户酷币、技能、装备和经验数值
 */
public class QueryKuUserAction extends AbstractAction<LenjoyService> {

	public QueryKuUserAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E data) {
		// The caller must pass a Bundle. Keys it lacks read as 0, or 0.0 for expValue, through
		// Bundle's getters.
		Bundle param = (Bundle) data;
		int moneyValue = param.getInt("moneyValue");
		int skillValue = param.getInt("skillValue");
		int equipmentValue = param.getInt("equipmentValue");
		double expValue = param.getDouble("expValue");
		QueryKuUserResult ioResult = new QueryKuUserResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		// SecurityCode is derived from the same time string that goes into the package's Time
		// field, so the two stay matched only while both use this one value.
		paramMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject obj = new JSONObject();
		try {
			// With no logged-in user, userPhone is sent as an empty string instead of the request
			// being skipped.
			String mobilephone = SharedStatic.user == null?"":SharedStatic.user.getString("account");
			obj.put("Cmd", "queryKuUser");
			obj.put("Time", time);
			JSONObject body = new JSONObject();
			body.put("userPhone",mobilephone);
			body.put("moneyValue", moneyValue);
			body.put("skillValue", skillValue);
			body.put("equipmentValue", equipmentValue);
			// expValue goes out as a string, so 12.5 becomes "12.5", while the three int values go
			// as JSON numbers.
			body.put("expValue", expValue+"");
			String mos = Build.MODEL;
			body.put("phoneType", mos);
			obj.put("Body",body);
			
		} catch (JSONException e) {
			// A JSON error is only printed. The request is still sent with whatever fields were
			// put before the error.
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
	
	
	public final class QueryKuUserResult extends HttpPlugin {
		
		public static final int SerialNum = -12181;
		/**
		 * Stays -1 unless a reply is parsed. A null reply therefore reaches ioHandle as -1, the
		 * same code exceptionCaught sends.
		 */
		public int retcode = -1;
		public String dataBody = null;

		public QueryKuUserResult(String path) {
			super(path);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] dat) throws Exception {
			// A null body still returns true and leaves retcode at -1.
			if (dat != null) {
				String str = new String(dat, "utf-8");
				LenjoyLog.i("QueryKuUserAction", "数据入库========="+str);
				JSONObject obj = new JSONObject(str);
				retcode = obj.getInt("Retcode");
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
		// Only results carrying this action's serial are handled. Any other serial returns false.
		switch (result.getSerialNum()) {
		case QueryKuUserResult.SerialNum: {
			Bundle b = new Bundle();
			QueryKuUserResult res = (QueryKuUserResult) result;
			b.putInt("retcode", res.retcode);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_KUUSERACTION, b);
			break;
		}
		default:
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService pool) {
		// A failure of this request reaches the UI as retcode -1. The method returns true for
		// every serial, matched or not.
		if (result.getSerialNum() == QueryKuUserResult.SerialNum) {
			Bundle b = new Bundle();
			b.putInt("retcode", -1);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_KUUSERACTION, b);
		}
		return true;
	}

	
}
