package home.activity;

import static home.activity.AppStoreTest.idle;
import static home.activity.AppStoreTest.rows;
import static home.activity.AppStoreTest.texts;
import static home.activity.AppStoreTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.consts.SharedStatic;
import common.logic.external.http.AddUserScoreAction;
import common.system.LenjoyApplication;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.util.CommonUtil;
import common.util.MultiCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandIns;
import standin.server.cmds.StoreCmds;

/**
 * An app's detail from the stand-in: its download runs to the end, goes to install, is listed
 * on the downloads screen, and the first launch after the install earns the app's score (315), once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDetailTest {
	private static final String PHONE = "13300000002";
	private LenjoyApplication app;

	@Before
	public void setUp() throws Exception {
		StandIns.backend();
		app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		StandIns.service(app);
		MultiCard.getInstance().reinit(app);
		app.bindService();
		idle();
		SharedStatic.user.putString("account", PHONE);
		Global.mAccount = PHONE;
	}

	@Test
	public void detailDownloadsInstallsAndScoresOnFirstLaunch() throws Exception {
		Intent intent = LenjoyIntentMgr.getAppDetial(app, "1013", "http://203.0.113.10:8080/downfile/detail/1013", 0, 0, 0);
		ActivityController<AppDetailActivity> screen0 = Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
		AppDetailActivity detail = screen0.get();
		final TextView name = (TextView) detail.findViewById(R.id.home_app_detial_appname);
		final TextView button = (TextView) detail.findViewById(R.id.home_app_detial_download);
		waitUntil("the detail", () -> "爱音乐".equals(name.getText().toString()));
		assertEquals("下载", button.getText().toString());
		// 截图: 289 从服务器取回, 显示在截图页
		detail.findViewById(R.id.app_detail_icondesc_btn).performClick();
		final ViewGroup shots = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.home_app_detial_bigicons);
		waitUntil("the screenshots", () -> shots.getChildCount() > 0
				&& ((ImageView) shots.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		ShadowDialog.getLatestDialog().dismiss();

		button.performClick();
		waitUntil("the end of the download", () -> "安装".equals(button.getText().toString()));
		File apk = new File(CommonUtil.getWritePath("爱音乐.apk"));
		assertArrayEquals(StoreCmds.apkBytes("1013", 245760), Files.readAllBytes(apk.toPath()));

		button.performClick();
		Intent install = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());

		DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.downloads_list);
		idle();
		assertEquals(1, rows(list));
		assertTrue(texts(list).contains("爱音乐"));
		assertTrue(texts(list).contains("安装"));

		// 安装完成后第一次打开: 加积分
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.imusic";
		shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.imusic")));
		idle();
		// 安装界面关闭, 详情回到前台: 按已装状态刷新, 不再转圈
		screen0.pause().resume();
		assertEquals("登陆", button.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.home_app_detail_netprogress).getVisibility());
		button.performClick();
		final View reward = detail.findViewById(R.id.recording_dlg_view);
		waitUntil("the score for the first launch", () -> reward.getVisibility() == View.VISIBLE);
		assertEquals("恭喜你获得15酷币", ((TextView) detail.findViewById(R.id.ex_conten)).getText().toString());

		// 同一应用再加一次: 答的不是 100/103, 没有分
		final Bundle[] heard = new Bundle[1];
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		screen.registerECPEvent(-4058, new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) {
				heard[0] = bundle;
			}
		});
		Bundle again = new Bundle();
		again.putString("account", PHONE);
		again.putInt("type", 1);
		again.putString("name", "爱音乐");
		again.putString("appid", "1013");
		screen.sendECPCMD(315, AddUserScoreAction.class.getName(), again);
		waitUntil("the second answer", () -> heard[0] != null);
		assertEquals(101, heard[0].getInt("add_code"));
		assertEquals(0, heard[0].getInt("add_add_score"));
		assertEquals(95, heard[0].getInt("add_score"));
	}

	@Test
	public void homeAppDetialStartedWithItsExtras() throws Exception {
		Intent intent = new Intent(app, HomeAppDetialActivity.class);
		intent.putExtra("app_id", "2007");
		intent.putExtra("app_name", "斗地主");
		intent.putExtra("app_downurl", "http://203.0.113.10:8080/store/download/app2007.apk");
		intent.putExtra("download_type", 5);
		HomeAppDetialActivity detail = Robolectric.buildActivity(HomeAppDetialActivity.class, intent).setup().get();
		final TextView num = (TextView) detail.findViewById(R.id.home_app_detial_num);
		waitUntil("the detail", () -> num.getText().toString().startsWith("下载66020次"));
		final TextView button = (TextView) detail.findViewById(R.id.home_app_detial_download);
		button.performClick();
		waitUntil("the end of the download", () -> "安装".equals(button.getText().toString()));
		assertArrayEquals(StoreCmds.apkBytes("2007", 253952),
				Files.readAllBytes(new File(CommonUtil.getWritePath("斗地主.apk")).toPath()));
	}

	@Test
	public void taskDetailListsTheScoreAppsAndDownloadsOne() throws Exception {
		TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class).setup().get();
		final ViewGroup list = (ViewGroup) task.findViewById(R.id.task_detail_list);
		waitUntil("the score apps", () -> list.getChildCount() == 20);
		View row = list.getChildAt(0);
		assertEquals("安全管家", ((TextView) row.findViewById(R.id.app_task_name)).getText().toString());
		final TextView button = (TextView) row.findViewById(R.id.app_task_opt_complete);
		button.performClick();
		assertEquals("取消", button.getText().toString());
		waitUntil("the end of the download", () -> "安装".equals(button.getText().toString()));
	}
}
