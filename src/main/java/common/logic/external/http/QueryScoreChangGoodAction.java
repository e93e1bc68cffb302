/*
 * Fetches the goods that can be bought with score points via queryScoreChangGood. The constructor
 * opens the private "score_chang" SharedPreferences, and start reads the goodlist_lastdate and
 * good_list entries from it to choose the Lastdate to send, along with a province code from
 * BasePreferenceDao. Nothing in this class writes those two entries. QueryScoreChangGoodResult
 * keeps the Body text when Retcode is 100. ioHandle forwards retcode and data_body on
 * UPDATEUI_QUERY_SCORECHANGGOOD, and exceptionCaught sends -100 on the same event.
 */
package common.logic.external.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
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
 * 功能描述：查询积分可以兑换的商品列表
 */
public class QueryScoreChangGoodAction extends AbstractAction<LenjoyService>{

	/**
	 * Opened once per action instance in the constructor and read on each start.
	 */
	private SharedPreferences preference ;
	
	public QueryScoreChangGoodAction(LenjoyService baseService) {
		super(baseService);
		preference = baseService.getSharedPreferences("score_chang",Context.MODE_PRIVATE);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E data) {
		QueryScoreChangGoodResult ioResult = new QueryScoreChangGoodResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Without a logged-in user, start returns before any request is queued. No event is
		// dispatched at all, neither success nor -100.
		if (SharedStatic.user == null) {
			return;
		}
		String phone = SharedStatic.user.getString("account");
		BasePreferenceDao dao = new BasePreferenceDao(bService, phone);
		// hcode is read from the account's preferences and goes out as the province field.
		int hcode = dao.getHCode();
		paramMap.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		paramMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject obj = new JSONObject();
		try {
			// The date defaults to "0" when none is stored. Even a stored date is replaced by "0"
			// below if good_list is missing, so both entries must be present for a non-zero
			// Lastdate.
			String lastDate = preference.getString("goodlist_lastdate", "0");
			String goodList = preference.getString("good_list", null);
			// 本地没有商品列表时从头拉取
			if(goodList == null){
				lastDate = "0";
			}
			obj.put("Cmd", "queryScoreChangGood");
			obj.put("Time", time);
			JSONObject body = new JSONObject();
			body.put("Lastdate",lastDate);
			body.put("province", hcode);
			obj.put("Body",body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LenjoyLog.i("back", "===========getcorechang good request:"+obj.toString());
		
		paramMap.put("Package",obj.toString());
		ioResult.setParams(paramMap);
		bService.ioService.requestService(new HttpTask(ioResult), getBindSerial());
	}

	@Override
	public <E> void start(E data, int delay) {
	}

	public final class QueryScoreChangGoodResult extends HttpPlugin{
		
		/**
		 * ioHandle and exceptionCaught compare against this serial to single out replies of this
		 * request.
		 */
		public static final int SerialNum = -12228;
		public int retcode = -1;
		public String dataBody = null;

		public QueryScoreChangGoodResult(String path) {
			super(path);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] dat) throws Exception {
			// A null reply returns true and leaves retcode at -1 and dataBody null.
			if(dat!=null){
				String str = new String(dat, "utf-8");
				LenjoyLog.i("back", "===========getscoreapplist response:"+str);
				JSONObject obj = new JSONObject(str);
				retcode = obj.getInt("Retcode");

				// Body is read only on Retcode 100, so any other code leaves dataBody null.
				if(retcode ==100){
					dataBody = obj.getJSONObject("Body").toString();
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] bytes, int count, int flag) throws Exception {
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
		case QueryScoreChangGoodResult.SerialNum: {
			LenjoyLog.i("back", "===========getscorechang good iohandle");
			Bundle b = new Bundle();
			QueryScoreChangGoodResult res = (QueryScoreChangGoodResult) result;
			b.putInt("retcode", res.retcode);
			// Listeners receive the raw Body text, or null when Retcode was not 100.
			b.putString("data_body", res.dataBody);
			LenjoyLog.i("back", "body:"+res.dataBody);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_SCORECHANGGOOD, b);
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
		case QueryScoreChangGoodResult.SerialNum: {
			LenjoyLog.i("back", "===========getcorechang good exception"+result.getError().getMessage());
			Bundle b = new Bundle();
			// For a failed request, listeners get -100 and no data_body key.
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_SCORECHANGGOOD, b);
			break;
		}
		default:
			// Results of other serials are not handled and report false.
			flag = false;
		}

		return flag;
	}
}
