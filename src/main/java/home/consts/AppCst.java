package home.consts;

import android.os.Build;

/**
 * 广告（分享任务）接口的常量
 */
public class AppCst {

	private AppCst() {
	}

	/** 请求中的设备型号 */
	public static final String VALUE_DEVICE = Build.MODEL;
}
