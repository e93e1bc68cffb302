package common.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.bean.enums.App_Type_enum;
import common.consts.SharedStatic;
import common.ui.activity.BaseActivity;
import common.data.dao.BaseActiveDao;
import common.logic.external.http.ApkUpdateHttpAction;
import common.logic.external.http.DownloadAppAction;
import common.logic.external.http.GetActiveListAction;
import common.logic.external.http.GetUserScoreAction;
import common.logic.external.http.OrderedTrafficAction;
import common.logic.external.http.QueryTempletHttpAction;
import common.logic.external.http.QueryWelcomeAction;
import common.logic.external.http.PostTeachPlowHttpAction;
import common.logic.external.http.ScoreChangGoodAction;
import common.logic.external.http.recharge.GetOrderHttpAction;
import common.util.MultiCard;

import java.io.File;
import java.nio.file.Files;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.server.cmds.StoreCmds;

/** Commands sent through LenjoyService's binder reach the back-end stand-in and come back as events. */
@RunWith(RobolectricTestRunner.class)
public class LenjoyServiceTest {
	private RemoteService remote;
	private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

	private final IECPEvent listener = new IECPEvent.Stub() {
		@Override
		public void onEvent(int cmd, Bundle bundle) {
			events.add(new Object[] { cmd, bundle });
		}
	};

	@Before
	public void setUp() throws Exception {
		StandIns.backend();
		Application app = RuntimeEnvironment.getApplication();
		MultiCard.init(app);
		MultiCard.getInstance().reinit(app);
		LenjoyService service = StandIns.service(app);
		remote = RemoteService.Stub.asInterface(service.onBind(new Intent(LenjoyService.ACTION)));
	}

	@After
	public void tearDown() {
		SharedStatic.user = null;
		Global.mAccount = null;
	}

	private Bundle await(int event) throws InterruptedException {
		Object[] e = events.poll(10, TimeUnit.SECONDS);
		assertNotNull("no event " + event, e);
		assertEquals(event, e[0]);
		return (Bundle) e[1];
	}

