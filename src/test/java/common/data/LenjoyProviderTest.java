package common.data;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.zjtelecom.lenjoy.dao.UserDao;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;

import common.consts.SharedStatic;
import common.data.dao.BaseActiveDao;
import common.data.dao.BaseAppDetialDao;
import common.data.dao.BaseBannerDao;
import common.data.dao.BasePreferenceDao;
import common.data.dao.BaseTrafficDao;
import common.data.dao.BaseUserDao;
import common.data.dao.OnlineMenuDao;
import common.data.dao.TopAppListDao;
import common.data.dao.UpdateCheckAppInfoDao;
import common.data.dao.WallpaperCollectDao;
import common.download.DownloadDao;
import common.logic.external.http.ApkUpdateHttpAction;
import common.logic.external.http.GetActiveListAction;
import common.logic.external.http.GetBannerListAction;
import common.logic.external.http.GetUserScoreAction;
import common.logic.external.http.QueryTopAppListAction;
import common.system.IECPEvent;
import common.system.LenjoyApplication;
import common.system.LenjoyService;
import common.system.RemoteService;

import home.activity.login.LoginPhoneActivity;
import home.logic.login.LoginLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.server.Data;

/** Each DAO family stores and reads back through common.system.LenjoyProvider, declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class LenjoyProviderTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/**
	 * Login fills both user tables: the HTTP login (LoginLogic, UserLoginHandler, QueryProfileHandler) the
	 * lenjoy.user table through UserDao, then the ECP login (LoginAction) the lenjoy.base_user table through BaseUserDao.
	 */
	@Test
	public void loginFillsBothUserTables() throws Exception {
		final String phone = "13300000001";
		// 期望值取自替身服务器的数据(其它测试可能已改过这个用户)
		JSONObject stored = StandIns.backend().data.user(phone);
		StandIns.ecp();
		SharedStatic.isLogin = false;
		SharedStatic.isAllocOk = false;
		SharedStatic.ips.clear();
		SharedStatic.tarAddrs = null;
		LenjoyApplication app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		LenjoyService service = StandIns.service(app);
		app.bindService();
		shadowOf(Looper.getMainLooper()).idle();
		try {
			LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
			final ProgressDialog pd = new ProgressDialog(activity);
			User user = new User();
			user.mAccount = phone;
			user.mType = ELoginType.LOGIN_PHONE;
			new LoginLogic(activity).loginByMobile(user, LenjoyService.getInstance(), pd);
			waitFor(() -> !pd.isShowing());
			final UserDao dao = new UserDao(ctx);
			waitFor(() -> dao.getUser(phone, ELoginType.LOGIN_PHONE) != null);
			User row = dao.getUser(phone, ELoginType.LOGIN_PHONE);
			assertEquals(stored.optString("nickname"), row.mName);
			assertEquals(stored.optInt("age"), row.mAge);
			assertNull(dao.getUser(phone, ELoginType.valueOf(ELoginType.LOGIN_PHONE.getValue() + 1)));

			// 首页连接ECP后LoginAction记下帐号: 之后不再是第一次登录
			final BaseUserDao baseDao = new BaseUserDao(ctx);
			assertTrue(baseDao.isFirstUser(phone));
			SharedStatic.user.putString("password", "123456");
			final BlockingQueue<Bundle> status = new LinkedBlockingQueue<Bundle>();
			service.registerECPEvent(-4069, new IECPEvent.Stub() {
				@Override
				public void onEvent(int cmd, Bundle bundle) {
					status.add(bundle);
				}
			});
			app.connect();
			Bundle login = status.poll(15, TimeUnit.SECONDS);
			assertTrue(login.getBoolean("isLogin"));
			waitFor(() -> !baseDao.isFirstUser(phone));
			common.bean.User base = baseDao.getLatestUser();
			assertEquals(phone, base.userID);
			assertEquals(stored.optString("nickname"), base.nickName);
			baseDao.clearUserKey();
			assertEquals("", baseDao.getLatestUser().key);
			// 两张表互不影响
			assertEquals(stored.optString("nickname"), dao.getUser(phone, ELoginType.LOGIN_PHONE).mName);
		} finally {
			service.onDestroy();
		}
	}

	/** App detail steps and the online menu. */
	@Test
	public void appTables() {
		// 应用试玩: 记录 -1 → 下载 0 → 安装 1 → 首次启动 2 → 加分 3
		BaseAppDetialDao detail = new BaseAppDetialDao(ctx);
		BaseAppDetialDao.AppDetialInfo info = new BaseAppDetialDao.AppDetialInfo();
		info.appID = "a1";
		info.appName = "App";
		info.appPackageName = "com.example.a1";
		info.activeStep = -1;
		detail.addAppDetialInfo(info);
		detail.updateDownloadTime("a1", "t0");
		detail.updateInstallTime("a1", "t1");
		detail.updateFirstLaunchTime("a1", "t2");
		assertEquals("a1", detail.getUnAddScoreApps().get(0).appID);
		detail.updateAddScore("a1", 50);
		assertTrue(detail.getUnAddScoreApps().isEmpty());
		BaseAppDetialDao.AppDetialInfo read = detail.getAppDetialByPackageName("com.example.a1");
		assertEquals(3, (int) read.activeStep);
		assertEquals(50, (int) read.addScore);
		// 下载过的试玩应用: 用户还没有偏好行时, 第一个也记下, 列表不以空项或 null 开头
		BasePreferenceDao prefs = new BasePreferenceDao(ctx, "13300000003");
		prefs.addDownloadApp("a1");
		prefs.addDownloadApp("a2");
		assertEquals("a1,a2", prefs.getDownloadApps());

		// 在线菜单只有一行
		OnlineMenuDao menu = new OnlineMenuDao(ctx);
		menu.setData("m1", "d1");
		menu.setData("m2", "d2");
		assertEquals("m2", menu.getData());
		assertEquals("d2", menu.getLastDate());
		menu.clearData();
		assertEquals("", menu.getData());
	}

	/** Actions sent through LenjoyService store the stand-in's replies: banners, top apps, score, update check, actives. */
	@Test
	public void serverRepliesStored() throws Exception {
		Data data = StandIns.backend().data;
		LenjoyService service = StandIns.service(RuntimeEnvironment.getApplication());
		RemoteService remote = RemoteService.Stub.asInterface(service.onBind(new Intent(LenjoyService.ACTION)));
		final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();
		IECPEvent listener = new IECPEvent.Stub() {
			@Override
			public void onEvent(int cmd, Bundle bundle) {
				events.add(cmd);
			}
		};
		for (int event : new int[]{368, 317, -4059, 270, -4028}) {
			remote.registerECPEvent(event, listener);
		}
		String account = "13300000001";
		Global.mAccount = account;
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", account);

		// AppSpecialFragment: 两组banner
		for (int bannerId : new int[]{10, 11}) {
			Bundle b = new Bundle();
			b.putString("account", account);
			b.putInt("bannerId", bannerId);
			remote.sendECPCMD(368, GetBannerListAction.class.getName(), b);
			assertEquals(368, (int) events.poll(10, TimeUnit.SECONDS));
		}
		assertEquals("精品应用推荐", new BaseBannerDao(ctx).getDataList(10).get(0).title);
		assertEquals(2, new BaseBannerDao(ctx).getDataList(11).size());

		// NewPlayFlowActivity: 试玩应用列表
		remote.sendECPCMD(317, QueryTopAppListAction.class.getName(), null);
		assertEquals(317, (int) events.poll(10, TimeUnit.SECONDS));
		assertTrue(new TopAppListDao(ctx).getAppListData(account).startsWith("["));

		// HomeActivity: 用户积分记入偏好
		Bundle score = new Bundle();
		score.putString("account", account);
		remote.sendECPCMD(314, GetUserScoreAction.class.getName(), score);
		assertEquals(-4059, (int) events.poll(10, TimeUnit.SECONDS));
		assertEquals(data.user(account).optInt("score"), new BasePreferenceDao(ctx, account).getUserScore());
		assertEquals(0, new BasePreferenceDao(ctx, "13300000002").getUserScore());

		// HomeActivity: 版本检查, insert返回的uri最后一段是行号
		Bundle update = new Bundle();
		update.putString("userAccount", account);
		remote.sendECPCMD(270, ApkUpdateHttpAction.class.getName(), update);
		assertEquals(270, (int) events.poll(10, TimeUnit.SECONDS));
		UpdateCheckAppInfoDao updateDao = new UpdateCheckAppInfoDao(ctx);
		int id = updateDao.query(data.object("versions").getJSONObject("latest").getString("version"));
		assertTrue(id > 0);
		assertFalse(updateDao.queryCancel(id));

		// HomeActivity: 活动列表与本地活动表同步
		Bundle actives = new Bundle();
		actives.putString("account", account);
		remote.sendECPCMD(366, GetActiveListAction.class.getName(), actives);
		assertEquals(-4028, (int) events.poll(10, TimeUnit.SECONDS));
		assertEquals("流量红包大放送", new BaseActiveDao(ctx).getData(2).title);
		service.onDestroy();
	}

	/** Active sync, traffic by month, wallpaper collect. */
	@Test
	public void contentTables() {
		// 已读的活动同步后保持已读, 接口中没有的活动被删除
		BaseActiveDao active = new BaseActiveDao(ctx);
		active.syncData(new ArrayList<>(Arrays.asList(active(1, 1), active(2, 1))));
		active.updateState(1, "9");
		active.syncData(new ArrayList<>(Arrays.asList(active(1, 1))));
		List<BaseActiveDao.ActiveInfo> actives = active.getDataList();
		assertEquals(1, actives.size());
		assertEquals(2, actives.get(0).states);
		assertEquals(2, active.getData(1).states);

		BaseTrafficDao traffic = new BaseTrafficDao(ctx);
		BaseTrafficDao.TrafficInfo ti = new BaseTrafficDao.TrafficInfo();
		ti.date = "2026-12-01";
		ti.size = 10;
		traffic.addTrafficInfo(ti);
		ti.size = 30;
		traffic.addTrafficInfo(ti);
		ti.date = "2026-11-30";
		traffic.addTrafficInfo(ti);
		assertEquals(30, traffic.getTrafficInfo("2026-12-01").size);
		assertEquals(1, traffic.getTrafficInfoByMonth("2026-12").size());
		assertEquals(30, traffic.getTrafficInfoByMonth("2026-12").get("12-01").size);

		WallpaperCollectDao collect = new WallpaperCollectDao(ctx);
		WallpaperCollectDao.CollectInfo c = new WallpaperCollectDao.CollectInfo();
		c.wallpaperID = "w1";
		c.wallpaperImg = "http://h/w1.png";
		assertTrue(collect.addCollectInfo(c));
		assertTrue(collect.addCollectInfo(c));
		assertTrue(collect.ifCollect("w1"));
		assertEquals(1, collect.getAllCollect().size());
		assertTrue(collect.deleteCollectInfo("w1"));
		assertFalse(collect.deleteCollectInfo("w1"));
		assertFalse(collect.ifCollect("w1"));
	}

	/** The message table answers through the provider; an unknown path is refused. */
	@Test
	public void messageTableAndUnknownPath() {
		android.net.Uri uri = android.net.Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.message");
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("_account", "13300000001");
		v.put("_type", 1);
		v.put("_data0", "hi");
		android.net.Uri row = ctx.getContentResolver().insert(uri, v);
		android.database.Cursor cur = ctx.getContentResolver().query(uri, new String[]{"_data0"}, "_id=?",
				new String[]{row.getLastPathSegment()}, null);
		assertTrue(cur.moveToFirst());
		assertEquals("hi", cur.getString(0));
		cur.close();
		try {
			ctx.getContentResolver().query(android.net.Uri.parse(
					"content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.none"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/** Download records: new, progress, finished, history cleared. */
	@Test
	public void downloadRecords() {
		DownloadDao dao = new DownloadDao(ctx);
		DownloadDao.DownItem item = new DownloadDao.DownItem();
		item.key = "http://h/a.apk";
		item.total = -1;
		item.status = 1;
		item.icon = "http://h/a.png";
		item.name = "A";
		dao.update(item);
		dao.changeStatus(item.key, 100, 40, 2);
		DownloadDao.DownItem read = dao.getDownItem(item.key);
		assertEquals(100, read.total);
		assertEquals(40, read.downlen);
		assertEquals(2, read.status);
		assertEquals("A", dao.getAll().get(0).name);
		dao.changeStatus(item.key, 100, 100, 4);
		dao.clearHistory();
		assertNull(dao.getDownItem(item.key));
	}

	private static BaseActiveDao.ActiveInfo active(int id, int states) {
		BaseActiveDao.ActiveInfo a = new BaseActiveDao.ActiveInfo();
		a.id = id;
		a.states = states;
		return a;
	}
}
