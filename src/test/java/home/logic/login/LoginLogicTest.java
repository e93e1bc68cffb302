package home.logic.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;

import common.consts.SharedStatic;
import common.system.IECPEvent;
import common.system.LenjoyApplication;
import common.system.LenjoyIntentMgr;
import common.system.LenjoyService;

import home.activity.login.LoginPhoneActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.server.BackendServer;

/** Phone login: code from the stand-in, typed in, userLogin through UserLoginHandler, home opened. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest {
	private static final String PHONE = "13300000001";

	private BackendServer backend;
	private LenjoyApplication app;
	private Bundle phoneEvent;

	@Before
	public void setUp() throws Exception {
		backend = StandIns.backend();
		app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		LenjoyService service = StandIns.service(app);
		app.bindService();
		shadowOf(Looper.getMainLooper()).idle();
		service.registerECPEvent(-4046, new IECPEvent.Stub() {
			@Override
			public void onEvent(int cmd, Bundle bundle) {
				phoneEvent = bundle;
			}
		});
		Global.mUser = null;
		SharedStatic.user = null;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	@Test
	public void phoneLoginWithTypedCode() throws Exception {
		final LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.home_counselor_phone)).setText(PHONE);
		activity.findViewById(R.id.home_counselor_code_resend).performClick();
		waitFor(() -> "验证码已发送成功".equals(ShadowToast.getTextOfLatestToast()));
		String code = backend.data.object("smscodes").getString(PHONE);

		// 错误的验证码被界面自己的校验拒绝，不发出登录请求
		((EditText) activity.findViewById(R.id.home_counselor_ver_code)).setText(code.equals("000000") ? "111111" : "000000");
		activity.findViewById(R.id.home_counselor_submit).performClick();
		assertEquals(activity.getString(R.string.home_traffic_text_dialog_share_checkcode_err), ShadowToast.getTextOfLatestToast());
		assertFalse(backend.log.contains("userLogin"));

		((EditText) activity.findViewById(R.id.home_counselor_ver_code)).setText(code);
		activity.findViewById(R.id.home_counselor_submit).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		assertEquals(PHONE, SharedStatic.user.getString("account"));
		assertEquals("乐享一号", SharedStatic.user.getString("nickName"));
		assertEquals(28, SharedStatic.user.getInt("age"));
		waitFor(() -> phoneEvent != null);
		assertEquals(PHONE, phoneEvent.getString("phone"));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(LenjoyIntentMgr.getHomeIntent(app).getComponent(), home.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
	}

	@Test
	public void refusedLoginClosesProgressAndTellsFailure() throws Exception {
		LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		ProgressDialog pd = new ProgressDialog(activity);
		User user = new User();
		user.mAccount = "";
		user.mType = ELoginType.LOGIN_PHONE;
		new LoginLogic(activity).loginByMobile(user, LenjoyService.getInstance(), pd);
		assertTrue(pd.isShowing());
		waitFor(() -> !pd.isShowing());
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
		assertNull(Global.mUser);
		assertNull(SharedStatic.user);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void imeiLoginEntersWithTheDeviceAccount() throws Exception {
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		new LoginLogic(activity).imeiLogin();
		assertEquals("I860000000000001", SharedStatic.user.getString("account"));
		waitFor(() -> phoneEvent != null);
		assertEquals("I860000000000001", phoneEvent.getString("account"));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(LenjoyIntentMgr.getHomeIntent(app).getComponent(), home.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
	}
}
