package home.activity;

import static home.activity.TrafficTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.zjtelecom.lenjoy.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.server.BackendServer;

/** Flow packages: listed from the stand-in, ordered (recorded; a second order refused), shared by SMS. */
@RunWith(RobolectricTestRunner.class)
public class TrafficOrderActivityTest {

	@Test
	public void orderTwiceThenShare() throws Exception {
		BackendServer backend = signIn("13300000002");
		final Activity activity = Robolectric.buildActivity(TrafficOrderActivity.class).setup().get();
		final ViewGroup packs = (ViewGroup) activity.findViewById(R.id.traffic_order_traffic_list_pack);
		// 359 getFlowPackage: the first group, 30M and 150M
		waitFor("the packages", () -> packs.getChildCount() == 2);

		View pack150 = packs.getChildAt(1);
		pack150.findViewById(R.id.traffic_order_item_order).performClick();
		clickInLatestDialog(R.id.common_dialog_id_positiveButton);
		final String ok = activity.getString(R.string.home_traffic_text_dialog_order_ok);
		waitFor("the order", () -> latestDialogShows(ok));
		JSONArray orders = backend.data.object("traffic").getJSONArray("orders");
		assertEquals("M150", orders.getJSONObject(orders.length() - 1).getString("orderPackage"));
		assertEquals("13300000002", orders.getJSONObject(orders.length() - 1).getString("phone"));

		// the same package again this month: the stand-in refuses (code 101) and the screen says so
		ShadowDialog.getLatestDialog().dismiss();
		pack150.findViewById(R.id.traffic_order_item_order).performClick();
		clickInLatestDialog(R.id.common_dialog_id_positiveButton);
		final String fail = activity.getString(R.string.home_traffic_text_dialog_order_fail);
		waitFor("the refusal", () -> latestDialogShows(fail));
		assertEquals(orders.length(), backend.data.object("traffic").getJSONArray("orders").length());

		// share the 30M package with another telecom number: 358, then the SMS with the stand-in's link
		ShadowDialog.getLatestDialog().dismiss();
		packs.getChildAt(0).findViewById(R.id.traffic_order_item_share).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.traffic_share_dialog_number)).setText("18900000009");
		clickInLatestDialog(R.id.common_dialog_id_positiveButton);
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor("the share SMS", () -> sms.getLastSentTextMessageParams() != null);
		assertEquals("18900000009", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms.getLastSentTextMessageParams().getText().contains("/flowshare?code="));
	}
}
