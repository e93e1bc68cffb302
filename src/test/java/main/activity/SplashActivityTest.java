package main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.zjtelecom.lenjoy.R;

import common.logic.external.http.QuerySplashHttpAction;
import common.system.LenjoyApplication;
import common.ui.activity.BaseActivity;
import common.util.CommonUtil;
import common.util.MultiCard;
import home.activity.AppStoreTest;
import standin.StandIns;

/** The start: the manifest's launcher is the splash, which asks for its shortcuts and hands over to login after 2.5 s, unless BACK leaves first. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void launcherHandsOverToLoginAfterItsDelay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof LenjoyApplication);
		StandIns.service(app);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		int shortcuts = 0;
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction()))
				shortcuts++;
		}
		assertEquals("app and navigation shortcuts", 2, shortcuts);
		assertTrue(app.getSharedPreferences("account", 0).getBoolean("isshortcuthas", false));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertNull("still on the splash before 2.5 s", shadowOf(app).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		String login = "home.activity.login.LoginActivity";
		String expected = exists(login) ? login : "common.ui.activity.NoActivity";
		assertEquals(expected, next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backCancelsTheHandoverAndUnbinds() {
		Application app = RuntimeEnvironment.getApplication();
		StandIns.service(app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals("com.android.zjtelecom.lenjoy.LenjoyService", stopped.getAction());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull("no login after BACK", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void hiddenSplashHandsOverOnlyWhenBack() {
		Application app = RuntimeEnvironment.getApplication();
		StandIns.service(app);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

		splash.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull("no login while the splash is hidden", shadowOf(app).getNextStartedActivity());

		splash.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertNull("login opens once", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void nextStartShowsTheAdvertDownloadedAtThisOne() throws Exception {
		LenjoyApplication app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		StandIns.backend();
		StandIns.service(app);
		MultiCard.getInstance().reinit(app);
		app.bindService();
		// 首页启动时问闪屏广告 (301), 并下载其图片
		BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
		home.sendECPCMD(301, QuerySplashHttpAction.class.getName());
		AppStoreTest.waitUntil("the advert picture", () -> new File(CommonUtil.getWritePath("ad1.png")).length() > 0);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.main_splash_id_root).getBackground() instanceof BitmapDrawable);
	}

	private static boolean exists(String cls) {
		try {
			Class.forName(cls);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
