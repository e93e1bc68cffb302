/*
 * Sends a "postUserAlive" report for a user account to the client API over HTTP, rate-limited by
 * counters kept in the "app_info" preferences. start resolves the account, asks userFeedback
 * whether a report is due, queues an HttpTask wrapping a UserAliveResult and raises the monthly
 * call count. The reply is parsed by UserAliveResult.parseData and handed to ioHandle, which
 * stores the time of a successful report, while exceptionCaught handles a failed request. The
 * static requesting flag is set before queuing and cleared in either handler, so a second report
 * is not sent while one is pending.
 */
package common.logic.external.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAliveAction extends AbstractAction<LenjoyService> {

	private SharedPreferences preference;
	/**
	 * Static, so it is shared by every instance; it stays true from queuing until ioHandle or
	 * exceptionCaught runs, and both clear it whatever the serial number.
	 */
	private static boolean requesting = false;

	public UserAliveAction(LenjoyService baseService) {
		super(baseService);
		this.preference = baseService.getSharedPreferences("app_info", Context.MODE_PRIVATE);
	}

	@Override
	public void create() {}

	@Override
	public <E> void start(E t) {

		if(requesting) return;

		String account = "";
		// A Bundle argument supplies the account directly; any other argument, or null, falls back
		// to the logged-in user, and an empty account ends start with nothing sent.
		if(t!=null&&t instanceof Bundle)
			account = ((Bundle)t).getString("account");
		else
			account = SharedStatic.user==null?"":SharedStatic.user.getString("account");

		if(TextUtils.isEmpty(account)) return;

        // 判断反馈条件
        if(userFeedback()) {
            // Set before the task is queued, so a start arriving before the response returns at
            // the first check.
            requesting = true;
            UserAliveResult result = new UserAliveResult("http://203.0.113.10:8080/wanku/client_api.htm");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Token", "dev");
            String t2 = LenjoyUtil.getTimestamp();
            // The SecurityCode is derived from the same timestamp sent as Time in the package, so
            // both must use t2.
            params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(t2));
            JSONObject obj = new JSONObject();
            try {
            	obj.put("Cmd", "postUserAlive");
            	obj.put("Time", t2);
            	JSONObject job = new JSONObject();
            	job.put("Version", "3.5.0");
            	job.put("userPhone", account);
            	job.put("type", "1");
            	obj.put("Body", job);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
            LenjoyLog.i("back", "===========userAlive request:" + obj.toString());
            params.put("Package", obj.toString());
            result.setParams(params);
            bService.ioService.requestService(new HttpTask(result), getBindSerial());

            // 计数
            SharedPreferences.Editor editor = preference.edit();
            // Counted when the request is queued, not when it succeeds; userFeedback compares this
            // count with 10 for the stored month.
            editor.putInt("alive_call_count", preference.getInt("alive_call_count", 0) + 1);
            editor.commit();
        }
	}

	@Override
	public <E> void start(E t, int completeSerial) {

	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean consume = true;
		switch (message.getSerialNum()) {
		case UserAliveResult.SerialNum:
			LenjoyLog.i("back", "===========userAlive iohandle");
			Bundle bPlus = new Bundle();
            UserAliveResult alRet =  (UserAliveResult)message;
            bPlus.putInt("retcode", alRet.retcode);
            // Only a Retcode of 100 records the success time; other codes leave
            // alive_request_last_time unchanged, so the date check in userFeedback keeps measuring
            // from the previous success.
            if(alRet.retcode==100){
            	SharedPreferences.Editor editor = preference.edit();
            	editor.putLong("alive_request_last_time", new Date().getTime());
            	editor.commit();
            }
			break;
		default:
			consume = false;
			break;
		}
		requesting=false;
		return consume;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService taskService) {
		boolean consume = true;
		switch (message.getSerialNum()) {
		case UserAliveResult.SerialNum:
            LenjoyLog.i("back", "===========userAlive exception"+message.getError().getMessage());
			break;
		default:
			consume = false;
			break;
		}
		requesting=false;
		return consume;
	}

	/**
	 * 判断是否进行用户活跃度反馈，是否符合反馈的条件
	 */
	public boolean userFeedback() {
		// Two gates apply: a date gate and a monthly cap. With no recorded success (time 0) only
		// the cap applies; otherwise the last success must be in an earlier year, an earlier
		// month, or at least 15 days of the month earlier, and then the cap is checked.
		boolean isQualify = false;
        Calendar c = Calendar.getInstance();
    	Date curDate = new Date();
    	c.setTime(curDate);
    	int curYear = c.get(Calendar.YEAR);
    	int curMonth = c.get(Calendar.MONTH);
    	int curDay = c.get(Calendar.DAY_OF_MONTH);
    	c.get(Calendar.MINUTE);
    	int lastYear, lastMonth, lastDay;
        long lastRequestTime = preference.getLong("alive_request_last_time", 0);
        if(lastRequestTime == 0) {
        	int callMonth 	   = preference.getInt("alive_call_month", 0);
        	int callCount 	   = preference.getInt("alive_call_count", 0);
        	// Example: stored month 4 with count 10 and current month 4 fails; current month 5
        	// passes, stores month 5 and resets the count to 0, and start then raises it to 1.
        	if(curMonth != callMonth || callCount < 10) {
        		isQualify = true;
        		SharedPreferences.Editor editor = preference.edit();
            	editor.putInt("alive_call_month", curMonth);
            	if (curMonth != callMonth) editor.putInt("alive_call_count", 0);
            	editor.commit();
        	}
        } else {
        	c.setTime(new Date(lastRequestTime));
        	lastYear = c.get(Calendar.YEAR);
        	lastMonth = c.get(Calendar.MONTH);
        	lastDay = c.get(Calendar.DAY_OF_MONTH);
        	c.get(Calendar.MINUTE);
			// Example: last success on day 3, now day 20 of the same month and year: 20 - 3 = 17
			// >= 15, so the monthly cap is checked next.
			if (curYear > lastYear
					|| curYear >= lastYear && curMonth > lastMonth
					|| curDay - lastDay >= 15) {
				int callMonth = preference.getInt("alive_call_month", 0);
				int callCount = preference.getInt("alive_call_count", 0);
				if (curMonth != callMonth || callCount < 10) {
					isQualify = true;
					SharedPreferences.Editor editor = preference.edit();
					editor.putInt("alive_call_month", curMonth);
					if (curMonth != callMonth) editor.putInt("alive_call_count", 0);
					editor.commit();
				}
			}
        }
        return isQualify;
	}

	public final class UserAliveResult extends HttpPlugin {

		/**
		 * @Fields SerialNum : 流水号
		 */
		public final static int SerialNum = -12283;

		public int retcode;

		public UserAliveResult(String url) {
			super(url);
			// -1 remains the code when the reply body is null, since parseData then leaves it
			// unset.
			retcode = -1;
		}

		@Override
		public void cancelData() throws IOException {
		}

		@Override
		public boolean parseData(byte[] buffer) throws Exception {
			if (buffer != null) {
				String json = new String(buffer, "UTF-8");
				LenjoyLog.i("back", "===========userAlive response:" + json);
				JSONObject obj = new JSONObject(json);
				// getInt throws if Retcode is missing or not numeric, and that exception leaves
				// parseData.
				retcode = obj.getInt("Retcode");
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] buffer, int downLoadSize, int paragraphSize) throws Exception {
			return false;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

    }

}
