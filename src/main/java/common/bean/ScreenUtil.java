package common.bean;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 功能描述:
 * 	屏幕尺寸与密度，GetInfo 之后可用
 */
public class ScreenUtil {
	public static int screenWidth;
	public static int screenHeight;
	/** 宽高中较小的一边 */
	public static int screenMin;
	/** 屏幕密度(dip 到像素的倍数) */
	public static float scaleDensity;

	public static void GetInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenMin = Math.min(screenWidth, screenHeight);
		scaleDensity = dm.density;
	}

	/** dip 换算成像素；GetInfo 之前按系统的密度算 */
	public static int dip2px(float dip) {
		float density = scaleDensity > 0 ? scaleDensity : Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
