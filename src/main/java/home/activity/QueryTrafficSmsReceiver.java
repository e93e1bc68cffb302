/*
 * Handles the sent-result broadcast for an SMS command and records the outcome on the command that
 * SendSmsCmdHandler currently holds. Only a command in status 1 is changed: result code RESULT_OK
 * moves it to 2 and any other code moves it to 3. Nothing happens when there is no handler or no
 * current command.
 */
package home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.zjtelecom.lenjoy.handler.SendSmsCmdHandler;
import com.android.zjtelecom.lenjoy.pojo.SmsCmd;

import common.util.LenjoyLog;

/**  
 * @Description: 短信广播
 */
public class QueryTrafficSmsReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.android.wanku.action.QUERY_TRAFFIC_BY_SMS";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 根据发送结果更新当前短信指令的状态
		SendSmsCmdHandler handler = SendSmsCmdHandler.getInstance();
		if (handler != null) {
			SmsCmd cmd = handler.getCurrentCmd();
			if (cmd != null) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					LenjoyLog.d("back", "短信发送成功--------------");
					if (cmd.status == 1) {
						cmd.status = 2;
					}
					break;
				default:
					LenjoyLog.e("back", "短信发送失败--------------");
					if (cmd.status == 1) {
						cmd.status = 3;
					}
					break;

				}
			}
		}
	}
}
