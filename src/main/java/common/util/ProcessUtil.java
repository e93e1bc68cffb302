package common.util;

import java.util.List;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * 进程相关
 */
public class ProcessUtil {

	/** 当前进程的名字；查不到时返回 null */
	public static String getProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= 28) {
			return Application.getProcessName();
		}
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid)
					return info.processName;
			}
		}
		return null;
	}
}
