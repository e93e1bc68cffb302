package common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import common.consts.SharedStatic;
import common.system.LenjoyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import setting.activity.SettingActivity;
import standin.StandIns;
import standin.server.BackendServer;

/** Sharing from the settings: the panel opens though there is no share picture; a share not done is not reported, a done one goes to 388. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

	@Test
	public void settingsShareOpensThePanelAndReportsOnlyADoneShare() throws Exception {
		BackendServer backend = StandIns.backend();
		Application app = RuntimeEnvironment.getApplication();
		StandIns.service(app);
		((LenjoyApplication) app).bindService();
		shadowOf(Looper.getMainLooper()).idle();
		Global.mUser = new User();
		Global.mAccount = "13300000001";
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", "13300000001");
		app.getSharedPreferences("app_info", 0).edit().putString("sharePic", null).commit();

		final List<Integer> codes = new ArrayList<Integer>();
		UMSocialService social = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		social.getConfig().registerListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				codes.add(eCode);
			}
		});

		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		setting.findViewById(R.id.settings_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the share panel opened and the stand-in answered", 1, codes.size());
		assertNotEquals(200, (int) codes.get(0));
		Thread.sleep(300);
		assertFalse("a share not done is not reported", backend.log.contains("postShareInfo"));

		// 分享完成(状态 200)：经 388 报告给后台
		for (SocializeListeners.SnsPostListener l : social.getConfig().getListeners()) {
			l.onComplete(SHARE_MEDIA.WEIXIN_CIRCLE, 200, null);
		}
		JSONArray shares = backend.data.array("shares");
		long end = System.currentTimeMillis() + 10000;
		while (shares.length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(1, shares.length());
		assertEquals("13300000001", shares.getJSONObject(0).getString("phone"));
		assertEquals("WEIXIN_CIRCLE", shares.getJSONObject(0).getString("platform"));
		controller.pause().stop().destroy();
	}
}
