/*
 * Fetches announcements with the queryScoreType command and tracks which announcement version the
 * client already has. start sends LenjoyOnline's stored announce version as Lastdate, together
 * with the account's province code. QueryScoreTypeResult keeps the Body text and its Lastdate when
 * Retcode is 100. ioHandle then saves that Lastdate as the new announce version and dispatches
 * retcode and data_body on SERVICEACTION_QUERYSCORETYPE. For Retcode 101 the same event goes out
 * with an empty Bundle, while any other code or a failed request dispatches nothing.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyOnline;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：查询公告
 */
public class QueryScoreTypeAction extends AbstractAction<LenjoyService> {

	public QueryScoreTypeAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E data) {
		QueryScoreTypeResult ioResult = new QueryScoreTypeResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		paramMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "queryScoreType");
			obj.put("Time", time);
			JSONObject body = new JSONObject();
			String account = SharedStatic.user == null?"":SharedStatic.user.getString("account");
			LenjoyOnline online = LenjoyOnline.getInstance(bService);
			BasePreferenceDao dao = new BasePreferenceDao(bService, account);
			int hcode = dao.getHCode();
			// The version sent here is the one ioHandle saved after the previous Retcode 100
			// reply.
			body.put("Lastdate", online.getAnnounceVersion());
			body.put("province", hcode);
			obj.put("Body",body);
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
	
	
	final class QueryScoreTypeResult extends HttpPlugin {
		
		public static final int SerialNum = -12248;
		/**
		 * Body's Lastdate, set only on Retcode 100. ioHandle stores it as the announce version.
		 */
		public String lastDate = null;
		public int retcode = -1;
		
		private String dataBody;

		public QueryScoreTypeResult(String path) {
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
				JSONObject obj = new JSONObject(str);
				retcode = obj.getInt("Retcode");
				// 100为成功，成功后取公告的唯一标识
				if(retcode==100){
					// obj is reassigned to Body, so dataBody and lastDate both come from Body, not
					// from the outer reply.
					obj = obj.getJSONObject("Body");
					dataBody = obj.toString();
					lastDate = obj.getString("Lastdate");
					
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
		case QueryScoreTypeResult.SerialNum: {
			Bundle b = new Bundle();
			QueryScoreTypeResult res = (QueryScoreTypeResult) result;
			// The new version is saved before the dispatch, so any start issued by a listener
			// already sends this Lastdate.
			if(res.retcode == 100){
				LenjoyOnline online = LenjoyOnline.getInstance(bService);
				online.setAnnounceVersion(res.lastDate);
				b.putInt("retcode", res.retcode);
				b.putString("data_body", res.dataBody);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERYSCORETYPE, b);
			}else if(res.retcode == 101){
				// Retcode 101 dispatches an empty Bundle, so listeners find no retcode key, and
				// getInt on it yields 0.
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERYSCORETYPE, b);
			}
			break;
		}
		default:
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService pool) {
		// A failed request dispatches nothing, and true is returned for every serial.
		return true;
	}

	
}
