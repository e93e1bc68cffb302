package common.base.core.task;

import static org.junit.Assert.*;

import common.base.core.task.infc.ITaskResult;
import common.base.core.timer.TimerTask;
import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task framework: results go back to the listener that bound the task, errors to exceptionCaught, timers fire. */
@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {
	private final TaskService service = new TaskService();

	/** records what reaches it; handles only serial 7 */
	static class Listener extends AbstractListener {
		final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

		@Override
		public boolean ioHandle(ITaskResult message, TaskService s) {
			if (message.getSerialNum() != 7) return false;
			got.add(Thread.currentThread().getName());
			return true;
		}

		@Override
		public boolean exceptionCaught(ITaskResult taskResult, TaskService s) {
			got.add(taskResult);
			return true;
		}
	}

	static class Result extends AbstractResult {
		@Override
		public int getSerialNum() {
			return 7;
		}
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void resultsGoToTheBoundListenerFromAWorkerThread() throws Exception {
		Listener a = new Listener();
		Listener b = new Listener();
		assertTrue(service.addListener(a));
		assertTrue(service.addListener(b));
		assertFalse(service.addListener(a));
		service.requestService(new Task(0) {
			@Override
			public void run() {
				commitResult(new Result(), CommitAction.WAKE_UP);
			}
		}, b.getBindSerial());
		Object thread = b.got.poll(5, TimeUnit.SECONDS);
		assertNotNull(thread);
		assertNotEquals(Thread.currentThread().getName(), thread);
		assertNull(a.got.poll(200, TimeUnit.MILLISECONDS));

		// a removed listener no longer gets its results; the other listener takes them
		service.removeListener(b.getBindSerial());
		service.requestService(new Task(0) {
			@Override
			public void run() {
				commitResult(new Result(), CommitAction.WAKE_UP);
			}
		}, b.getBindSerial());
		assertNotNull(a.got.poll(5, TimeUnit.SECONDS));
		assertNull(b.got.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void errorsGoToExceptionCaught() throws Exception {
		Listener a = new Listener();
		service.addListener(a);
		final IllegalStateException boom = new IllegalStateException("boom");
		Task failing = new Task(9) {
			@Override
			public void run() {
				throw boom;
			}
		};
		service.requestService(failing, a.getBindSerial());
		ITaskResult failure = (ITaskResult) a.got.poll(5, TimeUnit.SECONDS);
		assertSame(failing, failure);
		assertEquals(9, failure.getSerialNum());
		assertSame(boom, failure.getError());

		// an HTTP request that cannot connect reports its plugin, whose error message is its key
		int port;
		ServerSocket closed = new ServerSocket(0);
		port = closed.getLocalPort();
		closed.close();
		HttpPlugin plugin = new HttpPlugin("http://127.0.0.1:" + port + "/x") {
			@Override
			public int getSerialNum() {
				return -1;
			}

			@Override
			public boolean parseData(byte[] body) {
				return true;
			}

			@Override
			public boolean parseData(byte[] buf, int len, int progress) {
				return true;
			}

			@Override
			public void cancelData() throws IOException {
			}
		};
		plugin.key = "app-key";
		service.requestService(new HttpTask(plugin, 2, 2), a.getBindSerial());
		ITaskResult http = (ITaskResult) a.got.poll(10, TimeUnit.SECONDS);
		assertSame(plugin, http);
		assertEquals("app-key", http.getError().getMessage());
	}

	@Test
	public void timersFireUntilTheyStopOrAreCancelled() throws Exception {
		final AtomicInteger once = new AtomicInteger();
		final AtomicInteger repeating = new AtomicInteger();
		// stops itself on its third run
		service.requestService(new TimerTask(1) {
			@Override
			protected boolean doTimeMethod() {
				return once.incrementAndGet() == 3;
			}
		});
		TimerTask endless = new TimerTask(1) {
			@Override
			protected boolean doTimeMethod() {
				repeating.incrementAndGet();
				return false;
			}
		};
		service.requestService(endless, 0);
		Thread.sleep(500);
		assertEquals(0, once.get());
		Thread.sleep(4000);
		assertEquals(3, once.get());
		assertTrue(repeating.get() >= 4);
		endless.cancel();
		int at = repeating.get();
		Thread.sleep(1500);
		assertTrue(repeating.get() <= at + 1);
	}
}
