/*
 * Handles notification clicks: it logs the optional eventType through MobclickAgent, then starts
 * the activity intent carried in the realIntent extra.
 */
package common.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class NotificationClickReceiver extends BroadcastReceiver {


	public static final String ACTION = "com.android.zjtelecom.lenjoy.NotificationOnClick";

	@Override
	public void onReceive(Context context, Intent intent) {
		//统计通知点击事件
		String event = intent.getStringExtra("eventType");
		if(!TextUtils.isEmpty(event)){
			MobclickAgent.onEvent(context, event);
		}
		Intent realIntent= intent.getParcelableExtra("realIntent");
		// setFlags replaces any flags realIntent already had; NEW_TASK is required because a
		// receiver's context is not an activity.
		realIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(realIntent);
	}
	
}
