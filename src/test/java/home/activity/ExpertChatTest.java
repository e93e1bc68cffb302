package home.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.zjtelecom.lenjoy.R;

import common.base.core.task.AbstractListener;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.base.io.net.socket.NioSocketICon;
import common.bean.Message_History;
import common.bean.MsgAttachment;
import common.bean.enums.Msg_direction_enum;
import common.bean.enums.Msg_status_enum;
import common.consts.SharedStatic;
import common.logic.external.io.action.SendIMAction;
import common.logic.external.io.action.StoreAction;
import common.logic.io.net.protocol.cmd.ECP_Login;
import common.logic.io.net.protocol.cmd.ECP_RecvIM;
import common.logic.io.net.protocol.cmd.ECP_SendIM;
import common.logic.io.socket.ECPCommandFactory;
import common.logic.io.socket.ProtocolFilter;
import common.system.IECPEvent;
import common.system.LenjoyApplication;
import common.system.LenjoyService;
import common.system.OnAsyncUIEventListener;
import common.system.RemoteService;
import common.ui.activity.CommonActivity;

import home.activity.AsyncUIAction.DeleteMessageHistoryAction;
import home.activity.AsyncUIAction.InsertMessageHistoryAction;
import home.activity.AsyncUIAction.QueryMessageHistoryAction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.ecp.EcpStandIn;

