package com.android.zjtelecom.lenjoy.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.agnetty.core.AgnettyManager;
import com.android.agnetty.future.local.LocalFuture;

import common.data.preference.LenjoyTrafficList;
import common.system.IECPEvent;
import common.system.LenjoyService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import standin.StandIns;

/** The scheduled local job: one handler across the runs sends the command SMS, reads the reply by the server's rules, then ends. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsCmdHandlerTest {

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	@Test
	public void calibrationSendsWaitsAndComputes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LenjoyService service = StandIns.service(app);
		final List<Integer> events = new ArrayList<Integer>();
		IECPEvent listener = new IECPEvent.Stub() {
			@Override
			public void onEvent(int cmd, Bundle bundle) {
				events.add(cmd);
			}
		};
		service.registerECPEvent(-4012, listener);
		service.registerECPEvent(-4011, listener);
		final String tag = SendSmsCmdHandler.class.getCanonicalName();
		final ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		String cmds = "[{\"sendServer\":\"10001\",\"cmdCode\":\"CXLL\",\"contentKey\":\"流量\","
				+ "\"regStr\":{\"TT\":\"总流量(\\\\d+)M\",\"UU\":\"已用(\\\\d+)M\"},"
				+ "\"totleFlow\":\"TT*1024\",\"usedFlow\":\"(UU+0.5)*2\"}]";
		new LocalFuture.Builder(app).setTag(tag).setData(cmds).setHandler(SendSmsCmdHandler.class)
				.setSchedule(0, 100, 20).execute();

		waitFor(() -> sms.getLastSentTextMessageParams() != null);
		assertEquals("10001", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("CXLL", sms.getLastSentTextMessageParams().getText());
		Thread.sleep(300);
		assertNotNull("a running calibration stays findable by its tag", AgnettyManager.getInstance(app).getFutureByTag(tag));
		assertTrue(events.isEmpty());

		SendSmsCmdHandler.getInstance().getCurrentCmd().handleMsg(app, "尊敬的客户，您本月总流量500M，已用120M。");
		waitFor(() -> AgnettyManager.getInstance(app).getFutureByTag(tag) == null);
		waitFor(() -> events.contains(-4012));
		assertFalse(events.contains(-4011));
		LenjoyTrafficList traffic = LenjoyTrafficList.getInstance(app);
		assertEquals(512000, traffic.getTrafficTotal());
		assertEquals(241, traffic.getTrafficUsed());
	}
}
