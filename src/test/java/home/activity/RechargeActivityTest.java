package home.activity;

import static home.activity.TrafficTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.data.dao.BasePreferenceDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** Recharge: amounts, an order, the pay page and back unpaid; records; card top-up refused by the code's check and by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Test
	public void onlineOrderOpensThePayPageAndComesBackUnpaid() throws Exception {
		BackendServer backend = signIn(PHONE);
		final Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		final GridView amounts = (GridView) recharge.findViewById(R.id.recharge_amount);
		// 348 getCalls (signed, GBK): three amounts
		waitFor("the amounts", () -> amounts.getAdapter().getCount() == 3);

		// 349 getOrder for a number that is not a telecom mobile: the portal refuses, the dialog says why
		EditText phone = (EditText) recharge.findViewById(R.id.recharge_phone);
		phone.setText("13800000000");
		recharge.findViewById(R.id.recharge_post_order).performClick();
		waitFor("the refusal", () -> latestDialogShows("13800000000不是浙江电信用户"));
		assertNull(shadowOf(recharge).peekNextStartedActivityForResult());
		ShadowDialog.getLatestDialog().dismiss();

		// 349 getOrder for the first amount (30 元) to the user's own number opens the order screen
		phone.setText(PHONE);
		recharge.findViewById(R.id.recharge_post_order).performClick();
		waitFor("the order", () -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult toOrder = shadowOf(recharge).getNextStartedActivityForResult();
		JSONObject order = new JSONObject(toOrder.intent.getStringExtra("order"));
		assertEquals(PHONE, order.getString("phoneNum"));
		assertEquals("29.85", order.getString("realAmount"));

		Activity orderScreen = Robolectric.buildActivity(RechargeOrderActivity.class, toOrder.intent).setup().get();
		ViewGroup pay = (ViewGroup) orderScreen.findViewById(R.id.recharge_pay_layout);
		assertEquals(2, pay.getChildCount());
		pay.getChildAt(0).performClick();
		ShadowActivity.IntentForResult toPay = shadowOf(orderScreen).getNextStartedActivityForResult();
		assertEquals(RechargePayActivity.class.getName(), toPay.intent.getComponent().getClassName());

		// the pay page stands in for billing: nothing is paid; back gives result 1
		Activity payScreen = Robolectric.buildActivity(RechargePayActivity.class, toPay.intent).setup().get();
		WebView web = (WebView) payScreen.findViewById(R.id.recharge_webview);
		assertEquals(toPay.intent.getStringExtra("payURL"), shadowOf(web).getLastLoadedUrl());
		payScreen.onBackPressed();
		assertEquals(1, shadowOf(payScreen).getResultCode());

		// the order screen posts the order (352) and, the number being the user's own, asks for a new balance
		shadowOf(orderScreen).receiveResult(toPay.intent, 1, null);
		final JSONObject stored = backend.data.find("rechargeOrders", "orderSeq", order.getString("orderSeq"));
		waitFor("the posted order", () -> stored.optBoolean("posted"));
		assertEquals("未支付", stored.getString("status"));
		assertEquals(3, shadowOf(orderScreen).getResultCode());
		assertTrue(orderScreen.isFinishing());
	}

	@Test
	public void payPageReturningToTheMerchantUrlCountsAsPaid() throws Exception {
		String server = signIn(PHONE).url();
		// only a test makes the pay page answer paid: it sends the web view to the MERCHANTURL
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargePayActivity.class);
		intent.putExtra("payURL", server + "/portal_server/pay?MERCHANTURL=" + server + "/portal_server/payResult&ORDERSEQ=1&BANKID=CCB");
		intent.putExtra("phoneNum", PHONE);
		intent.putExtra("amountName", "50");
		intent.putExtra("orderSeq", "1");
		Activity payScreen = Robolectric.buildActivity(RechargePayActivity.class, intent).setup().get();
		WebView web = (WebView) payScreen.findViewById(R.id.recharge_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/portal_server/payResult?ORDERSEQ=1");
		idle();
		assertTrue(latestDialogShows("已为 " + PHONE + " 充值 50 元"));
	}

	@Test
	public void hcodeZeroOfTheSignedInAccountSendsToTheWebRecharge() throws Exception {
		signIn(PHONE);
		Global.mPhone = null;
		// hcode 0 (not a telecom user), kept under the account as QueryHCodeAction writes it
		new BasePreferenceDao(RuntimeEnvironment.getApplication(), PHONE).setHCode(0);
		Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		assertEquals(RechargeByWebActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
		assertTrue(recharge.isFinishing());
		// the web pages go through lenjoy.server
		for (Class<? extends Activity> c : new Class[] { RechargeByWebActivity.class, WebTrafficActivity.class }) {
			WebView web = (WebView) Robolectric.buildActivity(c).setup().get().findViewById(R.id.common_web_webview);
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("lenjoy.server")));
		}
	}

	@Test
	public void cardTopUpRefusedByTheCheckThenByTheStandIn() throws Exception {
		BackendServer backend = signIn(PHONE);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wanku://recharge/1"));
		intent.setClass(RuntimeEnvironment.getApplication(), RechargeActivity.class);
		final Activity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		// 373 queryUserFeePay: the user's records
		waitFor("the records", () -> find(recharge.findViewById(R.id.home_recharge_record_list), "在线充值") != null);
		((EditText) recharge.findViewById(R.id.recharge_phone)).setText("13300000002");
		EditText card = (EditText) recharge.findViewById(R.id.recharge_password_11888);

		// a card number that is not 18 digits never leaves the screen
		card.setText("11000000000000000");
		int sent = backend.log.size();
		recharge.findViewById(R.id.recharge_bycard_post_order).performClick();
		assertEquals("请输入正确的卡密!", ShadowToast.getTextOfLatestToast());
		idle();
		assertFalse(backend.log.subList(sent, backend.log.size()).contains("rechargeByCard"));

		// 18 digits but no such card: the stand-in refuses it and the dialog lists it as failed
		card.setText("119999999999999999");
		recharge.findViewById(R.id.recharge_bycard_post_order).performClick();
		waitFor("the refusal", () -> latestDialogShows("119999999999999999"));
		assertTrue(latestDialogShows(recharge.getString(R.string.home_traffic_recharge_bycard_fail_msg, 1)));
	}
}
