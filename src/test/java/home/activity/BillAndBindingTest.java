package home.activity;

import static home.activity.TrafficTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** The bill from its source page (306), and binding a phone with the SMS code (370). */
@RunWith(RobolectricTestRunner.class)
public class BillAndBindingTest {

	@Test
	public void billRowsFromTheSourcePage() throws Exception {
		BackendServer backend = signIn(PHONE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class);
		intent.putExtra("bill_source_url", backend.url() + "/wanku/bill.htm?phone=" + PHONE);
		final Activity bill = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
		final LinearLayout rows = (LinearLayout) bill.findViewById(R.id.home_bill_layout);
		waitFor("the bill", () -> find(rows, "可用余额:") != null);
		assertNotNull(find(rows, PHONE));
		assertNotNull(find(rows, "浙江分公司"));
	}

	@Test
	public void bindingChecksTheCodeThenBinds() throws Exception {
		BackendServer backend = signIn(PHONE);
		Activity binding = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
		((EditText) binding.findViewById(R.id.home_counselor_phone)).setText("13300000002");
		binding.findViewById(R.id.home_counselor_code_resend).performClick();
		waitFor("the code", () -> "验证码已发送成功".equals(ShadowToast.getTextOfLatestToast()));
		String code = backend.data.object("smscodes").getString("13300000002");

		EditText typed = (EditText) binding.findViewById(R.id.home_counselor_ver_code);
		typed.setText(code.equals("000000") ? "000001" : "000000");
		binding.findViewById(R.id.home_counselor_submit).performClick();
		assertEquals(binding.getString(R.string.home_traffic_text_dialog_share_checkcode_err), ShadowToast.getTextOfLatestToast());
		assertEquals(PHONE, SharedStatic.user.getString("account"));

		typed.setText(code);
		binding.findViewById(R.id.home_counselor_submit).performClick();
		assertEquals("13300000002", SharedStatic.user.getString("account"));
		assertTrue(SharedStatic.user.getBoolean("account_safe"));
		assertTrue(binding.isFinishing());
	}
}
