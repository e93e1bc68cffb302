/*
 * Sends a queryTrafficHistory request for the logged-in account. On retcode 100, it passes the
 * returned history, package id, name and icon to the UI as an UPDATEUI_QUERY_TRAFFIC_HISTORY
 * event. start reads the account from SharedStatic.user, wraps it in the JSON body and queues an
 * HttpTask with this action's bind serial. parseData fills the result from optional body keys,
 * each left at its default when absent. Non-100 replies and failures are claimed as handled but
 * produce no event, so the UI keeps its previous state.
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
 * 查询流量产品的历史使用记录
 */
public class QueryTrafficHistoryAction extends AbstractAction<LenjoyService>
{
	public QueryTrafficHistoryAction(LenjoyService aService)
	{
		super(aService);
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
			case QueryTrafficHistoryResult.SerialNum:
			{
				LenjoyLog.i("back", "===========queryTrafficHistory iohandle");
				QueryTrafficHistoryResult result = (QueryTrafficHistoryResult) aResult;
				if (result.retcode == 100) {
					Bundle bundle = new Bundle();
					// Keys absent from the reply leave these fields null, and putString stores the
					// null as it is, so receivers must allow for missing values.
					bundle.putString("traffic_history", result.orderedHistory);
					bundle.putString("traffic_id", result.trafficID);
					bundle.putString("traffic_name", result.name);
					bundle.putString("traffic_icon", result.icon);
					bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_TRAFFIC_HISTORY, bundle);
				}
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
			case QueryTrafficHistoryResult.SerialNum:{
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
		QueryTrafficHistoryResult result = new QueryTrafficHistoryResult("http://api.portal.example/app/index.php/interface/index");
		HashMap<String, String> mapParams=new HashMap<String, String>();
		mapParams.put("Token", "dev");
		String time=LenjoyUtil.getTimestamp();
		mapParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		
		JSONObject reqObj=new JSONObject();
		try
		{
			reqObj.put("Cmd", "queryTrafficHistory");
			reqObj.put("Time", time);
			JSONObject objss = new JSONObject();
			// Requires SharedStatic.user to be set before start, since it is dereferenced here to
			// read the account.
			objss.put("userPhone", SharedStatic.user.get("account"));
			reqObj.put("Body", objss);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		LenjoyLog.i("back", "===========querytraffichistory request:"+reqObj.toString());
		mapParams.put("Package", reqObj.toString());
		result.setParams(mapParams);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}
	
	@Override
	public <E> void start(E aParams, int anRequest){
	}

	@SuppressWarnings("unused")
	public final
	class QueryTrafficHistoryResult extends HttpPlugin
	{
		/**
		 * Returned by getSerialNum and compared in ioHandle and exceptionCaught to route this
		 * request's replies.
		 */
		public static final int SerialNum = -12207;
		/**
		 * Stays -1 when the buffer was null, which ioHandle treats as not successful.
		 */
		public int retcode=-1;
		public double price;//流量费用
		public double sPrice;//原始流量费用
		public String content;//流量产品的介绍
		public String icon;
		public String flowSize;//流量大小
		public String name;//流量产品的名称
		
		/**
		 * price, sPrice, flowSize and content are parsed too, but ioHandle forwards only
		 * trafficID, orderedHistory, name and icon.
		 */
		public String trafficID;
		public String orderedHistory;
		
		public QueryTrafficHistoryResult(String aUrl)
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
				// The JSON is parsed before the log line, so a malformed reply throws out of
				// parseData without being logged.
				JSONObject json = new JSONObject(s);
				LenjoyLog.i("back", "===========querytraffichistory response:"+s);
				retcode=json.getInt("Retcode");
				if(retcode==100){
					json=json.getJSONObject("Body");
					// Every body key is optional; getString also turns a non-string value such as
					// a number into its text form.
					if (json.has("history")) {
						orderedHistory = json.getString("history");
					}
					if (json.has("orderPackage")) {
						trafficID = json.getString("orderPackage");
					}
					
					if (json.has("price")) {
						// getDouble accepts a number or a numeric string; any other value throws
						// out of parseData.
						price = json.getDouble("price");
					}
					if (json.has("sPrice")) {
						sPrice = json.getDouble("sPrice");
					}
					if (json.has("flowSize")) {
						flowSize = json.getString("flowSize");
					}
					if (json.has("name")) {
						name = json.getString("name");
					}
					if (json.has("content")) {
						content = json.getString("content");
					}
					if (json.has("icon")) {
						icon = json.getString("icon");
					}
					
				}
			}
			// Returns true in every case; ioHandle decides from retcode whether to dispatch.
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
