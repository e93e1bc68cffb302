/*
 * Runs a one-key calibration that sends a list of SMS commands in order, one command at a time.
 * The first onHandle call parses the JSON command list into SmsCmd objects, and each later call
 * advances a small state machine on the command at currentStep. getInstance and getCurrentCmd
 * expose the live command so other code can change its status; this class itself sets only 1 when
 * sending and -1 on timeout. When currentStep reaches the list size, the future completes, the
 * service is notified and the traffic time is updated. An empty list or an exception fails the
 * future instead.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.local.LocalHandler;
import com.android.zjtelecom.lenjoy.pojo.SmsCmd;
import com.android.zjtelecom.lenjoy.pojo.SmsMacher;
import com.android.zjtelecom.lenjoy.pojo.SmsMacherResult;

import common.data.preference.LenjoyTrafficList;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSmsCmdHandler extends LocalHandler {


	/**
	 * Holds the most recently constructed handler, since each new one replaces it, and stays null
	 * until the first construction.
	 */
	private static SendSmsCmdHandler instance;
	
	private Context context;
	/**
	 * The index of the command being worked on. It only grows, by one for each command that
	 * finishes or times out.
	 */
	private int currentStep;
	
	
	private List<SmsCmd> cmdArray;
	
	public static SendSmsCmdHandler getInstance(){
		return instance;
	}
	public SendSmsCmdHandler(Context context) {
		super(context);
		this.context = context;
		this.currentStep = 0;
		instance = this;
		LenjoyLog.d("back","++++++++++++一键校准线程启动中…………++++++++++++");
	}
	
	public SmsCmd getCurrentCmd(){
		// Returns null before the list is parsed and once every command is done.
		if (cmdArray != null && currentStep < cmdArray.size()) {
			return cmdArray.get(currentStep);
		} else {
			return null;
		}
	}
	
	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		
		// The list is parsed only once, and later calls reuse it and ignore the event data.
		if (cmdArray == null) {
			String cmdStr = (String) evt.getData();
			JSONArray cmds = new JSONArray(cmdStr);
			cmdArray = new ArrayList<SmsCmd>();
			for (int i = 0; i < cmds.length(); i++) {
				JSONObject jsonObject = cmds.getJSONObject(i);
				SmsCmd cmd = new SmsCmd();
				cmd.toSms = jsonObject.getString("sendServer");
				cmd.smsCode = jsonObject.getString("cmdCode");
				cmd.smsKeyword = jsonObject.getString("contentKey");
				JSONObject marchers = jsonObject.getJSONObject("regStr");

				cmd.smsMacher = new ArrayList<SmsMacher>();
				// Each key of "regStr" becomes one matcher, with that key's string value as its
				// regular expression, in the JSON object's key order.
				Iterator<String> iterator = marchers.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					SmsMacher macher = new SmsMacher();
					macher.key = key;
					macher.regular = marchers.getString(key);
					cmd.smsMacher.add(macher);
				}

				cmd.smsResult = new ArrayList<SmsMacherResult>();
				// Only the result rules from SmsMacherResult.types that are present and non-empty
				// are kept, because optString returns "" for a missing key and that is skipped.
				for (String key : SmsMacherResult.types) {
					String rule = jsonObject.optString(key);
					if (!TextUtils.isEmpty(rule)) {
						SmsMacherResult macherResult = new SmsMacherResult();
						macherResult.type = key;
						macherResult.rule = rule;
						cmd.smsResult.add(macherResult);
					}
				}
				cmdArray.add(cmd);
			}
		}
		
		if (cmdArray.isEmpty()) {
			// Waits two seconds before failing the future with a final exception and telling the
			// service that calibration failed.
			Thread.sleep(2000);
			evt.getFuture().commitException(null, new Exception("sms cmd is null"), true);
			LenjoyService service = LenjoyService.getInstance();
			if (service != null) {
				service.dispatchEvent(DefaultConsts.UPDATEUI_CALIBRATION_FAILED, null);
			}
			return;
		}
		
		SmsCmd currentCmd = cmdArray.get(currentStep);
		// 0:new;1:send;2:wait return code;3:error;4:finish;-1:timeout
		if (currentCmd.status == 0 || currentCmd.status == 3) {
			// Status 3 is retried by sending again, and sendCmd keeps the first sendTime on a
			// retry, so the five-minute limit runs from the first send.
			sendCmd(currentCmd);
		} else if (currentCmd.status == 1 || currentCmd.status == 2) {
			LenjoyLog.d("back", "等待回执短信 status" + currentCmd.status);
		} else if (currentCmd.status == 4) {
			// A finished command only moves the step on, and the next command is sent on a later
			// call.
			currentStep++;
		}

		// 等待回执短信超时处理
		if (currentCmd.status == 1 || currentCmd.status == 2) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentCmd.sendTime);
			calendar.add(Calendar.MINUTE, 5);
			// For example, a command sent at 10:00 has a deadline of 10:05, so a call at 10:06
			// finds the deadline before now, marks the command -1 and moves on.
			boolean timeOut = calendar.getTime().before(new Date());
			if (timeOut) {
				LenjoyLog.d("back","等待回执短信超时 :" + currentCmd.smsCode);
				currentCmd.status = -1;
				currentStep++;
			}
		}

		// 通知调用端短信校准流程
		if (currentStep == cmdArray.size()) {
			// This is reached both when the last command finishes and when it times out, so a
			// timed-out command still counts toward completion.
			LenjoyLog.d("back", "++++++++++++一键校准完成++++++++++++");
			evt.getFuture().commitComplete(true, true);
			
			LenjoyService service = LenjoyService.getInstance();
			if (service != null) {
				service.dispatchEvent(DefaultConsts.UPDATEUI_CALIBRATION_COMPLETE, null);
			}

			//更新流量获取时间
			LenjoyTrafficList list = LenjoyTrafficList.getInstance(context);
			// Records the current time as the traffic fetch time.
			list.setTrafficTime(new Date());
		}
	}
	
	private void sendCmd(SmsCmd currentCmd) {
		LenjoyLog.d("back", "短信发送开始：" + currentCmd.toSms + "      "+currentCmd.smsCode);
		// Only a new command gets a fresh send time, and a retry from status 3 keeps the original.
		if(currentCmd.status==0) currentCmd.sendTime = new Date();
		currentCmd.status = 1;
		
		SmsManager sms = SmsManager.getDefault();
		
		Intent intent = new Intent("com.android.wanku.action.QUERY_TRAFFIC_BY_SMS");
		// The sent result arrives as a broadcast with this action, and no delivery report is
		// requested because the last argument is null.
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		sms.sendTextMessage(currentCmd.toSms, null, currentCmd.smsCode, sentIntent, null);
	}
	
	@Override
	public void onDispose() {
		
		
	}

	@Override
	public void onException(ExceptionEvent evt) {
		LenjoyLog.d("back", "++++++++++++一键校准发生异常，进程终止++++++++++++");
		// Fails the future with the exception and tells the service that calibration failed, and
		// this call sends no further command.
		evt.getFuture().commitException(null, evt.getException(), true);
		
		LenjoyService service = LenjoyService.getInstance();
		if (service != null) {
			service.dispatchEvent(DefaultConsts.UPDATEUI_CALIBRATION_FAILED, null);
		}
		
	}

}
