package common.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import common.base.core.task.AbstractListener;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.base.io.net.socket.NioSocketICon;
import common.consts.SharedStatic;
import common.logic.external.io.action.SendIMAction;
import common.logic.io.net.protocol.cmd.ECP_Login;
import common.logic.io.net.protocol.cmd.ECP_RecvIM;
import common.logic.io.net.protocol.cmd.ECP_SendIM;
import common.logic.io.socket.ECPCommandFactory;
import common.logic.io.socket.ProtocolFilter;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.ecp.EcpStandIn;

/**
 * The ECP session of LenjoyService against the ECP stand-in: the application's connect() (as the home
 * screen calls it) allocates, logs in (creating an unknown user on 404) and starts the heartbeat;
 * SendIMAction and recvim carry messages.
 */
@RunWith(RobolectricTestRunner.class)
public class EcpSessionTest {
	private EcpStandIn ecp;
	private LenjoyApplication app;
	private LenjoyService service;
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
		ecp = StandIns.ecp();
		SharedStatic.isLogin = false;
		SharedStatic.isAllocOk = false;
		SharedStatic.ips.clear();
		SharedStatic.tarAddrs = null;
		app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		service = StandIns.service(app);
		app.bindService();
		shadowOf(Looper.getMainLooper()).idle();
		remote = RemoteService.Stub.asInterface(service.onBind(new Intent(LenjoyService.ACTION)));
		remote.registerECPEvent(-4069, listener);
	}

	@After
	public void tearDown() {
		service.onDestroy();
	}

	private Bundle await(int event, String key, Object value) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Object[] e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (e != null && (Integer) e[0] == event && value.equals(((Bundle) e[1]).get(key))) {
				return (Bundle) e[1];
			}
		}
		fail("no event " + event + " with " + key + "=" + value + "; stand-in log " + ecp.getLog());
		return null;
	}

	private void login(String account, String password) throws Exception {
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", account);
		SharedStatic.user.putString("password", password);
		SharedStatic.user.putString("key", "");
		app.connect();
		await(-4069, "isLogin", true);
	}

	private static void assertInOrder(List<String> log, String... lines) {
		int at = -1;
		for (String line : lines) {
			int i = log.indexOf(line);
			assertTrue(line + " after " + at + " in " + log, i > at);
			at = i;
		}
	}

	@Test
	public void unknownUserIsCreatedAfter404AndLogsIn() throws Exception {
		login("13300000077", "secret77");
		assertTrue(ecp.hasUser("13300000077"));
		assertInOrder(ecp.getLog(), "allocs", "login 13300000077 404", "create_user 13300000077 ok",
				"login 13300000077 ok", "heartbeat 13300000077");
		assertTrue(SharedStatic.isAllocOk);
	}

	/** the other side of the chat: a second session with the app's own socket classes */
	private static class Peer extends AbstractListener {
		final BlockingQueue<ITaskResult> received = new LinkedBlockingQueue<ITaskResult>();
		final TaskService tasks = new TaskService("peer");
		final IoFilter filter = ProtocolFilter.ioFilterFactory(new ECPCommandFactory());
		final IoSession<NioSocketICon> session = new IoSession<NioSocketICon>(filter);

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
				ITaskResult r = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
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

	@Test
	public void imGoesToTheExpertAndTheExpertsAnswerComesBack() throws Exception {
		Peer expert = new Peer();
		expert.tasks.addListener(expert);
		expert.session.url = "socket://127.0.0.1:" + ecp.getPort() + "/";
		expert.tasks.requestService(expert.session, 8, true, 0);
		expert.next(IoSession.class);
		expert.send(new ECP_Login("13300001234", "expert-pass", null, false));
		assertTrue(expert.next(ECP_Login.class).ok);

		login("13300000001", "123456");
		remote.registerECPEvent(258, listener);
		remote.registerECPEvent(-4096, listener);
		Bundle im = new Bundle();
		im.putString("reciever", "13300001234");
		im.putString("content", "你好，专家");
		im.putBoolean("isMulti", false);
		im.putInt("message_id", 7);
		im.putString("recv_msgid", "r7");
		remote.sendECPCMD(258, SendIMAction.class.getName(), im);
		assertEquals("r7", await(258, "message_id", 7).getString("recv_msgid"));
		ECP_RecvIM toExpert = expert.next(ECP_RecvIM.class);
		assertEquals("13300000001", toExpert.sender);
		assertEquals("你好，专家", toExpert.content);

		expert.send(new ECP_SendIM("e1", "13300000001", "收到，请讲"));
		assertTrue(expert.next(ECP_SendIM.class).ok);
		Bundle back = await(-4096, "im_message", "收到，请讲");
		assertEquals("13300001234", back.getString("sender"));
		expert.tasks.stop();
	}
}
