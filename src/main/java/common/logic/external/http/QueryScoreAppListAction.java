/*
 * Downloads the list of score apps with queryScoreAppList and caches it per account. start reads
 * the account's last-sync date from BasePreferenceDao and sends it with TYPE 1 to the score
 * server. When Retcode is 100, QueryScoreAppListResult.parseData writes the Body and its Lastdate
 * back through a BasePreferenceDao for the current account, so the next start sends that newer
 * date. ioHandle and exceptionCaught then only notify the UI with a retcode on
 * UPDATEUI_QUERY_SCORE_APPLIST, and the event carries no list data.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：查询积分应用列表，成功后保存到本地
 */
public class QueryScoreAppListAction extends AbstractAction<LenjoyService> {

	public QueryScoreAppListAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E data) {
		// Unlike the other commands here, this one is posted to the score server's interface path.
		// It still uses the same Token, SecurityCode and Package parameters.
		QueryScoreAppListResult ioResult = new QueryScoreAppListResult("http://scores.example/app/index.php/interface/index");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		paramMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "queryScoreAppList");
			obj.put("Time", time);
			
			JSONObject body = new JSONObject();
			// With no logged-in user, the stored date is looked up under an empty account string.
			String account = SharedStatic.user == null?"":SharedStatic.user.getString("account");
			BasePreferenceDao dao = new BasePreferenceDao(bService, account);
			String lastDate = dao.getAppListLastdate();
			// When Util.isEmpty reports the stored date empty, "0" is sent instead. An account
			// that never synced therefore asks with Lastdate "0".
			if(Util.isEmpty(lastDate)){
				lastDate = "0";
			}
			body.put("Lastdate", lastDate);
			body.put("TYPE", 1);
			obj.put("Body",body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========getscoreapplist request:"+obj.toString());
		paramMap.put("Package",obj.toString());
		ioResult.setParams(paramMap);
		bService.ioService.requestService(new HttpTask(ioResult), getBindSerial());
	}

	@Override
	public <E> void start(E data, int delay) {
	}


	public final class QueryScoreAppListResult extends HttpPlugin{
		
		public static final int SerialNum = -12230;
		/**
		 * Stays -1 when the reply is null, and that value is what ioHandle forwards.
		 */
		public int retcode = -1;

		public QueryScoreAppListResult(String path) {
			super(path);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] dat) throws Exception {
			if(dat!=null){
				String str = new String(dat, "utf-8");
				LenjoyLog.i("back", "===========getscoreapplist response:"+str);
				JSONObject obj = new JSONObject(str);
				retcode = obj.getInt("Retcode");
				if(retcode==100){
					JSONObject jsonObj = obj.getJSONObject("Body");
					// The account is read again at reply time, so the data is stored under whoever
					// is logged in when the reply is parsed.
					String account = SharedStatic.user == null?"":SharedStatic.user.getString("account");
					BasePreferenceDao dao = new BasePreferenceDao(bService, account);
					// The whole Body is stored as text and its Lastdate separately. A Body without
					// Lastdate makes getString throw out of parseData after the list was already
					// saved.
					dao.setAppListData(jsonObj.toString());
					dao.setAppListLastdate(jsonObj.getString("Lastdate"));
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
		case QueryScoreAppListResult.SerialNum: {
			LenjoyLog.i("back", "===========getscoreapplist iohandle");
			Bundle b = new Bundle();
			QueryScoreAppListResult res = (QueryScoreAppListResult) result;
			// Only the retcode is sent. The list itself sits in the preferences written by
			// parseData on success.
			b.putInt("retcode", res.retcode);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_SCORE_APPLIST, b);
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
		case QueryScoreAppListResult.SerialNum: {
			LenjoyLog.i("back", "===========getscoreapplist exception"+result.getError().getMessage());
			Bundle b = new Bundle();
			// A failed request gives -100, and the cached list and date are left as they were.
			b.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_SCORE_APPLIST, b);
			break;
		}
		default:
			flag = false;
		}

		return flag;
	}

	
}
