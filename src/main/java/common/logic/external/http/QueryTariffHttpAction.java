/*
 * Requests the user's tariff and data usage, stores it for display, and raises a traffic
 * notification whether the request succeeds or fails. start(E) reads the phone number from Global,
 * looks up its region code through BasePreferenceDao and sends a queryTariff request. It also
 * decides, once per calendar day, whether to log an analytics alive event and open an analytics
 * session. parseData writes balance and 3G usage into LenjoyTrafficList on retcode 100. ioHandle
 * or exceptionCaught then shows the notification, dispatches SERVICEACTION_QUERY_TARIFF, and
 * pauses the analytics session if start opened one, using the bRequest flag to carry that
 * decision.
 */
package common.logic.external.http;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.analytics.MobclickAgent;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyTrafficList;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTariffHttpAction extends AbstractAction<LenjoyService>
{
	public QueryTariffHttpAction(LenjoyService aService)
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
			case QueryTariffResult.SerialNum:
			{
				LenjoyLog.i("back", "===========querytariff iohandle");
				
				// Runs for every reply, whatever its retcode; the list is only updated on retcode
				// 100 in parseData, so other codes leave the previous figures in the notification.
				LenjoyUtil.showTrafficNotification(bService);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TARIFF, null);
				
				break;
			}
			
			default:
				isHandle = false;
				break;
		}
		// Pairs with onResume in start: the session is paused only when start opened it for the
		// first request of the day.
		if (bRequest)
			MobclickAgent.onPause(bService);
		return isHandle;
	}
	
	@Override
	public boolean exceptionCaught(ITaskResult aResult,TaskService aService){
		boolean isHandle = true;
		switch (aResult.getSerialNum()) {
			case QueryTariffResult.SerialNum:{
				// Failure has the same outcome as success (notification plus an event with a null
				// bundle), so listeners cannot tell the two apart from this event alone.
				LenjoyLog.i("back", "===========querytariff exception"+aResult.getError().getMessage());
				LenjoyUtil.showTrafficNotification(bService);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERY_TARIFF, null);
				break;
			}
			
			default:
				isHandle = false;
				break;
		}
		// Same pairing with onResume as in ioHandle, so a failed request still closes the session
		// that start opened.
		if (bRequest)
			MobclickAgent.onPause(bService);
		return isHandle;
	}

	@Override
	public <E> void start(E param)
	{
		String phone=Global.mPhone;
		// Without a phone number nothing is sent, and bRequest keeps whatever value it had before.
		if(Util.isEmpty(phone)){
			return ;
		}
		BasePreferenceDao dao=new BasePreferenceDao(bService, phone);
		// Region code for the number, sent in the body as province.
		int hcode=dao.getHCode();
		QueryTariffResult result = new QueryTariffResult("http://203.0.113.29:8080/app/client_api.htm");
		
		HashMap<String, String> mapParams=new HashMap<String, String>();
		mapParams.put("Token", "dev");
		String time=LenjoyUtil.getTimestamp();
		mapParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		// param must be a non-null Bundle, or the cast or getInt fails; a missing type key
		// defaults to 0.
		Bundle bundle=(Bundle)param;
		int type=bundle.getInt("type", 0);
		JSONObject reqObj=new JSONObject();
		try
		{
			reqObj.put("Cmd", "queryTariff");
			reqObj.put("Time", time);
			JSONObject objss = new JSONObject();
			objss.put("userPhone", phone);
			
			objss.put("type", type);
			//设置号码归属地参数
			objss.put("province", hcode);
			reqObj.put("Body", objss);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		LenjoyLog.i("back", "===========querytariff request:"+reqObj.toString());
		mapParams.put("Package", reqObj.toString());
		result.setParams(mapParams);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
		
		// Reset before the daily check so a true left over from an earlier call does not carry
		// into this one; the completion handlers read this flag when the reply arrives.
		bRequest = false;
		DateFormat df = new SimpleDateFormat("yyyyMMdd"); 
		Date date = new Date();
		String now = df.format(date);
		SharedPreferences sp = bService.getSharedPreferences("app_info", 0);
		String lastTime = sp.getString("tariff_um_request_time", "");
		// True only on the first call of a calendar day: a stored yyyyMMdd string from an earlier
		// day, or none at all, differs from today's string, while a second call on the same day
		// finds them equal and leaves the flag false.
		if (!now.equals(lastTime)) {
			bRequest = true;
			// commit writes the new date synchronously before the analytics calls below.
			sp.edit().putString("tariff_um_request_time", now).commit();
		}
		if (bRequest) {
			MobclickAgent.onEvent(bService, "alive");
			MobclickAgent.onResume(bService);
		}
	}

	/**
	 * Set by start(E) and read by ioHandle and exceptionCaught to decide whether to pause the
	 * analytics session; every request made through this instance shares it.
	 */
	boolean bRequest = false;

	@Override
	public <E> void start(E aParams, int anRequest){
		// Unlike start(E), this variant takes the account from SharedStatic.user, leaves out the
		// province field and never touches bRequest.
		if(SharedStatic.user==null) return;
		String phone=SharedStatic.user.getString("account");
		QueryTariffResult result = new QueryTariffResult("http://api.portal.example/app/index.php/interface/index");
		HashMap<String, String> mapParams=new HashMap<String, String>();
		mapParams.put("Token", "dev");
		String time=LenjoyUtil.getTimestamp();
		mapParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		Bundle bundle=(Bundle)aParams;
		int type=bundle.getInt("type",0);
		JSONObject reqObj=new JSONObject();
		try
		{
			reqObj.put("Cmd", "queryTariff");
			reqObj.put("Time", time);
			JSONObject objss = new JSONObject();
			objss.put("userPhone", phone);
			objss.put("type", type);
			reqObj.put("Body", objss);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		LenjoyLog.i("back", "==========time(废弃函数)=querytariff request:"+reqObj.toString());
		mapParams.put("Package", reqObj.toString());
		result.setParams(mapParams);
		// Passes anRequest through to requestService along with the bind serial.
		bService.ioService.requestService(new HttpTask(result),anRequest, getBindSerial());
	}
	
	@SuppressWarnings("unused")
	public final
	class QueryTariffResult extends HttpPlugin
	{
		public static final int SerialNum = -12281;
		public int retcode=-1;
		public int consumedFlow;//已经消费的流量
		public double surplusFlow;
		public double consumedCalls;//已经消费的通话时长
		public double surplusCalls;
		public QueryTariffResult(String aUrl)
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
				LenjoyLog.i("back", "===========querytariff response:"+s);
				JSONObject json = new JSONObject(s);
				retcode=json.getInt("Retcode");
				// Only on retcode 100 is LenjoyTrafficList updated; any missing key among PRICE,
				// TYPE3G, TOTAL3G and USED3G throws out of parseData.
				if(retcode==100){
					json=json.getJSONObject("Body");
					LenjoyTrafficList list=LenjoyTrafficList.getInstance(bService);
					list.setFareLeft((float)json.getDouble("PRICE"));
					// Values are read as doubles and cast, so fractions are truncated, e.g. 1.9
					// becomes 1.
					int type=((int)json.getDouble("TYPE3G"));
					list.setTrafficType(type);
					int total=((int)json.getDouble("TOTAL3G"));
					list.setTrafficTotal(total);
					int used=((int)json.getDouble("USED3G"));
					list.setTrafficUsed(used);
					// Records when the figures were refreshed; this happens only on success.
					list.setTrafficTime(new Date());
				}
			}
			// Returns true for every parsed or null buffer; the outcome is carried by retcode and
			// the stored list.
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
