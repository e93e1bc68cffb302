package home.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;

import common.consts.SharedStatic;
import common.system.LenjoyApplication;

import home.view.RewardDialog;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.server.BackendServer;

/** The home screen: start-up requests reach the stand-in and their replies show; rows, title buttons and footer open their screens; sign-in; back twice exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public class HomeActivityTest {
	private static final String PHONE = "13300000001";
	private static final String HOME = "home.activity.HomeActivity";
	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// HomeActivity 依赖其他区域的界面，它们进入构建之前本测试跳过
		Assume.assumeTrue("HomeActivity is not in the build yet", exists(HOME));
		backend = StandIns.backend();
		app = RuntimeEnvironment.getApplication();
		StandIns.service(app);
		((LenjoyApplication) app).bindService();
		shadowOf(Looper.getMainLooper()).idle();
		Global.mUser = new User();
		Global.mUser.mAccount = PHONE;
		Global.mAccount = PHONE;
		Global.mPhone = PHONE;
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", PHONE);
	}

	@Test
	public void startUpRepliesShowAndRowsOpenTheirScreens() throws Exception {
		final Activity home = start();
		final ListView list = (ListView) home.findViewById(R.id.home_home_id_list);
		final TextView score = (TextView) home.findViewById(R.id.tv_score);
		waitFor(() -> score.getText().toString().contains("1200"));
		// 评分、使用帮助两行由 appCoachIsShow 打开：头部 + 5 行 + 底部
		waitFor(() -> list.getAdapter().getCount() == 7);
		waitFor(() -> ((TextView) list.getChildAt(1).findViewById(R.id.home_home_item_id_content)).getText().toString().contains("12580"));
		// 在线专家数(home.json 的 experts.online)也在头部说明里
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.home_home_item_id_content)).getText().toString().contains("3位专家在线"));
		TextSwitcher actives = (TextSwitcher) home.findViewById(R.id.ts_active_title);
		waitFor(() -> "签到送酷币，连签有惊喜".equals(((TextView) actives.getCurrentView()).getText().toString()));
		for (String cmd : new String[] {"queryOnlineExpertNum", "versionCheckUpdate", "getUserScore", "getActiveList", "postUserAlive", "queryHCode"}) {
			assertTrue(cmd, backend.log.contains(cmd));
		}

		String[] rows = {"HelpOnlineActivity", "TrafficActivity", "KuZoneActivity", "AppActivity", "WallpaperActivity"};
		for (int i = 0; i < rows.length; i++) {
			click(list.getChildAt(i + 1).findViewById(R.id.home_home_item_id_root));
			assertEquals("home.activity." + rows[i], next().getComponent().getClassName());
		}
		click(home.findViewById(R.id.home_home_id_questions));
		assertEquals("setting.activity.SettingActivity", next().getComponent().getClassName());
		click(list.getChildAt(6).findViewById(R.id.home_home_item_footer_id_add));
		assertEquals("home.activity.PlugActivity", next().getComponent().getClassName());
		click(home.findViewById(R.id.btn_active_enter));
		assertEquals("home.activity.ActivityActivity", next().getComponent().getClassName());
	}

	@Test
	public void signInAddsScoreShowsTheRewardAndBackTwiceExits() throws Exception {
		final Activity home = start();
		final JSONObject user = backend.data.user(PHONE);
		final int before = user.optInt("score");
		final View sign = home.findViewById(R.id.btn_sigin);
		click(sign);
		waitFor(() -> !sign.isEnabled());
		Dialog reward = ShadowDialog.getLatestDialog();
		assertTrue(reward instanceof RewardDialog);
		assertEquals(before + 5, user.optInt("score"));
		assertTrue(((TextView) home.findViewById(R.id.tv_score)).getText().toString().contains(String.valueOf(before + 5)));
		assertNotNull(app.getSharedPreferences("app_info", 0).getString("last_signin_date", null));

		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue("back twice exits", home.isFinishing());
		waitFor(() -> backend.log.contains("postStatistics"));
	}

	@SuppressWarnings("unchecked")
	private static Activity start() throws Exception {
		return Robolectric.buildActivity((Class<Activity>) Class.forName(HOME)).setup().get();
	}

	private static boolean exists(String cls) {
		try {
			Class.forName(cls);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private void click(View v) throws InterruptedException {
		Thread.sleep(850); // CommonUtil.isFastDoubleClick
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
