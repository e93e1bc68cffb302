/*
 * Broadcast receiver that records an install time when a package is added. It takes the package
 * name from the intent data and looks the app up in BaseAppDetialDao. It writes the current time
 * only when a record exists and its activeStep is 0.
 */
package common.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.data.dao.BaseAppDetialDao;
import common.util.LenjoyLog;
import common.util.Util;

public class AppInstallReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The intent data is a package URI; dropping the 8-character "package:" prefix turns
			// "package:com.example.app" into "com.example.app".
			String packageName = intent.getDataString().substring(8);
			LenjoyLog.i("back", "AppInstallReceiver ------------packageName:"+packageName);
			BaseAppDetialDao baseAppDetialDao = new BaseAppDetialDao(context);
			BaseAppDetialDao.AppDetialInfo info = baseAppDetialDao.getAppDetialByPackageName(packageName);
			if(info!=null&&info.activeStep == 0) {
				baseAppDetialDao.updateInstallTime(info.appID, Util.getFormatTime("yyyy-MM-dd HH:mm:ss"));
				LenjoyLog.i("back", "AppInstallReceiver updateInstallTime------------");
			}
		} 
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getDataString().substring(8);
		}
	}
}
