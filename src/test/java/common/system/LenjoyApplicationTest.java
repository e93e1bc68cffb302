package common.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import common.consts.SharedStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The application's common listeners are registered with the service once it is bound, the exit event among them. */
@RunWith(RobolectricTestRunner.class)
public class LenjoyApplicationTest {

	@Test
	public void exitEventUnbindsAndStopsTheService() {
		LenjoyApplication app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		LenjoyService service = StandIns.service(app);
		app.bindService();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("bound to LenjoyService", app.getService());
		while (shadowOf(app).getNextStoppedService() != null)
			;

		// PostStatisticsHttpAction dispatches -4048 when the user leaves from home (not logged in here)
		SharedStatic.isLogin = false;
		service.dispatchEvent(-4048, new Bundle());
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(app.isBind);
		assertEquals(LenjoyService.ACTION, shadowOf(app).getNextStoppedService().getAction());
	}
}
