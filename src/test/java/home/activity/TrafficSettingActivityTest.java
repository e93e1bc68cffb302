package home.activity;

import static home.activity.TrafficTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Traffic settings: the package, the location picked from the asset lists, the used-traffic correction, one-key calibration. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSettingActivityTest {

	@Test
	public void packageLocationCorrectionAndOneKey() throws Exception {
		signIn(PHONE);
		Global.mPhone = null;
		ActivityController<TrafficSettingActivity> controller = Robolectric.buildActivity(TrafficSettingActivity.class).setup();
		final Activity setting = controller.get();
		assertEquals("未设置", text(setting, R.id.item1_data));

		// the package screen (model 1) keeps the total and the start day
		setting.findViewById(R.id.traffic_setting_item1).performClick();
		ShadowActivity.IntentForResult toPackage = shadowOf(setting).getNextStartedActivityForResult();
		Activity packages = Robolectric.buildActivity(TrafficPackagesActivity.class, toPackage.intent).setup().get();
		assertEquals(View.GONE, packages.findViewById(R.id.guishudi).getVisibility());
		((EditText) packages.findViewById(R.id.all_flow)).setText("500");
		((EditText) packages.findViewById(R.id.start_day)).setText("1");
		packages.findViewById(R.id.button).performClick();
		controller.pause().resume();
		assertEquals("总流量：500M 开始日：1号", text(setting, R.id.item1_data));

		// the location screen (model 2): province then city, from province_city.js
		setting.findViewById(R.id.traffic_setting_item2).performClick();
		Intent toLocation = shadowOf(setting).getNextStartedActivity();
		final Activity location = Robolectric.buildActivity(TrafficPackagesActivity.class, toLocation).setup().get();
		waitFor("the province list", () -> {
			location.findViewById(R.id.city).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		pick("浙江");
		pick("杭州");
		assertEquals("浙江/杭州", text(location, R.id.guishudi_city));
		location.findViewById(R.id.button).performClick();
		controller.pause().resume();
		assertTrue(text(setting, R.id.item2_data).startsWith("杭州 - "));

		// correcting the used traffic: 1.5 M is kept as 1536 K and shown again
		setting.findViewById(R.id.traffic_setting_item3).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.correct_traffic)).setText("1.5");
		clickInLatestDialog(R.id.correct_confirm);
		assertEquals("1.5M", text(setting, R.id.item3_data));

		// one key: back to the traffic screen with 151
		setting.findViewById(R.id.traffic_setting_item3).performClick();
		clickInLatestDialog(R.id.one_key);
		assertEquals(151, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());
	}

	/** clicks the item of the latest choice dialog that has that text */
	private static void pick(String name) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail(name + " is not in the list");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
