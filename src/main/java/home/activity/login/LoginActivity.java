/*
 * Shows the entry screen for choosing how to sign in, or skips it when a user is already held in
 * Global.mUser by opening HomeActivity and finishing. Otherwise it may start a mobile auto-login,
 * gets the Umeng social service, finds the login buttons and wires them in setListener. Each QQ,
 * Sina and phone tap is routed through CommonNetMgr.start, and the action runs only in its
 * onConnected callback. The login work itself is delegated to the shared LoginLogic instance and
 * the ProgressDialog created here.
 */
package home.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.agnetty.utils.DeviceUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;
import com.android.zjtelecom.lenjoy.utils.SpUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import common.system.LenjoyService;
import common.ui.activity.BaseActivity;
import common.util.CommonNetMgr;
import common.util.LenjoyUtil;

import home.activity.HomeActivity;
import home.logic.login.ILoginLogic;
import home.logic.login.LoginLogic;

public class LoginActivity extends BaseActivity {

	/**
	 * Key passed to UMServiceFactory to obtain the social service used for the QQ and Sina logins.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";

	private UMSsoHandler ssoHandler;
	private UMSocialService controller;

	private CommonNetMgr mgr;

	private boolean isFinished;
	private Handler mHandler = new Handler();

	private ImageView mLoginQQ;
	private ImageView mLoginSina;
	private ImageView mLoginPhone;
	private LinearLayout mLoginImsi;

	private ILoginLogic logic;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		mgr = CommonNetMgr.getInstance(this);

		DeviceUtil.getImsi(this);
		
		String mTelPhone = "13800000000";
		
		
		pd = new ProgressDialog(this);
		logic = new LoginLogic(this);

		// A non-null Global.mUser means someone is already signed in, so this screen is skipped;
		// finish() keeps it out of the back stack.
		if (Global.mUser == null) {
			// Auto-login needs a non-empty number and the stored auto-login preference; the
			// buttons below are wired whether or not this call is made.
			if (!TextUtils.isEmpty(mTelPhone)&&SpUtil.isAutoLogin(this)) {
				User user = new User();
				user.mAccount = mTelPhone;
				user.mType = ELoginType.LOGIN_PHONE;
				user.actType = 0;
				logic.loginByMobile(user,LenjoyService.getInstance(),pd);
			}

			controller = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
			if (null != ssoHandler) {
				controller.getConfig().setSsoHandler(ssoHandler);
			}

			mLoginQQ = (ImageView) findViewById(R.id.main_login_qq);
			mLoginSina = (ImageView) findViewById(R.id.main_login_sina);
			mLoginPhone = (ImageView) findViewById(R.id.main_login_phone);

			// Only imsi types 2 and 3 hide the phone login button; every other value leaves it
			// visible.
			int imsiType = LenjoyUtil.getImsiType(this);
			if(imsiType == 3||imsiType == 2){
				mLoginPhone.setVisibility(View.GONE);
			}
			
			mLoginImsi = (LinearLayout) findViewById(R.id.login_imei);
			
			setListener();
		} else {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}

	}

	/**
	 * Must run after the views are found in onCreate, because every listener is set on those
	 * fields. The IMSI row calls imeiLogin directly, without the CommonNetMgr connection step the
	 * other three buttons use.
	 */
	private void setListener() {
		mLoginQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mgr.start(new CommonNetMgr.NetCallback() {

					@Override
					public void onConnected() {
						logic.login(controller, SHARE_MEDIA.QZONE,pd);

					}
				});
			}
		});

		mLoginSina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mgr.start(new CommonNetMgr.NetCallback() {

					@Override
					public void onConnected() {
						logic.login(controller, SHARE_MEDIA.SINA,pd);

					}

				});
			}
		});

		mLoginPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mgr.start(new CommonNetMgr.NetCallback() {

					@Override
					public void onConnected() {
						Intent intent = new Intent(LoginActivity.this, LoginPhoneActivity.class);
						startActivity(intent);
					}

				});
			}
		});

		mLoginImsi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logic.imeiLogin();
			}
		});
	}
}
