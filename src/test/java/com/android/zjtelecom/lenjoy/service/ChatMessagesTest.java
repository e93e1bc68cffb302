package com.android.zjtelecom.lenjoy.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.future.local.LocalFuture;
import com.android.agnetty.future.upload.form.FormUploadFuture;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.handler.DeleteMessageHandler;
import com.android.zjtelecom.lenjoy.handler.FilesUploadHandler;
import com.android.zjtelecom.lenjoy.handler.SearchMessageHandler;
import com.android.zjtelecom.lenjoy.handler.SendIMHandler;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.list.InTextMessageHistory;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;
import com.android.zjtelecom.lenjoy.ui.list.OutImageMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.OutTextMessageHistory;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.server.BackendServer;
import standin.server.cmds.ChatCmds;

/** The online-help chat's messages through its handlers, MessageDao and the push stand-in, as HelpOnlineActivity sends them. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {

	private static final String PUSH_URL = "http://203.0.113.10:9000/push/msg";
	private static final String PHONE = "13300009999";

	private Application app;
	private BackendServer server;
	private final List<Object> completed = new ArrayList<Object>();
	private final List<Object> failed = new ArrayList<Object>();
	private final AgnettyFutureListener listener = new AgnettyFutureListener() {
		@Override
		public void onComplete(AgnettyResult result) {
			completed.add(result.getAttach());
		}

		@Override
		public void onException(AgnettyResult result) {
			failed.add(result.getAttach());
		}
	};

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StandIns.backend();
		StandIns.service(app);
		Global.mAccount = PHONE;
		// 每个测试一个新的后台：推送绑定重新报给它
		Global.mBaiduBind = false;
		ChatCmds.received.clear();
	}

	private void sendText(OutTextMessageHistory message) {
		new HttpFuture.Builder(app).setRequestMothod("POST").setUrl(PUSH_URL).setData(message)
				.setHandler(SendIMHandler.class).setListener(listener).execute();
	}

	private void upload(OutImageMessageHistory message) {
		new FormUploadFuture.Builder(app).setUrl(PUSH_URL).setData(message)
				.setHandler(FilesUploadHandler.class).setListener(listener).execute();
	}

	@Test
	public void textIsSentStoredAnsweredByPushPagedAndDeleted() throws Exception {
		final List<Integer> broadcasts = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getIntExtra("message", -1));
			}
		}, new IntentFilter(WankuPushMessageReceiver.RECEIVER_IM_ACTION));
		PushManager.resumeWork(app);
		// 绑定后应用把推送频道报给后台(addNewPhone)
		waitFor(() -> server.data.user(PHONE).optString("pushChannelId").length() > 0);

		OutTextMessageHistory text = new OutTextMessageHistory();
		text.account = PHONE;
		text.textMessage = "你好";
		text.status = EMessageStatus.unsent;
		sendText(text);
		waitFor(() -> completed.size() == 1);
		assertEquals(EMessageStatus.sent, text.status);
		assertEquals(1, ChatCmds.received.size());
		assertEquals("你好", ChatCmds.received.get(0).getString("msg"));
		assertEquals("1", ChatCmds.received.get(0).getString("type"));

		// 服务台的回复经推送到达：存为未读，广播其id
		waitFor(() -> broadcasts.size() == 1);
		MessageDao dao = new MessageDao(app);
		assertEquals(1, dao.getUnreadMsgCount());
		MessageHistory in = MessageDao.caches.get(broadcasts.get(0));
		assertTrue(in instanceof InTextMessageHistory);
		assertEquals("已收到：你好", ((InTextMessageHistory) in).textMessage);

		// 历史分页：全部标为已读，按 id 翻到更早的一页
		HashMap<String, String> page = new HashMap<String, String>();
		page.put("pageSize", "1");
		new LocalFuture.Builder(app).setData(page).setHandler(SearchMessageHandler.class).setListener(listener).execute();
		waitFor(() -> completed.size() == 2);
		@SuppressWarnings("unchecked")
		List<MessageHistory> last = (List<MessageHistory>) completed.get(1);
		assertEquals(1, last.size());
		assertEquals(in.id, last.get(0).id);
		assertEquals(0, dao.getUnreadMsgCount());
		page.put("minID", String.valueOf(in.id));
		new LocalFuture.Builder(app).setData(page).setHandler(SearchMessageHandler.class).setListener(listener).execute();
		waitFor(() -> completed.size() == 3);
		@SuppressWarnings("unchecked")
		List<MessageHistory> earlier = (List<MessageHistory>) completed.get(2);
		assertEquals(text.id, earlier.get(0).id);
		assertEquals("你好", ((OutTextMessageHistory) earlier.get(0)).textMessage);

		new LocalFuture.Builder(app).setData(text).setHandler(DeleteMessageHandler.class).setListener(listener).execute();
		waitFor(() -> completed.size() == 4);
		assertEquals(1, dao.searchHistory(PHONE, null, "20").size());
	}

	@Test
	public void failedSendsAreMarkedAndResentWithoutDuplicates() throws Exception {
		File image = File.createTempFile("chat", ".png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[] { 1, 2, 3, 4, 5 });
		out.close();
		// 服务器不在：文字与图片都发送失败
		String url = server.url();
		server.stop();
		OutTextMessageHistory text = new OutTextMessageHistory();
		text.account = PHONE;
		text.textMessage = "在吗";
		text.status = EMessageStatus.unsent;
		sendText(text);
		OutImageMessageHistory picture = new OutImageMessageHistory(PHONE, image);
		upload(picture);
		waitFor(() -> failed.size() == 2);
		MessageDao dao = new MessageDao(app);
		List<MessageHistory> stored = dao.searchHistory(PHONE, null, "20");
		assertEquals(2, stored.size());
		for (MessageHistory m : stored) {
			assertEquals(EMessageStatus.fail, m.status);
		}

		// 重发：同一条记录改为已发送，不再新增
		server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		text.status = EMessageStatus.resent;
		sendText(text);
		picture.status = EMessageStatus.resent;
		upload(picture);
		waitFor(() -> completed.size() == 2);
		stored = dao.searchHistory(PHONE, null, "20");
		assertEquals(2, stored.size());
		for (MessageHistory m : stored) {
			assertEquals(EMessageStatus.sent, m.status);
		}
		assertEquals(2, ChatCmds.received.size());
		org.json.JSONObject file = ChatCmds.received.get(0).has("file") ? ChatCmds.received.get(0) : ChatCmds.received.get(1);
		assertEquals(5, file.getInt("size"));
		assertEquals(image.getName(), file.getString("file"));
	}

	@Test
	public void pushesOfEveryIncomingTypeAreStoredCountedAndShown() throws Exception {
		PushManager.resumeWork(app);
		waitFor(() -> server.data.user(PHONE).optString("pushChannelId").length() > 0);
		long now = System.currentTimeMillis();
		String[] pushes = {
			"{type:1,time:" + now + ",content:'您好，有什么可以帮您？'}",
			"{type:2,time:" + now + ",content:'http://203.0.113.10/img/1.png'}",
			"{type:4,time:" + now + ",content:{appName:'流量宝',appSize:'2.1M',iconName:'a.png',iconUrl:'http://203.0.113.10/a.png',"
				+ "appDescription:'查流量',appUrl:'http://203.0.113.10/a.apk',webUrl:'http://203.0.113.10/a.htm'}}",
			"{type:5,time:" + now + ",content:{title:'周末活动',desc:'签到送积分',imgurl:'http://203.0.113.10/o.png',weburl:'http://203.0.113.10/o.htm'}}",
			"{type:6,TITLE:'新春活动',OTT:'',PUBDATE:'2026-12-18 10:00:00',INTRO:'送流量',ISWEB:1,WEBURL:'http://203.0.113.10/x.htm',IMGSRC:''}",
			"{type:6,TITLE:'本周活动',OTT:'',PUBDATE:'2026-12-18 10:00:00',ACTIVITYS:[{TITLE:'活动一',INTRO:'介绍一',IMGSRC:'',ISWEB:1,WEBURL:'http://203.0.113.10/1.htm'},"
				+ "{TITLE:'活动二',INTRO:'介绍二',IMGSRC:'',ISWEB:1,WEBURL:'http://203.0.113.10/2.htm'}]}",
			"{type:10,TEXT:'欢迎来到在线客服'}",
		};
		for (String push : pushes) {
			ChatCmds.push(PHONE, new org.json.JSONObject(push).toString());
		}
		final MessageDao dao = new MessageDao(app);
		waitFor(() -> dao.getUnreadMsgCount() == pushes.length);
		List<MessageHistory> stored = dao.searchHistory(PHONE, null, "20");
		java.util.Map<MessageType, Integer> index = new java.util.HashMap<MessageType, Integer>();
		for (int i = 0; i < stored.size(); i++) {
			index.put(stored.get(i).getType(), i);
		}
		MessageType[] types = { MessageType.IN_TEXT, MessageType.IN_IMAGE, MessageType.IN_APP, MessageType.IN_OTT_ACTIVITY,
				MessageType.IN_ACTIVITY, MessageType.IN_ACTIVITY_MULTIPLE, MessageType.IN_WELCOME };
		assertEquals(types.length, stored.size());
		android.app.Activity screen = org.robolectric.Robolectric.buildActivity(common.ui.activity.BaseActivity.class).setup().get();
		home.adapter.MessageAdapter adapter = new home.adapter.MessageAdapter(screen, stored);
		adapter.notifyDataSetChanged();
		for (MessageType type : types) {
			assertTrue(type.name(), index.containsKey(type));
			assertNotNull(adapter.getView(index.get(type), null, null).findViewById(R.id.message_content));
		}
		android.view.View welcome = adapter.getView(index.get(MessageType.IN_WELCOME), null, null);
		assertEquals("欢迎来到在线客服", ((android.widget.TextView) welcome.findViewById(R.id.bubble_area_text_mainTextView)).getText().toString());
		android.view.View multiple = adapter.getView(index.get(MessageType.IN_ACTIVITY_MULTIPLE), null, null);
		// 第一个活动作头图，其余逐条列出
		assertTrue(((android.widget.TextView) multiple.findViewById(R.id.tv_activity_item_header_title)).getText().toString().contains("活动一"));
		assertEquals(1, ((android.view.ViewGroup) multiple.findViewById(R.id.home_activity_detail_items_layout)).getChildCount());
	}
}
