/*
 * Fetches a list of apps for the logged-in account, caches the raw list string through
 * TopAppListDao, and tells listeners the outcome through a retcode. start refreshes userID from
 * SharedStatic.user, then sends a searchScoreAppList request for search type 4, page 0 and up to
 * 100 entries. parseData, running on the inner result, stores the appList string under the current
 * userID on retcode 100. ioHandle dispatches SERVICEACTION_QUERY_TOP_APPLIST with the parsed
 * retcode, and exceptionCaught dispatches it with -100 instead.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.data.dao.TopAppListDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTopAppListAction extends AbstractAction<LenjoyService>
{
	/**
	 * Created once in the constructor and used by the inner result to persist the list.
	 */
	TopAppListDao mDao;
	/**
	 * Account captured at construction, or empty when no user is set; start overwrites it before
	 * each request, and parseData reads it when the reply arrives.
	 */
	String userID = SharedStatic.user==null ? "" : SharedStatic.user.getString("account");
	public QueryTopAppListAction(LenjoyService aService)
	{
		super(aService);
		mDao = new TopAppListDao(aService);
	}

	@Override
	public void create()
	{
	}

	@Override
	public boolean ioHandle(ITaskResult aResult,TaskService aService)
	{
		boolean isHandle = true;
		switch(aResult.getSerialNum())
		{
			case QueryTopAppListResult.SerialNum:
			{
				LenjoyLog.i("back", "===========gettopapplist iohandle");
				QueryTopAppListResult result = (QueryTopAppListResult) aResult;
				Bundle bundle = new Bundle();
				// Dispatched for any retcode, including non-100 codes and the -1 left when the
				// buffer was null; listeners decide what to do from the value.
				bundle.putInt("retcode", result.retcode);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TOP_APPLIST, bundle);
				break;
			}
			
			default:
				isHandle = false;
				break;
		}
		return isHandle;
	}
	
	@Override
	public boolean exceptionCaught(ITaskResult aResult,TaskService aService){
		boolean isHandle = true;
		switch (aResult.getSerialNum()) {
			case QueryTopAppListResult.SerialNum:{
				LenjoyLog.i("back", "===========gettopapplist exception"+aResult.getError().getMessage());
				Bundle bundle = new Bundle();
				// -100 marks a failed request and does not come from the server reply.
				bundle.putInt("retcode", -100);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TOP_APPLIST, bundle);
				break;
			}
			
			default:
				isHandle = false;
				break;
		}
		return isHandle;
	}

	@Override
	public <E> void start(E param)
	{
		QueryTopAppListResult result = new QueryTopAppListResult("http://203.0.113.29:8080/app/client_api.htm");
		HashMap<String, String> mapParams=new HashMap<String, String>();
		mapParams.put("Token", "dev");
		String time=LenjoyUtil.getTimestamp();
		mapParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		
		JSONObject reqObj=new JSONObject();
		try
		{
			reqObj.put("Cmd", "searchScoreAppList");
			reqObj.put("Time", time);
			JSONObject objss = new JSONObject();
			// Re-read here so a login after construction is picked up; with no user, the request
			// carries an empty userPhone.
			userID = SharedStatic.user==null ? "" : SharedStatic.user.getString("account");
			objss.put("userPhone", userID);
			objss.put("searchType", 4);
			objss.put("page", 0);
			// Paging is fixed at the first page of 100 entries, so entries beyond that are never
			// requested.
			objss.put("pagesize", 100);
			reqObj.put("Body", objss);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		LenjoyLog.i("back", "===========gettopapplist request:"+reqObj.toString());
		mapParams.put("Package", reqObj.toString());
		result.setParams(mapParams);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E aParams, int anRequest){
		
	}
	
	@SuppressWarnings("unused")
	public final
	class QueryTopAppListResult extends HttpPlugin
	{
		public static final int SerialNum = -12229;
		public int retcode =-1;
		
		public QueryTopAppListResult(String aUrl)
		{
			super(aUrl);
		}

		@Override
		public int getSerialNum()
		{
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] buffer) throws Exception

		{
			if (buffer != null) {
				String s = new String(buffer, "utf-8");
				LenjoyLog.i("back", "===========gettopapplist response:"+s);
				JSONObject json = new JSONObject(s);
				retcode=json.getInt("Retcode");
				if(retcode==100){
					json=json.getJSONObject("Body");
					// If Body has no appList, the empty string is stored and replaces any list
					// cached earlier for this user.
					String result = "";
					if(json.has("appList")){
						result = json.getString("appList");
					}
					// Reads the enclosing action's mDao and userID, which is possible because this
					// is a non-static inner class; userID is whatever the most recent start set.
					mDao.setAppListData(result, userID);
				}
			}
			// Returns true in every case; the outcome reaches listeners through retcode.
			return true;
		}

		@Override
		public boolean parseData(byte[] paramArrayOfByte, int paramInt1,
				int paramInt2) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}


	}
}