	/** a screen's command goes through the application's binding and its listener hears back on the UI thread */
	@Test
	public void screenHearsBack() throws Exception {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		final Object[] heard = new Object[2];
		screen.registerECPEvent(-4059, new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) {
				heard[0] = Thread.currentThread();
				heard[1] = bundle;
			}
		});
		Bundle b = new Bundle();
		b.putString("account", "13300000002");
		screen.sendECPCMD(314, GetUserScoreAction.class.getName(), b);
		for (int i = 0; i < 100 && heard[1] == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertSame(Thread.currentThread(), heard[0]);
		assertEquals(80, ((Bundle) heard[1]).getInt("get_score"));
	}

	/** the version check answers 270 with the newer version that the back end offers */
	@Test
	public void apkUpdate() throws Exception {
		remote.registerECPEvent(270, listener);
		remote.sendECPCMD(270, ApkUpdateHttpAction.class.getName(), new Bundle());
		Bundle reply = await(270);
		assertEquals(100, reply.getInt("retcode"));
		assertTrue(reply.getBoolean("isupdate"));
		assertEquals("3.6.0", reply.getString("ver"));
	}

	/** a recharge order goes out signed and GBK-encoded; a refusal comes back with the portal's message */
	@Test
	public void rechargeOrder() throws Exception {
		remote.registerECPEvent(-4042, listener);
		Bundle b = new Bundle();
		b.putString("hcid", "HC30");
		b.putString("phoneNum", "13300000001");
		b.putString("userTel", "13300000001");
		remote.sendECPCMD(349, GetOrderHttpAction.class.getName(), b);
		Bundle reply = await(-4042);
		assertEquals(100, reply.getInt("retcode"));
		assertEquals("13300000001", new org.json.JSONObject(reply.getString("result")).getString("phoneNum"));

		b.putString("phoneNum", "12345");
		remote.sendECPCMD(349, GetOrderHttpAction.class.getName(), b);
		reply = await(-4042);
		assertEquals(0, reply.getInt("retcode"));
		assertTrue(reply.getString("result").contains("不是浙江电信用户"));
	}

	/** a package order reports the server's code: done the first time, refused (101) the second */
	@Test
	public void orderTraffic() throws Exception {
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", "13300000001");
		remote.registerECPEvent(-4035, listener);
		Bundle b = new Bundle();
		b.putString("traffic_id", "M150");
		b.putString("teacher_phone", "");
		for (int code : new int[] { 100, 101 }) {
			remote.sendECPCMD(357, OrderedTrafficAction.class.getName(), b);
			Bundle reply = await(-4035);
			assertEquals(100, reply.getInt("retcode"));
			assertEquals(code, reply.getInt("code"));
			assertEquals("M150", reply.getString("traffic_id"));
		}
	}

	/** the welcome text and the day's announcement are stored as messages and announced by -4096 */
	@Test
	public void welcomeAndAnnouncement() throws Exception {
		Global.mAccount = "13300000001";
		remote.registerECPEvent(-4096, listener);
		remote.sendECPCMD(298, QueryWelcomeAction.class.getName(), null);
		assertTrue(await(-4096).getString("im_message").contains("欢迎使用玩库"));
		Bundle b = new Bundle();
		b.putString("type", "DayAnnounce");
		remote.sendECPCMD(303, QueryTempletHttpAction.class.getName(), b);
		await(-4096);
		assertEquals(2, new MessageDao(RuntimeEnvironment.getApplication()).getUnreadMsgCount());
		// 欢迎消息的通知点开在线客服的聊天
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		for (int i = 0; i < 200 && shadowOf(nm).getNotification(7) == null; i++)
			Thread.sleep(25);
		shadowOf(nm).getNotification(7).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals("home.activity.HelpOnlineActivity", chat.getComponent().getClassName());
		assertTrue(chat.getBooleanExtra("READNEWMESSAGE", false));
	}

	/** an exchange takes the good's score off, and is refused (101) when the score is too low */
	@Test
	public void scoreExchange() throws Exception {
		remote.registerECPEvent(-4049, listener);
		Bundle b = new Bundle();
		b.putString("userPhone", "13300000001");
		b.putString("GoodID", "G01");
		remote.sendECPCMD(324, ScoreChangGoodAction.class.getName(), b);
		Bundle reply = await(-4049);
		assertEquals(100, reply.getInt("retcode"));
		assertTrue(reply.getString("data_body").contains("\"LeaveScore\":1100"));

		b.putString("userPhone", "13300000002");
		remote.sendECPCMD(324, ScoreChangGoodAction.class.getName(), b);
		reply = await(-4049);
		assertEquals(101, reply.getInt("retcode"));
		assertNull(reply.getString("data_body"));
	}

	/** the counselor's teacher number: accepted once, then refused for a coached user or an unknown teacher */
	@Test
	public void teachPlow() throws Exception {
		remote.registerECPEvent(327, listener);
		String[][] cases = { { "13300000031", "13300000009", "100" }, { "13300000031", "13300000009", "101" },
				{ "13300000032", "13300000008", "105" } };
		for (String[] c : cases) {
			Bundle b = new Bundle();
			b.putString("account", c[0]);
			b.putBoolean("account_safe", true);
			b.putString("TeachPhone", c[1]);
			remote.sendECPCMD(327, PostTeachPlowHttpAction.class.getName(), b);
			Bundle reply = await(327);
			assertTrue(reply.getBoolean("ok"));
			assertEquals(c[2], reply.getString("code"));
		}
	}

	/** the activity list is stored in the provider before the event */
	@Test
	public void activeList() throws Exception {
		remote.registerECPEvent(-4028, listener);
		Bundle b = new Bundle();
		b.putString("account", "13300000001");
		remote.sendECPCMD(366, GetActiveListAction.class.getName(), b);
		assertEquals(100, await(-4028).getInt("retcode"));
		assertFalse(new BaseActiveDao(RuntimeEnvironment.getApplication()).getDataList().isEmpty());
	}

	/** a download streams into its file with progress events up to 100 */
	@Test
	public void download() throws Exception {
		remote.registerECPEvent(-4053, listener);
		Bundle b = new Bundle();
		b.putString("app_download_key", "k1001");
		b.putString("app_name", "tychat");
		b.putInt("app_size", 196608);
		b.putString("app_download_url", "http://203.0.113.10:8080/store/download/app1001.apk");
		b.putInt("app_download_type", App_Type_enum.values()[0].getValue());
		remote.sendECPCMD(3001, DownloadAppAction.class.getName(), b);
		int last = -1;
		Bundle reply;
		do {
			reply = await(-4053);
			assertTrue(reply.getInt("app_download_progress") >= last);
			last = reply.getInt("app_download_progress");
		} while (last < 100);
		File file = new File(reply.getString("app_download_apppath"));
		assertArrayEquals(StoreCmds.apkBytes("1001", 196608), Files.readAllBytes(file.toPath()));
	}
}
