package common.system;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import common.data.dao.BaseAppDetialDao;
import common.ui.activity.NotificationClickReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import setting.activity.SettingActivity;

/**
 * 清单里声明的两个广播接收者：应用安装后记下安装时间；通知点击后打开通知带的真实 Intent
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest
{
	@Test
	public void packageAddedRecordsInstallTimeOfDownloadedApp()
	{
		Application app = RuntimeEnvironment.getApplication();
		BaseAppDetialDao dao = new BaseAppDetialDao(app);
		BaseAppDetialDao.AppDetialInfo info = new BaseAppDetialDao.AppDetialInfo();
		info.appID = "9001";
		info.appName = "demo";
		info.appPackageName = "com.example.demo";
		info.activeStep = -1;
		dao.addAppDetialInfo(info);
		dao.updateDownloadTime("9001", "2026-12-18 01:00:00");
		
		// 系统在装好应用后发出的广播：清单(带 package 数据)把它交给 AppInstallReceiver。
		// Robolectric 登记清单接收者时丢掉了 data 一项，所以由测试把广播交给宿主登记的那个接收者
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo"));
		List<ResolveInfo> resolved = app.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, resolved.size());
		assertEquals(AppInstallReceiver.class.getName(), resolved.get(0).activityInfo.name);
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(added);
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(app, added);
		
		assertEquals(1, dao.getAppDetialByID("9001").activeStep.intValue());
		Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.appdetial"),
				new String[] { "install_time" }, "app_id=?", new String[] { "9001" }, null);
		assertTrue(c.moveToFirst());
		assertNotNull(c.getString(0));
		c.close();
	}
	
	@Test
	public void notificationClickStartsTheRealIntent()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent real = new Intent(app, SettingActivity.class);
		Intent click = new Intent(NotificationClickReceiver.ACTION);
		click.putExtra("eventType", "notify_click");
		click.putExtra("realIntent", real);
		app.sendBroadcast(click);
		shadowOf(Looper.getMainLooper()).idle();
		
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
