package common.system;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.zjtelecom.lenjoy.pojo.Global;

import common.logic.external.http.GetUserScoreAction;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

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
		LenjoyService service = StandIns.service(app);
		remote = RemoteService.Stub.asInterface(service.onBind(new Intent(LenjoyService.ACTION)));
	}

	private Bundle await(int event) throws InterruptedException {
		Object[] e = events.poll(10, TimeUnit.SECONDS);
		assertNotNull("no event " + event, e);
		assertEquals(event, e[0]);
		return (Bundle) e[1];
	}

	@Test
	public void userScore() throws Exception {
		Global.mAccount = "13300000001";
		remote.registerECPEvent(-4059, listener);
		Bundle b = new Bundle();
		b.putString("account", "13300000001");
		remote.sendECPCMD(314, GetUserScoreAction.class.getName(), b);
		Bundle reply = await(-4059);
		assertEquals(100, reply.getInt("retcode"));
		assertEquals(1200, reply.getInt("get_score"));
	}
}