/**
 * 专家在线的消息(ExpertOnlineActivity 用的 AsyncUI 动作与 ECP 动作)：存消息、258 发出、专家回复经 recvim 存库、
 * 历史分页、删除；图片经 store 取地址后上传。界面本身要等 HomeActivity 进入构建，这里由一个带 tempMessageItems 的界面承载
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertChatTest {
	private static final String ME = "13300000001";
	private static final String EXPERT = "13300001234";

	/** 与 ExpertOnlineActivity 一样以静态 tempMessageItems 接收历史页 */
	public static class Host extends CommonActivity {
		public static ArrayList<Message_History> tempMessageItems = new ArrayList<Message_History>();
	}

	private EcpStandIn ecp;
	private LenjoyService service;
	private RemoteService remote;
	private Host host;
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
		ecp = StandIns.ecp();
		SharedStatic.isLogin = false;
		SharedStatic.isAllocOk = false;
		SharedStatic.ips.clear();
		SharedStatic.tarAddrs = null;
		SharedStatic.store_url_map.clear();
		LenjoyApplication app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		service = StandIns.service(app);
		app.bindService();
		shadowOf(Looper.getMainLooper()).idle();
		remote = RemoteService.Stub.asInterface(service.onBind(new Intent(LenjoyService.ACTION)));
		for (int cmd : new int[] { -4069, 258, -4096, -4090, -4076 }) {
			remote.registerECPEvent(cmd, listener);
		}
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", ME);
		SharedStatic.user.putString("password", "123456");
		SharedStatic.user.putString("key", "");
		app.connect();
		await(-4069, "isLogin", true);
		host = Robolectric.buildActivity(Host.class).setup().get();
		for (int cmd : new int[] { -4095, -4092, -4089, -4044 }) {
			// 界面按监听者记一个事件，每个事件各用一个监听者
			host.registerAsyncUIEvent(cmd, new OnAsyncUIEventListener() {
				@Override
				public void onEvent(int cmd, Bundle data) {
					events.add(new Object[] { cmd, data });
				}
			});
		}
	}

	@After
	public void tearDown() {
		service.onDestroy();
	}

	/** 等事件，等的时候让主线程跑(界面事件在主线程分发) */
	private Bundle await(int event, String key, Object value) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Object[] e = events.poll(20, TimeUnit.MILLISECONDS);
			if (e != null && (Integer) e[0] == event && (key == null || value.equals(((Bundle) e[1]).get(key)))) {
				return (Bundle) e[1];
			}
		}
		fail("no event " + event + "; stand-in log " + ecp.getLog());
		return null;
	}

	private Bundle insert(Message_History m) throws InterruptedException {
		InsertMessageHistoryAction insert = new InsertMessageHistoryAction(host);
		insert.initInsertIm(-4095, m);
		insert.start(null);
		return await(-4095, "recv_msgid", m.msg_recv_id);
	}

	private ArrayList<Message_History> page(int cmd, int size, int page) throws InterruptedException {
		QueryMessageHistoryAction<Message_History> query = new QueryMessageHistoryAction<Message_History>(host);
		query.messagePageInit(host, cmd, ME, size, page);
		query.start(null);
		await(cmd, null, null);
		return Host.tempMessageItems;
	}

	private static Message_History outgoing(String recvId, String text) {
		Message_History m = new Message_History();
		m.created_time = new Date(System.currentTimeMillis() - 60000);
		m.msg_recv_id = recvId;
		m.status = Msg_status_enum.unsent.getValue();
		m.direction = Msg_direction_enum.O.getValue();
		m.dest_id = EXPERT;
		m.user_id = ME;
		m.content = text;
		m.type = "文字";
		return m;
	}

	@Test
	public void textIsSentTheAnswerStoredAndHistoryPagesAndDeletes() throws Exception {
		Peer expert = new Peer(EXPERT);
		int id = insert(outgoing("t1", "请问流量怎么查")).getInt("message_id");
		assertTrue(id > 0);

		Bundle im = new Bundle();
		im.putString("reciever", EXPERT);
		im.putString("content", "请问流量怎么查");
		im.putBoolean("isMulti", false);
		im.putInt("message_id", id);
		im.putString("recv_msgid", "t1");
		remote.sendECPCMD(258, SendIMAction.class.getName(), im);
		await(258, "message_id", id);
		assertEquals("请问流量怎么查", expert.next(ECP_RecvIM.class).content);

		expert.send(new ECP_SendIM("e1", ME, "发送 CXLL 到 10001"));
		await(-4096, "im_message", "发送 CXLL 到 10001");

		ArrayList<Message_History> all = page(-4092, 20, 0);
		assertEquals(2, all.size());
		assertEquals(Msg_status_enum.sent.getValue(), all.get(0).status);
		assertEquals(Msg_direction_enum.I.getValue(), all.get(1).direction);
		assertEquals("发送 CXLL 到 10001", all.get(1).content);
		// 每页一条时第二页是更早的那条
		ArrayList<Message_History> older = page(-4089, 1, 1);
		assertEquals(1, older.size());
		assertEquals(id, older.get(0).id);

		DeleteMessageHistoryAction<Message_History> delete = new DeleteMessageHistoryAction<Message_History>(host, ME);
		delete.init(id, -4044);
		delete.start(null);
		assertTrue(await(-4044, "message_id", id).getBoolean("ok"));
		assertEquals(1, page(-4092, 20, 0).size());
		expert.tasks.stop();
	}

	@Test
	public void imageIsStoredThenUploadedToTheStoreAddress() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, 4, 5 });
		out.close();
		Message_History m = outgoing("p1", "[图片]");
		m.attachment = new MsgAttachment();
		m.attachment.mimeType = "image/jpeg";
		m.attachment.fileName = file.getName();
		m.attachment.filePath = file.getPath();
		m.attachment.fileSize = file.length();
		int id = insert(m).getInt("message_id");

		remote.sendECPCMD(-4090, StoreAction.class.getName(), StoreAction.findStoreUrl(host, "p1"));
		assertTrue(await(-4090, "recv_msgid", "p1").getBoolean("ok"));
		Bundle uploaded = await(-4076, "message_id", id);
		assertTrue(uploaded.getBoolean("ok"));
		assertNotNull(uploaded.getString("file_url"));
		assertTrue(ecp.getLog().toString().contains("bytes"));
	}

	@Test
	public void screenStartedDirectlySendsAndShowsTheAnswer() throws Exception {
		Peer expert = new Peer(EXPERT);
		ExpertOnlineActivity screen = Robolectric.buildActivity(ExpertOnlineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.home_im_bottom_tab_human_txt).performClick();
		((EditText) screen.findViewById(R.id.home_expertonline_input)).setText("宽带坏了");
		screen.findViewById(R.id.home_expertonline_btn_send).performClick();
		assertEquals("宽带坏了", expert.next(ECP_RecvIM.class).content);

		expert.send(new ECP_SendIM("e2", ME, "师傅明天上门"));
		ListView list = (ListView) screen.findViewById(R.id.home_message_lv);
		long end = System.currentTimeMillis() + 15000;
		while (list.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// 顶部一行加上两条消息
		assertEquals(3, list.getAdapter().getCount());
		Message_History answer = (Message_History) list.getAdapter().getItem(2);
		assertEquals("师傅明天上门", answer.content);
		assertEquals(Msg_direction_enum.I.getValue(), answer.direction);
		expert.tasks.stop();
	}

	/** 专家一方：用应用自己的 socket 类登录的第二个会话 */
	private class Peer extends AbstractListener {
		final BlockingQueue<ITaskResult> received = new LinkedBlockingQueue<ITaskResult>();
		final TaskService tasks = new TaskService("peer");
		final IoFilter filter = ProtocolFilter.ioFilterFactory(new ECPCommandFactory());
		final IoSession<NioSocketICon> session = new IoSession<NioSocketICon>(filter);

		Peer(String account) throws InterruptedException {
			tasks.addListener(this);
			session.url = "socket://127.0.0.1:" + ecp.getPort() + "/";
			tasks.requestService(session, 8, true, 0);
			next(IoSession.class);
			send(new ECP_Login(account, "expert-pass", null, false));
			assertTrue(next(ECP_Login.class).ok);
		}

		public boolean ioHandle(ITaskResult message, TaskService service) {
			received.add(message);
			return true;
		}

		public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
			return true;
		}

		<T> T next(Class<T> type) throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				// 界面的事件在主线程分发，等的时候让它跑
				shadowOf(Looper.getMainLooper()).idle();
				ITaskResult r = received.poll(20, TimeUnit.MILLISECONDS);
				if (type.isInstance(r)) {
					return type.cast(r);
				}
			}
			throw new AssertionError("peer got no " + type.getSimpleName());
		}

		void send(Object command) {
			tasks.requestService(session, filter, command, getBindSerial(), false, 10, null);
		}
	}
}
