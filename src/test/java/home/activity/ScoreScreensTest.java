package home.activity;

import static home.activity.TrafficTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.data.dao.BaseActiveDao;
import common.data.dao.BasePreferenceDao;
import common.logic.external.http.GetActiveListAction;

import home.model.ShakeResult;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import standin.server.BackendServer;

/** The score screens against the back-end stand-in: activities, Ku score, shake, points exchange. */
@RunWith(RobolectricTestRunner.class)
public class ScoreScreensTest {

	@Test
	public void activityListOpensDetailAndCountsTheEntry() throws Exception {
		BackendServer backend = signIn(PHONE);
		// the hub's 366 fills the local activity table
		ActivityActivity first = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		final BaseActiveDao dao = new BaseActiveDao(first);
		Bundle bundle = new Bundle();
		bundle.putString("account", PHONE);
		first.sendECPCMD(366, GetActiveListAction.class.getName(), bundle);
		waitFor("the activities", () -> dao.getDataList().size() == 4);

		Activity list = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_activity);
		View row = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (((TextView) v.findViewById(R.id.activity_title)).getText().toString().startsWith("签到")) {
				row = v;
			}
		}
		assertNotNull(row);
		row.findViewById(R.id.activity_state).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
		// 369: the stand-in records the entry
		waitFor("the entry", () -> backend.data.user(PHONE).optJSONArray("enteredActs") != null);
		assertEquals("1", backend.data.user(PHONE).getJSONArray("enteredActs").getString(0));

		Activity detail = Robolectric.buildActivity(ActivityDetailActivity.class, next).setup().get();
		assertTrue(((TextView) detail.findViewById(R.id.activity_title)).getText().toString().startsWith("签到"));

		// ACTTYPE 1: 领取 once the stand-in says the phone may (309), then the claim (310)
		Activity claim = Robolectric.buildActivity(ActivityDetailActivity.class, new Intent().putExtra(ActivityDetailActivity.ACTIVE_ID, 4)).setup().get();
		final View button = claim.findViewById(R.id.btn_active);
		waitFor("the claim button", button::isEnabled);
		button.performClick();
		waitFor("the claim", () -> backend.data.object("callFlows").has(PHONE) && !button.isEnabled());
	}

	@Test
	public void kuScoreComesFromTheInstalledApps() throws Exception {
		signIn(PHONE);
		install("com.example.tychat");
		install("com.example.game.match");
		final KuScoreMainActivity main = Robolectric.buildActivity(KuScoreMainActivity.class).setup().get();
		// 360: the two users of the data tested before
		waitFor("the tester count", () -> ((TextView) main.findViewById(R.id.play_flow_ku_used_count)).getText().toString().contains("2位"));
		main.findViewById(R.id.play_flow_kzs_score_fg).performClick();
		// -4038 reads the installed apps, then getKuScore (-4039): 40 of the store's 263 points
		waitFor("the Ku score", () -> main.getSharedPreferences("app_info", Context.MODE_MULTI_PROCESS).getInt("get_ku_score", -1) != -1);
		assertEquals(15, main.getSharedPreferences("app_info", Context.MODE_MULTI_PROCESS).getInt("get_ku_score", -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		// the second row (games) opens its page of the Ku app list
		TableLayout rows = (TableLayout) main.findViewById(R.id.play_flow_ku_score_loading);
		rows.getChildAt(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("page", -1));
		JSONArray scores = new JSONObject(next.getStringExtra("ku_score_result")).getJSONArray("appScore");
		assertEquals("游戏", scores.getJSONObject(1).getString("categoryName"));
		assertEquals(1, scores.getJSONObject(1).getInt("appCount"));
		assertEquals(20, scores.getJSONObject(1).getInt("categoryScore"));

		// its page lists the games of the Ku app list (355), keyed by the same category name
		final Activity page = Robolectric.buildActivity(KuScoreActivity.class, next).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		waitFor("the games", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.ku_score_list);
				if (lv != null && lv.getAdapter().getCount() == 12) {
					return true;
				}
			}
			return false;
		});
		// each row asks for its missing icon (291); -4072 puts the downloaded one on the row
		waitFor("the row icons", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.ku_score_list);
				if (lv != null && lv.getChildCount() > 0
						&& lv.getChildAt(0).findViewById(R.id.play_flow_app_child_icon).getBackground() instanceof BitmapDrawable) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void aShakeShowsThreeFinds() throws Exception {
		BackendServer backend = signIn(PHONE);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSm = shadowOf(sm);
		final Activity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		final TextView count = (TextView) shake.findViewById(R.id.using_count);
		waitFor("the shake count", () -> "0".equals(count.getText().toString()));

		// one jolt of the phone, as the accelerometer reports it
		SensorEvent event = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 25f, 5f, 9.8f })
				.setTimestamp(System.nanoTime()).build();
		shadowSm.sendSensorEventToListeners(event);
		final View results = shake.findViewById(R.id.result_layout);
		waitFor("the finds", () -> results.getVisibility() == View.VISIBLE);
		assertNotNull(((ShakeResult) shake.findViewById(R.id.result_img3).getTag()).name);
		assertEquals(1, backend.data.user(PHONE).getInt("shakes"));
	}

	@Test
	public void kuZoneOpensPresentsBothFromTheStandIn() throws Exception {
		BackendServer backend = signIn(PHONE);
		Activity zone = Robolectric.buildActivity(KuZoneActivity.class).setup().get();
		assertTrue(shadowOf((WebView) zone.findViewById(R.id.common_web_webview)).getLastLoadedUrl().startsWith(backend.url() + "/wanku/eden.htm"));
		zone.findViewById(R.id.home_title_app_g).performClick();
		Intent next = shadowOf(zone).getNextStartedActivity();
		Activity presents = Robolectric.buildActivity(PresentsActivity.class, next).setup().get();
		assertTrue(shadowOf((WebView) presents.findViewById(R.id.common_web_webview)).getLastLoadedUrl().startsWith(backend.url() + "/wanku/yaoyao2.htm"));
	}

	@Test
	public void exchangeWithEnoughScoreAndRefusedWithout() throws Exception {
		backend = signIn(PHONE);
		// the points page hands the user's score to the app through its wanku bridge
		Activity point = Robolectric.buildActivity(PointActivity.class).setup().get();
		WebView web = (WebView) point.findViewById(R.id.common_web_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(backend.url() + "/wanku/exchangegood.htm"));
		String page = new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		assertTrue(page.contains("wanku.updateUserScore(1200)"));
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		Object wanku = shadowOf(web).getJavascriptInterface("wanku");
		wanku.getClass().getMethod("updateUserScore", int.class).invoke(wanku, 1200);
		idle();
		assertEquals(1200, new BasePreferenceDao(point, PHONE).getUserScore());

		final Activity ok = exchange("G02");
		waitFor("the exchange", () -> "700分".equals(((TextView) ok.findViewById(R.id.result_leave_score)).getText().toString()));
		assertEquals(700, backend.data.user(PHONE).getInt("score"));

		// 13300000002 has 80 points; the local score says more, the stand-in refuses (101)
		backend = signIn("13300000002");
		new BasePreferenceDao(point, "13300000002").setUserScore(1000);
		final Activity refused = exchange("G01");
		waitFor("the refusal", () -> refused.findViewById(R.id.layout_un_result_content).getVisibility() == View.VISIBLE
				&& refused.getString(R.string.point_trans_fail).equals(((TextView) refused.findViewById(R.id.un_result_msg)).getText().toString()));
		assertEquals("积分不足", ((TextView) refused.findViewById(R.id.submit_txt)).getText().toString());
		assertEquals(80, backend.data.user("13300000002").getInt("score"));
		// and the screen refreshes the stale local score (314)
		waitFor("the score refresh", () -> new BasePreferenceDao(refused, "13300000002").getUserScore() == 80);
	}

	@Test
	public void shareTasksListTheAdsAndTheProfit() throws Exception {
		BackendServer backend = signIn(PHONE);
		// the user has shared ad 101 three times: its 30 points are all earned
		backend.data.user(PHONE).put("adShares", new JSONObject().put("101", 3));
		final Activity tasks = Robolectric.buildActivity(ShareTaskActivity.class).setup().get();
		final ListView list = (ListView) tasks.findViewById(R.id.share_task_id_list);
		waitFor("the ads", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("天翼阅读会员季", ((TextView) row.findViewById(R.id.share_task_list_id_name)).getText().toString());
		row.findViewById(R.id.share_task_list_id_root).performClick();
		Intent next = shadowOf(tasks).getNextStartedActivity();
		assertEquals(ShareWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("y", next.getStringExtra("shareStatus"));

		// the ad's page opens with the profit dialog, filled from qryUserAdProfit
		Activity web = Robolectric.buildActivity(ShareWebActivity.class, next).setup().get();
		assertTrue(shadowOf((WebView) web.findViewById(R.id.share_web_id_webview)).getLastLoadedUrl().startsWith(backend.url() + "/wanku/ad101.htm"));
		final android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		waitFor("the profit", () -> "30".equals(((TextView) dialog.findViewById(R.id.share_profit_text3)).getText().toString()));
		assertEquals("3", ((TextView) dialog.findViewById(R.id.share_profit_text2)).getText().toString());
	}

	private BackendServer backend;

	/** the exchange screen for one good of the stand-in's list, its button clicked */
	private Activity exchange(String goodId) throws Exception {
		JSONArray goods = backend.data.object("core").getJSONArray("goods");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointTransactionDetailActivity.class);
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("GoodID").equals(goodId)) {
				intent.putExtra("good", goods.getJSONObject(i).toString());
			}
		}
		Activity activity = Robolectric.buildActivity(PointTransactionDetailActivity.class, intent).setup().get();
		activity.findViewById(R.id.submit_txt).performClick();
		return activity;
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
