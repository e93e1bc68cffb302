package setting.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;

import common.consts.SharedStatic;
import common.ui.view.CommonDialog;
import common.util.CommonUtil;
import common.system.LenjoyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.server.BackendServer;

/** Settings: the profile edit goes through the edit screen to the name and sex screens and back, 278 reaches the stand-in; feedback sends 279. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private static final String PHONE = "13300000002";
	private BackendServer backend;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		backend = StandIns.backend();
		Application app = RuntimeEnvironment.getApplication();
		StandIns.service(app);
		((LenjoyApplication) app).bindService();
		shadowOf(Looper.getMainLooper()).idle();
		User user = new User();
		user.mAccount = PHONE;
		user.mName = "乐享二号";
		user.mAge = 35;
		Global.mUser = user;
		Global.mAccount = PHONE;
		Global.mPhone = PHONE;
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", PHONE);
		SharedStatic.user.putString("nickName", "乐享二号");
		SharedStatic.user.putInt("sex", 0);
		SharedStatic.user.putInt("age", 35);
	}

	@Test
	public void profileEditPostsTheNewNameAndSexAndShowsThem() throws Exception {
		SettingActivity setting = start(SettingActivity.class, null).get();
		setting.findViewById(R.id.setting_photo_root).performClick();
		Intent editIntent = shadowOf(setting).getNextStartedActivity();
		assertEquals(SettingEditActivity.class.getName(), editIntent.getComponent().getClassName());

		SettingEditActivity edit = start(SettingEditActivity.class, editIntent).get();
		TextView nameTxt = (TextView) edit.findViewById(R.id.settings_edit_name_txt);
		assertEquals("乐享二号", nameTxt.getText().toString());

		// 昵称
		edit.findViewById(R.id.settings_edit_name_root).performClick();
		ShadowActivity.IntentForResult forName = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(SettingNameActivity.class.getName(), forName.intent.getComponent().getClassName());
		ActivityController<SettingNameActivity> name = start(SettingNameActivity.class, forName.intent);
		((EditText) name.get().findViewById(R.id.settings_edit_name_edit)).setText("酷友小王");
		name.get().findViewById(R.id.common_title_special_view).performClick();
		assertTrue(name.get().isFinishing());
		returnResult(edit, forName.requestCode, name.get());
		assertEquals("酷友小王", nameTxt.getText().toString());
		final JSONObject user = backend.data.user(PHONE);
		waitFor(() -> "酷友小王".equals(user.optString("nickname")));
		waitFor(() -> "酷友小王".equals(SharedStatic.user.getString("nickName")));

		// 性别
		edit.findViewById(R.id.settings_edit_sex_root).performClick();
		ShadowActivity.IntentForResult forSex = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(SettingSexActivity.class.getName(), forSex.intent.getComponent().getClassName());
		SettingSexActivity sex = start(SettingSexActivity.class, forSex.intent).get();
		sex.findViewById(R.id.settings_edit_sex_female_root).performClick();
		sex.findViewById(R.id.common_title_return_imgview).performClick();
		returnResult(edit, forSex.requestCode, sex);
		assertEquals("女", ((TextView) edit.findViewById(R.id.settings_edit_sex_txt)).getText().toString());
		waitFor(() -> user.optInt("sex") == 1 && "酷友小王".equals(user.optString("nickname")));
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		FeedbackActivity feedback = start(FeedbackActivity.class, null).get();
		feedback.findViewById(R.id.common_title_special_view).performClick();
		assertFalse("empty feedback is refused", feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.settings_feedback_edit)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.common_title_special_view).performClick();
		waitFor(() -> feedback.isFinishing());
		JSONArray sent = backend.data.array("feedbacks");
		JSONObject last = sent.getJSONObject(sent.length() - 1);
		assertEquals("希望增加夜间模式", last.getString("content"));
		assertEquals(PHONE, last.getString("phone"));
	}

	@Test
	public void updateOfferedByTheStandInDownloads() throws Exception {
		SettingActivity setting = start(SettingActivity.class, null).get();
		setting.findViewById(R.id.settings_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
		CommonDialog offer = (CommonDialog) ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.common_dialog_id_positiveButton).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(offer, progress);
		assertTrue(progress.isShowing());
		final File apk = new File(CommonUtil.getWritePath("wanku_3.6.0.apk"));
		waitFor(() -> apk.length() == 200 * 1024);
		waitFor(() -> !progress.isShowing());
		assertTrue(backend.log.contains("GET /download/lenjoy-3.6.0.apk"));
	}

	private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c;
	}

	// 结束时销毁界面，它们的下载监听随之注销
	@After
	public void tearDown() {
		for (ActivityController<?> c : started) {
			c.pause().stop().destroy();
		}
	}

	private static void returnResult(Activity caller, int requestCode, Activity callee) {
		ShadowActivity s = shadowOf(callee);
		shadowOf(caller).receiveResult(new Intent(caller, callee.getClass()), s.getResultCode(), s.getResultIntent());
		assertEquals(Activity.RESULT_OK, s.getResultCode());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
