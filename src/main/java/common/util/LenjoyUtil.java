package common.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.data.preference.LenjoyOnline;
import common.data.preference.LenjoyTrafficList;
import common.system.LenjoyApplication;
import common.system.LenjoyIntentMgr;
import common.system.RemoteService;

/**
 * 应用的公共方法：请求时间戳与校验码、版本、安装与启动应用、号码判断
 */
public class LenjoyUtil {

	/** 时间戳格式，可按长整数比较先后(闪屏的结束日期同此格式) */
	private static final String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 中国电信号段 */
	private static final Pattern CTC_MOBILE = Pattern.compile("^1(33|49|53|62|7[0347]|8[019]|9[0139])\\d{8}$");

	/** 当前时间戳 yyyyMMddHHmmss */
	public static String getTimestamp() {
		return new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date());
	}

	/** 请求的校验码(SecurityCode)：时间戳的 MD5，32 位小写十六进制 */
	public static String getEncryptTimestamp(String timestamp) {
		return md5(timestamp == null ? "" : timestamp);
	}

	/** 分享链接中的用户标识：号码的 URL 安全 Base64 */
	public static String getEncryptPhone(String phone) {
		if (phone == null)
			return "";
		try {
			return android.util.Base64.encodeToString(phone.getBytes("UTF-8"),
					android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return FileMD5Utils.toHex(md.digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 发布时间(yyyy-MM-dd HH:mm:ss 或时间戳)显示为 yyyy-MM-dd */
	public static String getPubDate(String createTime) {
		if (Util.isEmpty(createTime))
			return "";
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", TIMESTAMP_FORMAT, "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(createTime));
			} catch (ParseException e) {
			}
		}
		return createTime;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 设备号(IMEI)；读不到时用 ANDROID_ID */
	@SuppressWarnings("deprecation")
	public static String getDeviceID(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				id = tm.getDeviceId();
		} catch (SecurityException e) {
			LenjoyLog.w("back", "getDeviceID: " + e.getMessage());
		}
		if (Util.isEmpty(id))
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 当前 SIM 卡的 IMSI；读不到时为 "" */
	public static String getCurImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			LenjoyLog.w("back", "getCurImsi: " + e.getMessage());
		}
		return imsi == null ? "" : imsi;
	}

	/**
	 * SIM 卡的运营商：1 中国电信，2 中国移动，3 中国联通，0 未知(无卡或读不到)
	 */
	public static int getImsiType(Context context) {
		String imsi = getCurImsi(context);
		if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))
			return 1;
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
			return 2;
		if (imsi.startsWith("46001") || imsi.startsWith("46006"))
			return 3;
		return 0;
	}

	public static boolean isMobileNum(String number) {
		return number != null && MOBILE.matcher(number.trim()).matches();
	}

	/** 是否是中国电信的手机号 */
	public static boolean isCtcMobileNum(String number) {
		return number != null && CTC_MOBILE.matcher(number.trim()).matches();
	}

	/** 应用商店下载地址后加的本机标识 */
	public static String getAppUrlSuffix(Context context) {
		return "&thirdId=" + Uri.encode(getDeviceID(context));
	}

	/** 下载任务的键：地址 + 所在列表的位置 */
	public static String createAppKey(String url, int fatherIndex, int position) {
		return url + "_" + fatherIndex + "_" + position;
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		if (Util.isEmpty(packageName))
			return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			CommonUtil.showToast(context, "无法打开该应用");
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 打开系统的安装界面安装 apk 文件 */
	public static void installApk(Context context, String path) {
		if (Util.isEmpty(path))
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 拨打电话(打开拨号界面) */
	public static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 流量通知的编号 */
	private static final int TRAFFIC_NOTIFICATION_ID = 0x7a11;
	private static final String TRAFFIC_CHANNEL = "traffic";

	/** 在通知栏显示本月流量(用户关闭了流量查询时不显示)；点击打开流量界面 */
	public static void showTrafficNotification(Context context) {
		if (!LenjoyOnline.getInstance(context).getIsRecvTraffic())
			return;
		LenjoyTrafficList list = LenjoyTrafficList.getInstance(context);
		String text = "已用流量 " + new java.text.DecimalFormat("0.00").format(list.getTrafficUsed() / 1024.0) + "M / 共 "
				+ list.getTrafficTotal() / 1024 + "M";
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(TRAFFIC_CHANNEL,
					context.getString(R.string.common_app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, TRAFFIC_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = LenjoyIntentMgr.getTraffic(context, true, false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, TRAFFIC_NOTIFICATION_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification n = builder.setSmallIcon(R.drawable.common_launcher)
				.setContentTitle(context.getString(R.string.common_app_name)).setContentText(text)
				.setContentIntent(pi).setOngoing(true).build();
		nm.notify(TRAFFIC_NOTIFICATION_ID, n);
	}

	/** 开始流量统计：启动服务的流量定时器(364) */
	public static void startTrifficStat(Context context) {
		sendECPCMD(context, 364, "common.logic.external.http.StartTrafficTimerAction");
	}

	/** 停止流量统计：取消服务的流量定时器(365) */
	public static void stopTrafficStat(Context context) {
		sendECPCMD(context, 365, "common.logic.external.http.CancelTrafficTimerAction");
	}

	private static void sendECPCMD(Context context, int cmd, String action) {
		Context app = context.getApplicationContext();
		RemoteService service = app instanceof LenjoyApplication ? ((LenjoyApplication) app).getService() : null;
		if (service == null) {
			LenjoyLog.w("back", "service not bound, CMD:" + cmd + " ACTION:" + action);
			return;
		}
		try {
			service.sendECPCMD(cmd, action, null);
		} catch (RemoteException e) {
			LenjoyLog.e("back", "sendECPCMD RemoteException CMD:" + cmd + " ACTION:" + action);
		}
	}

	public static void cancelTrafficNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(TRAFFIC_NOTIFICATION_ID);
	}

	/**
	 * 把 TextView 中的链接换成 MyURLSpan：点击时在应用内的网页界面打开，链接后带上号码与机型
	 */
	public static void resetURLSpan(TextView textView, Context context, String title, String phone, String model) {
		CharSequence text = textView.getText();
		if (!(text instanceof Spanned))
			return;
		Spanned spanned = (Spanned) text;
		URLSpan[] urls = spanned.getSpans(0, spanned.length(), URLSpan.class);
		if (urls.length == 0)
			return;
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		for (URLSpan url : urls) {
			int start = spanned.getSpanStart(url);
			int end = spanned.getSpanEnd(url);
			style.removeSpan(url);
			style.setSpan(new MyURLSpan(context, title, url.getURL(), phone, model, null, null, null, null), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(style);
	}
}
