/*
 * Builds explicit Intents for the app's screens, naming each target activity by a class-name
 * string, so this class holds no compile-time reference to them. Most getters add extras, set the
 * component, then run two checks in order: isClassExisted confirms the class loads in this
 * process, and resolveActivity confirms the package manager knows the component. If either check
 * fails, the getter returns a fresh Intent aimed at CLASS_NOACTIVITY with no extras. As a result
 * no getter returns null, but the fallback screen never receives the caller's data.
 */
package common.system;

import android.content.Context;
import android.content.Intent;

import common.ui.activity.NotificationClickReceiver;
import common.util.LenjoyLog;

public class LenjoyIntentMgr {
	
	/**
	 * Fallback target for every failed lookup; getNoIntent returns it without any check, so this
	 * must name a real, declared activity class.
	 */
	private final static String CLASS_NOACTIVITY = "common.ui.activity.NoActivity";

	public static Intent getHomeIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "home.activity.HomeActivity");
		// The || short-circuits, so resolveActivity runs only when the class loads;
		// resolveActivity with flags 0 returns null when no declared activity matches, for example
		// a class packaged in the APK but absent from the manifest.
		if (!isClassExisted("home.activity.HomeActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			// Replaces the intent instead of re-targeting it; in the getters that add extras, this
			// replacement is what discards them on fallback.
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	public static Intent getLoginIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "home.activity.login.LoginActivity");
		if (!isClassExisted("home.activity.login.LoginActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}
	
	public static Intent getNewsIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "news.activity.NewsActivity");
		if (!isClassExisted("news.activity.NewsActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}
	
	public static Intent getDownloadIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "download.activity.DownloadActivity");
		if (!isClassExisted("download.activity.DownloadActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}
	
	public static Intent getSettingIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "setting.activity.SettingActivity");
		if (!isClassExisted("setting.activity.SettingActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}
	
	/**
	 * Only ClassNotFoundException is caught; Class.forName also initializes the class, and errors
	 * thrown while loading or initializing propagate to the getter's caller.
	 */
	private static boolean isClassExisted(String className) {
		boolean res = false;
		try {
			Class.forName(className);
			res = true;
		} catch (ClassNotFoundException e) {
			res = false;
			LenjoyLog.i("LenjoyIntentMgr", "no class " + className + ", falls back to " + CLASS_NOACTIVITY);
		}
		return res;
	}

	/**
	 * Skips both checks and hands back the placeholder intent directly.
	 */
	public static Intent getNoIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, CLASS_NOACTIVITY);
		return intent;
	}

	/**
	 * 应用详情
	 * @param context
	 * @param appURL
	 * @param title
	 * @param smsinfo
	 * @return
	 */
	public static Intent getAppDetialIntent(Context context, String appURL, String title, String smsinfo) {

		Intent intent = new Intent();
		// Extra keys are plain strings that are the only link to the reading screen, so renaming
		// one here needs the same change where it is read.
		intent.putExtra("appURL", appURL); //应用详情
		intent.putExtra("title", title); //标题
		intent.putExtra("smsinfo", smsinfo);
		intent.setClassName(context, "com.zyz.app.AppDetail2Activity");

		// resolveActivity ignores extras, so adding them before the check does not change the
		// outcome; on fallback all three values are lost.
		if (!isClassExisted("com.zyz.app.AppDetail2Activity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * 网页推送页面, 带分享信息
	 */
	public static Intent getWebPushIntent(Context context, String title, String weburl, String share, String shareUrl, String shareTitle, String sharePic) {

		Intent intent = new Intent();
		intent.putExtra("title", title);//标题
		intent.putExtra("weburl", weburl);//地址
		intent.putExtra("shareTitle", shareTitle);//分享标题
		intent.putExtra("sharePic", sharePic);//分享图片
		intent.putExtra("SHARE_CONTENT",share);//分享内容
		intent.putExtra("SHARE_URL",shareUrl);//分享地址
		intent.setClassName(context, "common.ui.activity.WebPushActivity");

		if (!isClassExisted("common.ui.activity.WebPushActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * 网页推送页面, 带返回按钮文字内容
	 */
	public static Intent getWebPushIntent(Context context, String title, String weburl, String backTxt, String share, String shareUrl, String shareTitle, String sharePic) {

		// Same as the seven-argument overload plus the "return" extra; every parameter after
		// context is a String, so the overloads differ only by count and arguments in the wrong
		// order still compile.
		Intent intent = new Intent();
		intent.putExtra("title", title);//标题
		intent.putExtra("weburl", weburl);//地址
		intent.putExtra("shareTitle", shareTitle);//分享标题
		intent.putExtra("sharePic", sharePic);//分享图片
		intent.putExtra("return", backTxt); //返回按钮名字
		intent.putExtra("SHARE_CONTENT",share);//分享内容
		intent.putExtra("SHARE_URL",shareUrl);//分享地址
		intent.setClassName(context, "common.ui.activity.WebPushActivity");

		if (!isClassExisted("common.ui.activity.WebPushActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	public static Intent getMainIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "main.activity.SplashActivity");
		if (!isClassExisted("main.activity.SplashActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	public static Intent getTestIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "test.activity.TestActivity");
		if (!isClassExisted("test.activity.TestActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * 个人中心
	 * **/
	public static Intent getUserInfoIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "setting.activity.SettingEditActivity");
		if (!isClassExisted("setting.activity.SettingEditActivity")
				|| context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * 聊天
	 * 用NotificationClickReceiver中转再到聊天页面
	 */
	public static Intent getExpertOnline(Context context,boolean readNewMsf,boolean exitHome) {
		// Built only to be checked and nested as an extra; it is never returned on its own.
		Intent realIntent = new Intent();
		realIntent.putExtra("READNEWMESSAGE", readNewMsf);
		realIntent.putExtra("EXITHOME", exitHome);
		realIntent.setClassName(context, "home.activity.HelpOnlineActivity");
		Intent intent = new Intent();
		// Positive form of the other getters' test, so the fallback sits in the else branch and
		// reuses the empty intent created above.
		if (isClassExisted("home.activity.HelpOnlineActivity") && context.getPackageManager().resolveActivity(realIntent, 0) != null) {
			// On success the returned intent addresses NotificationClickReceiver and carries the
			// chat intent as the parcelable extra realIntent, while the fallback addresses an
			// activity, so the two outcomes target different component classes.
			intent = new Intent(context, NotificationClickReceiver.class);
			intent.putExtra("realIntent",realIntent);
		} else {
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * 充值
	 */
	public static Intent getCharge(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "home.activity.RechargeActivity");
		if (!isClassExisted("home.activity.RechargeActivity") || context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * 流量
	 */
	public static Intent getTraffic(Context context,boolean startHome,boolean exitHome) {
		Intent intent = new Intent();
		intent.setClassName(context, "home.activity.TrafficActivity");
		// Both flags are set before the check and vanish with the rest of the intent if it falls
		// back.
		intent.putExtra("STARTHOME", startHome);
		intent.putExtra("EXITHOME", exitHome);
		if (!isClassExisted("home.activity.TrafficActivity")
				|| context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	public static Intent getPeep(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "home.activity.PeepActivity");
		if (!isClassExisted("home.activity.PeepActivity")
				|| context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * 3G专区
	 */
	public static Intent getHelp3G(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "home.activity.Home3GHelpActivity");
		if (!isClassExisted("home.activity.Home3GHelpActivity")
				|| context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent();
			intent.setClassName(context, CLASS_NOACTIVITY);
		}
		return intent;
	}

	/**
	 * Passes only identifiers, indexes and download_type to AppDetailActivity; the
	 * fourteen-argument overload below targets HomeAppDetialActivity and carries the full app
	 * record.
	 */
	public static Intent getAppDetial(Context context, String appID, String mDetail, int father, int child, int mUpdate) {
		Intent localIntent = new Intent();
		localIntent.putExtra("app_id", appID);
		localIntent.putExtra("mDetail", mDetail);
		localIntent.putExtra("father_index", father);
		localIntent.putExtra("child_index", child);
		localIntent.putExtra("download_type", mUpdate);
		localIntent.setClassName(context, "home.activity.AppDetailActivity");
		if(!isClassExisted("home.activity.AppDetailActivity") || context.getPackageManager().resolveActivity(localIntent, 0) == null){
			localIntent = new Intent();
			localIntent.setClassName(context, CLASS_NOACTIVITY);
		}
		return localIntent;
	}

	/**
	 * 应用详情(HomeAppDetialActivity)，带齐应用的各项
	 */
	public static Intent getAppDetial(Context context, String appName, String smallIcon, String[] bigIcons, String appDesc,
			String appDownUrl, int rating, int downloadCnt, int appSize, int appScore, String appID, int father, int child,
			int downloadType) {
		Intent localIntent = new Intent();
		localIntent.putExtra("app_name", appName);
		localIntent.putExtra("small_icon", smallIcon);
		localIntent.putExtra("big_icon", bigIcons);
		localIntent.putExtra("app_desc", appDesc);
		localIntent.putExtra("app_downurl", appDownUrl);
		localIntent.putExtra("app_rating", rating);
		localIntent.putExtra("download_cnt", downloadCnt);
		localIntent.putExtra("app_size", appSize);
		localIntent.putExtra("app_score", appScore);
		localIntent.putExtra("app_id", appID);
		localIntent.putExtra("father_index", father);
		localIntent.putExtra("child_index", child);
		localIntent.putExtra("download_type", downloadType);
		localIntent.setClassName(context, "home.activity.HomeAppDetialActivity");
		if(!isClassExisted("home.activity.HomeAppDetialActivity") || context.getPackageManager().resolveActivity(localIntent, 0) == null){
			localIntent = new Intent();
			localIntent.setClassName(context, CLASS_NOACTIVITY);
		}
		return localIntent;
	}
}
