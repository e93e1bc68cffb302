package home.activity;

import static home.activity.TrafficTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

/** Phone fare: the plan from the stand-in; without a phone, the package settings and the SMS calibration. */
@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

	@Test
	public void planUsedAndLeftTrafficFromTheStandIn() throws Exception {
		signIn(PHONE);
		final TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		// 272 queryTariff: 1024 M in all, 307.2 M used
		waitFor("the tariff", () -> "716.8".equals(text(activity, R.id.progress_number)));
		assertTrue(text(activity, R.id.home_traffic_traffic_total).contains("1024.0"));
		assertTrue(text(activity, R.id.home_traffic_traffic_used).contains("307.2"));
		// 372 queryFreeRes: one row per free resource of the plan
		final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_tc_list);
		waitFor("the free resources", () -> rows.getChildCount() == 3
				&& rows.getChildAt(0).findViewById(R.id.free_res_name) != null);
		assertEquals("国内流量", ((TextView) rows.getChildAt(0).findViewById(R.id.free_res_name)).getText().toString());
		assertEquals("716.8M", ((TextView) rows.getChildAt(0).findViewById(R.id.free_res_left)).getText().toString());
	}

	@Test
	public void withoutPhonePackagesThenCalibrationBySms() throws Exception {
		signIn(PHONE);
		Global.mPhone = null;
		TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		traffic.findViewById(R.id.home_traffic_shop_layout).performClick();
		ShadowActivity.IntentForResult started = shadowOf(traffic).getNextStartedActivityForResult();
		assertEquals(TrafficPackagesActivity.class.getName(), started.intent.getComponent().getClassName());

		Activity packages = Robolectric.buildActivity(TrafficPackagesActivity.class, started.intent).setup().get();
		((EditText) packages.findViewById(R.id.all_flow)).setText("500");
		((EditText) packages.findViewById(R.id.start_day)).setText("1");
		packages.findViewById(R.id.button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(packages).getResultCode());

		// back on the traffic screen: getInfoRegCmd gives the operator's SMS query, which is sent
		shadowOf(traffic).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor("the query SMS", () -> sms.getLastSentTextMessageParams() != null);
		assertEquals("10001", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("108", sms.getLastSentTextMessageParams().getText());
		assertEquals("正在校准", text(traffic, R.id.home_traffic_control));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
