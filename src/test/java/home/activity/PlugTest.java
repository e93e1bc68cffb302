package home.activity;

import static home.activity.TrafficTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.baidu.mapapi.MapView;
import com.viewpagerindicator.TabPageIndicator;

import common.logic.external.http.HttpPlugin;
import common.data.preference.LenjoyBox;
import common.system.BoxEntry;
import common.system.LenjoyApplication;

import home.adapter.TradeOverlayItem;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** The plug screen and what it opens: counselor (326/327/330/367/310), play flow (317/368), 3G help (283/284) and map, WiFi box. */
@RunWith(RobolectricTestRunner.class)
public class PlugTest {
	static final String TEACHER = "13300000009";

	@Before
	public void noTutoringYet() {
		CounselorCoachActivity.teacherState = null;
	}

	private static Intent clickItem(Activity plug, int position) {
		GridView grid = (GridView) plug.findViewById(R.id.home_plug_item);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		idle();
		return shadowOf(plug).getNextStartedActivity();
	}

	@Test
	public void plugItemsOpenTheirScreens() throws Exception {
		final BackendServer backend = signIn(PHONE);
		final Activity plug = Robolectric.buildActivity(PlugActivity.class).setup().get();
		// 189 邮箱的新邮件数
		waitFor("the mail count", () -> plug.getSharedPreferences("app_info", 0).getInt("newMailTotalCount", 0) == 3);
		GridView grid = (GridView) plug.findViewById(R.id.home_plug_item);
		assertEquals("3", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.message)).getText().toString());

		assertEquals(CounselorCoachActivity.class.getName(), clickItem(plug, 0).getComponent().getClassName());
		assertNull(clickItem(plug, 1));
		assertEquals("玩库WIFI盒子已断开，请连接", ShadowToast.getTextOfLatestToast());
		assertEquals(backend.url() + "/mail/login?phone=" + PHONE, clickItem(plug, 2).getStringExtra("weburl"));
		assertEquals(Home3GHelpActivity.class.getName(), clickItem(plug, 3).getComponent().getClassName());
		assertTrue(clickItem(plug, 4).getStringExtra("weburl").contains("/lenjoy/index.php/route/index/?type="));
	}

	@Test
	public void counselorShowsTheVerdictOfEachTeacherNumber() throws Exception {
		final BackendServer backend = signIn(PHONE);
		final Activity coach = Robolectric.buildActivity(CounselorCoachActivity.class).setup().get();
		final GridView apps = (GridView) coach.findViewById(R.id.app_list);
		waitFor("the flow apps", () -> apps.getAdapter().getCount() == backend.data.object("plug").getJSONArray("flowApps").length());

		EditText teacher = (EditText) coach.findViewById(R.id.homt_counselor_ed);
		teacher.setText("13300000008");
		submit(coach);
		waitFor("105", () -> latestDialogShows("请输入正确的辅导员号码！"));
		clickInLatestDialog(R.id.common_dialog_id_positiveButton);

		teacher.setText(TEACHER);
		submit(coach);
		waitFor("100", () -> latestDialogShows("验证成功!"));
		assertEquals(TEACHER, backend.data.user(PHONE).getString("teacher"));
		clickInLatestDialog(R.id.common_dialog_id_positiveButton);
		// 辅导成功后领取免费流量 (310)
		Thread.sleep(1100);
		coach.findViewById(R.id.home_get_flow_submit).performClick();
		waitFor("310", () -> backend.data.object("callFlows").has(PHONE));
		waitFor("the claim", () -> !coach.findViewById(R.id.home_get_flow_submit).isEnabled());

		submit(coach);
		waitFor("101", () -> latestDialogShows("本辅导仅限新入网用户参加!"));
	}

	@Test
	public void finishingTheTutoringPostsItsStateAndOpensStepTwo() throws Exception {
		final BackendServer backend = signIn(PHONE);
		final Activity coach = Robolectric.buildActivity(CounselorCoachActivity.class).setup().get();
		waitFor("the teach state", () -> CounselorCoachActivity.teacherState != null);
		TextView next = (TextView) coach.findViewById(R.id.home_play_flow_submit);
		next.performClick(); // 先下载未装的应用
		assertEquals("完成3G辅导", next.getText().toString());
		Thread.sleep(1100);
		next.performClick();
		assertEquals(CounselorStep2Activity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());
		waitFor("330", () -> "3".equals(backend.data.user(PHONE).optString("teachState")));
	}

	private static void submit(Activity coach) throws Exception {
		Thread.sleep(1100); // 页面忽略一秒内的连续点击
		coach.findViewById(R.id.home_counselor_submit).performClick();
		idle();
	}

	@Test
	public void offlineTutoringReachesTheServerOnceOnline() throws Exception {
		signIn(PHONE);
		System.setProperty(HttpPlugin.SERVER_PROPERTY, "http://127.0.0.1:1");
		Activity coach = Robolectric.buildActivity(CounselorCoachActivity.class).setup().get();
		((EditText) coach.findViewById(R.id.homt_counselor_ed)).setText(TEACHER);
		submit(coach);
		waitFor("-100", () -> latestDialogShows("您的辅导已记录"));
		assertEquals(PHONE + "," + TEACHER, coach.getSharedPreferences("tutoring", 0).getString("teach_str", ""));

		final BackendServer backend = standin.StandIns.backend();
		((LenjoyApplication) RuntimeEnvironment.getApplication()).postOffLineData();
		waitFor("the replayed tutoring", () -> TEACHER.equals(backend.data.user(PHONE).optString("teacher")));
	}

	@Test
	public void playFlowListsAppsAndBanners() throws Exception {
		signIn(PHONE);
		final Activity flow = Robolectric.buildActivity(NewPlayFlowActivity.class).setup().get();
		final ViewGroup list = (ViewGroup) flow.findViewById(R.id.play_flow_applist);
		waitFor("the apps", () -> list.getChildCount() > 0);
		assertNotNull(find(list, "+20酷币"));
		waitFor("the banners", () -> ((android.support.v4.view.ViewPager) flow.findViewById(R.id.adv_pager)).getAdapter().getCount() == 2);
		waitFor("the download count", () -> !((TextView) flow.findViewById(R.id.app_info)).getText().toString().contains("?"));
	}

	@Test
	public void hallsNearALocationAndByCityOpenTheMap() throws Exception {
		signIn(PHONE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.2790);
		here.setLongitude(120.1310);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		final Activity near = Robolectric.buildActivity(Home3gNearActivity.class).setup().get();
		final TextView count = (TextView) near.findViewById(R.id.home_3g_near_count);
		waitFor("the halls near", () -> "营业厅信息：共3条".equals(count.getText().toString()));
		ListView list = (ListView) near.findViewById(R.id.home_3g_near_list);
		assertNotNull(find(list.getAdapter().getView(0, null, list), "文三路营业厅"));

		near.findViewById(R.id.home_3g_near_arrow).performClick();
		assertEquals("丽水", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.city_coach_11)).getText().toString());
		shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOn(R.id.city_coach_2);
		near.findViewById(R.id.home_3g_near_ok).performClick();
		waitFor("the halls of 宁波", () -> "营业厅信息：共1条".equals(count.getText().toString()));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(near).getNextStartedActivity();
		Activity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.home_mapsview);
		assertTrue(mapView.getOverlays().get(mapView.getOverlays().size() - 1) instanceof TradeOverlayItem);
		assertEquals(29875000, mapView.getController().getCenter().getLatitudeE6());
		assertNotNull(find(mapView, "中山路营业厅"));
	}

	@Test
	public void wifiBoxListsTheBoxCategoriesAndApps() throws Exception {
		final BackendServer backend = signIn(PHONE);
		final Activity box = Robolectric.buildActivity(WifiBoxAppActivity.class).setup().get();
		final TabPageIndicator tabs = (TabPageIndicator) box.findViewById(R.id.app_id_indicator);
		waitFor("the categories", () -> find(tabs, "装机推荐") != null && find(tabs, "4G专区") != null);
		waitFor("the apps", () -> find(box.getWindow().getDecorView(), "安全管家") != null);
		assertTrue(backend.log.contains("GET /android_control.php"));
	}

	@Test
	public void boxScreenListsTheGamesAndHearsThePhoneLeaveTheBox() throws Exception {
		signIn(PHONE);
		File json = new File(Environment.getExternalStorageDirectory(), "embed/json");
		json.mkdirs();
		Files.write(new File(json, "g1.json").toPath(), ("{\"id\":\"g1\",\"title\":\"\",\"name\":\"五子棋\",\"type\":\"游戏\","
				+ "\"size\":\"1M\",\"icon\":\"\",\"url\":\"http://box/g1.apk\",\"pkg\":\"com.example.gomoku\",\"contVal\":\"\"}").getBytes("UTF-8"));
		Activity box = Robolectric.buildActivity(BoxAppActivity.class).setup().get();
		((ViewPager) box.findViewById(R.id.app_id_pager)).setCurrentItem(1);
		waitFor("the games tab", () -> find(box.getWindow().getDecorView(), "五子棋") != null);
		BoxEntry.clear(); // 只留 0x189 事件这条路
		final BoxEntry entry = new BoxEntry(RuntimeEnvironment.getApplication());
		Thread sdk = new Thread(() -> entry.onPhoneOut()); // 盒子 SDK 在自己的线程上回调，回调要返回
		sdk.setDaemon(true);
		sdk.start();
		waitFor("393", () -> box.isFinishing());
		assertEquals(-1, LenjoyBox.getInstance(box).getPhoneState());
		sdk.join(5000);
		assertFalse(sdk.isAlive());
	}
}
