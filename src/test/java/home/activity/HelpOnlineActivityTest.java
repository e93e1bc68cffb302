package home.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.list.InTextMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.OutTextMessageHistory;
import com.baidu.android.pushservice.PushManager;

import common.consts.SharedStatic;
import common.system.LenjoyApplication;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIns;
import standin.server.BackendServer;
import standin.server.cmds.ChatCmds;

/** The home screen's online row: hot keywords and answers from the stand-in; the chat sends, receives by push, resends a failed message and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public class HelpOnlineActivityTest {
	private static final String PHONE = "13300000001";
	private static final String HELP = "home.activity.HelpOnlineActivity";
	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// HelpOnlineActivity 回到首页时引用 HomeActivity，首页进入构建之前本测试跳过
		Assume.assumeTrue("HelpOnlineActivity is not in the build yet", exists(HELP));
		backend = StandIns.backend();
		app = RuntimeEnvironment.getApplication();
		StandIns.service(app);
		((LenjoyApplication) app).bindService();
		shadowOf(Looper.getMainLooper()).idle();
		Global.mAccount = PHONE;
		Global.mPhone = PHONE;
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", PHONE);
		ChatCmds.received.clear();
	}

	@Test
	public void questionsShowHotKeywordsAndSearchListsAnswers() throws Exception {
		Activity help = start("DYJH");
		final ViewGroup cloud = (ViewGroup) help.findViewById(R.id.home_im_question_clound);
		waitFor(() -> cloud.getChildCount() > 0 && "流量".equals(((TextView) cloud.getChildAt(0)).getText().toString()));
		assertTrue(backend.log.contains("getHotKeyword"));

		((EditText) help.findViewById(R.id.home_im_bottom_question_input)).setText("充值");
		assertTrue(help.findViewById(R.id.home_im_bottom_question_send).performClick());
		final ListView result = (ListView) help.findViewById(R.id.home_im_question_result);
		waitFor(() -> result.getAdapter().getCount() == 1);
		View row = result.getAdapter().getView(0, null, result);
		assertEquals("话费充值卡如何使用？", ((TextView) row.findViewById(R.id.list_question_title)).getText().toString());
	}

	@Test
	public void chatSendsReceivesResendsAndDeletes() throws Exception {
		PushManager.resumeWork(app);
		waitFor(() -> backend.data.user(PHONE).optString("pushChannelId").length() > 0);
		Activity help = start("READNEWMESSAGE");
		final ListView list = (ListView) help.findViewById(android.R.id.list);
		send(help, "你好");
		// 自己的消息与服务台经推送的回复都在列表中
		waitFor(() -> list.getAdapter().getCount() - 2 == 2);
		assertEquals("你好", ChatCmds.received.get(0).getString("msg"));
		final MessageHistory reply = (MessageHistory) list.getAdapter().getItem(2);
		assertTrue(reply instanceof InTextMessageHistory);
		assertEquals("已收到：你好", ((InTextMessageHistory) reply).textMessage);

		// 服务器不在时发送失败；长按 → 重发
		String url = backend.url();
		backend.stop();
		send(help, "在吗");
		final OutTextMessageHistory failed = (OutTextMessageHistory) list.getAdapter().getItem(3);
		waitFor(() -> failed.status == EMessageStatus.fail);
		backend.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		longPressAndChoose(list, 3, 0);
		waitFor(() -> failed.status == EMessageStatus.sent);
		assertEquals("在吗", ChatCmds.received.get(1).getString("msg"));
		MessageDao dao = new MessageDao(app);
		waitFor(() -> dao.searchHistory(PHONE, null, "20").size() == 4);

		// 长按自己的消息 → 删除（复制、删除）
		longPressAndChoose(list, 1, 1);
		waitFor(() -> dao.searchHistory(PHONE, null, "20").size() == 3);
		assertEquals(3, list.getAdapter().getCount() - 2);
	}

	@Test
	public void rechargeMoreRecordsLinkOpensTheChat() throws Exception {
		// 充值记录 → 更多记录 以 wanku://expertonline/1 经系统打开在线客服
		Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.home_recharge_record_list_more).performClick();
		Intent link = shadowOf(recharge).getNextStartedActivity();
		assertEquals(HELP, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
	}

	private void send(Activity help, String text) {
		((EditText) help.findViewById(R.id.home_expertonline_input)).setText(text);
		assertTrue(help.findViewById(R.id.home_expertonline_btn_send).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void longPressAndChoose(ListView list, int position, int option) {
		View row = list.getAdapter().getView(position, null, list);
		row.layout(0, 0, 400, 120);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(((ViewGroup) popup.getContentView()).getChildAt(option).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private Activity start(String extra) throws Exception {
		Intent intent = new Intent(app, Class.forName(HELP));
		intent.putExtra(extra, true);
		return Robolectric.buildActivity((Class<Activity>) Class.forName(HELP), intent).setup().get();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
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
