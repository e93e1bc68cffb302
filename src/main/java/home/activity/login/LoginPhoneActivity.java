/*
 * Signs a user in with a mobile number and an SMS verification code. Tapping resend validates the
 * number and, once CommonNetMgr reports a connection, sends a service command whose reply arrives
 * as the UPDATEUI_POST_GETVERCODE event. A successful reply stores the server's check code and
 * starts VerCodeResentTask, which counts down on the resend button. A second event can fill the
 * code field automatically. Submit hashes the entered code with the number, compares the result
 * with the stored check code and, on a match, records the number in Global.mPhone and calls
 * loginByMobile.
 */
package home.activity.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;

import common.logic.external.http.PostGetVerCodeHttpAction;
import common.system.LenjoyService;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.LenjoyUtil;
import common.util.RechargeHelper;
import common.consts.DefaultConsts;

import home.logic.login.ILoginLogic;
import home.logic.login.LoginLogic;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvResent;
	private EditText edPhone;
	private EditText edVerCode;
	private TextView tvSbumit;
	/**
	 * Check code from the last successful send event; it stays null until one arrives, so submit
	 * fails the comparison before then.
	 */
	private String checkCodeResult;
	private ILoginLogic logic;
	private ProgressDialog pd;
	private VerCodeResentTask resentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_phone_activity);
		pd = new ProgressDialog(this);
		logic = new LoginLogic(this);

		
		// 初始化控件参数
		initView();

		//注册通信事件
		registerEvent();

	}

	/**
	 * stopTask zeroes the counter so the loop exits at its next check; cancel(true) interrupts the
	 * sleep, and the caught interrupt just falls through to that check.
	 */
	@Override
	protected void onDestroy() {
		if(resentTask != null)
		{
			resentTask.stopTask();
			resentTask.cancel(true);
			resentTask = null;
		}
		super.onDestroy();
	}

	private void initView()
	{
		tvResent = (TextView) findViewById(R.id.home_counselor_code_resend);
		edPhone = (EditText) findViewById(R.id.home_counselor_phone);
		edVerCode = (EditText) findViewById(R.id.home_counselor_ver_code);
		tvSbumit = (TextView) findViewById(R.id.home_counselor_submit);

		tvResent.setOnClickListener(this);
		tvSbumit.setOnClickListener(this);

		// Global.mPhone is set on a matching submit, so that number is prefilled next time.
		if(Global.mPhone != null){
			edPhone.setText(Global.mPhone);
		}
		
		findViewById(R.id.login_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void registerEvent()
	{
		// 注册验证码获取事件
		registerECPEvent(DefaultConsts.UPDATEUI_POST_GETVERCODE, new OnECPEventListener() {
			@Override
			public void onEvent(int eventID, Bundle eventInfo) throws RemoteException {
				// On success the countdown starts and the check code is kept for submit; on
				// failure the resend button, which the connect callback disabled and blanked, is
				// restored.
				if(eventInfo.getBoolean("ok"))
				{
					Toast.makeText(LoginPhoneActivity.this, "验证码已发送成功", Toast.LENGTH_LONG).show();
					resentTask = new VerCodeResentTask();
					resentTask.execute();
					checkCodeResult = eventInfo.getString("checkcode");
				}
				else
				{
					Toast.makeText(LoginPhoneActivity.this, "验证码发送失败，请检查网络", Toast.LENGTH_LONG).show();
					tvResent.setEnabled(true);
					tvResent.setText("发送验证码");
				}
			}
		});

		// 监听系统发送验证码事件
		registerECPEvent(DefaultConsts.UPDATEUI_GET_VERCODE, new OnECPEventListener() {
			@Override
			public void onEvent(int eventID, Bundle eventInfo) throws RemoteException {
				// Fills the code field when the service reports a received code, so the user need
				// not type it.
				String varCode = eventInfo.getString("code");
				edVerCode.setText(varCode);
			}
		});
	}

	@Override
	public void onClick(View v) {
		final CommonNetMgr mgr = CommonNetMgr.getInstance(this);
		switch (v.getId()) {
		case R.id.home_counselor_code_resend:
			// Declared final so the connection callback below can use it.
			final String stredPhone = edPhone.getText().toString();
			if(!LenjoyUtil.isMobileNum(stredPhone))
			{
				Toast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
				edPhone.requestFocus();
				return;
			}
			edVerCode.requestFocus();
			mgr.start(new CommonNetMgr.NetCallback() {
				@Override
				public void onConnected() {
					//重新发送验证码
					postGetVerCode(stredPhone);
					// The button is disabled as soon as the request goes out, so it cannot be
					// tapped again before the reply event re-enables it or starts the countdown.
					tvResent.setEnabled(false);
					tvResent.setText("");
				}
			});
			break;

		case R.id.home_counselor_submit:
			String verCode = edVerCode.getText().toString();
			String mobile = edPhone.getText().toString();
			if(!LenjoyUtil.isMobileNum(mobile))
			{
				Toast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(verCode))
			{
				Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The entered code is concatenated before the number, hashed with MD5, and that hash
			// is hashed again; only an exact string match with checkCodeResult proceeds to login.
			String mgcheckCode = RechargeHelper.MD5(verCode+mobile);
			mgcheckCode = RechargeHelper.MD5(mgcheckCode);
			if(!mgcheckCode.equals(checkCodeResult))
			{
				CommonUtil.showToast(LoginPhoneActivity.this, R.string.home_traffic_text_dialog_share_checkcode_err);
				return;
			}else{
				User user = new User();
				user.mAccount = mobile;
				user.mType = ELoginType.LOGIN_PHONE;
				user.actType = 0;
				Global.mPhone = mobile;
				logic.loginByMobile(user,LenjoyService.getInstance(),pd);
			}
			break;
		}
	}

	/**
	 * Sends the number and a type of "1" to the service, naming PostGetVerCodeHttpAction as the
	 * handler; the outcome comes back through the event registered in registerEvent.
	 */
	private void postGetVerCode(String mobile)
	{
		Bundle b = new Bundle();
		b.putString("account", mobile);
		b.putString("type", "1");
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_GETVERCODE, PostGetVerCodeHttpAction.class.getName(), b);
	}
	/**
	 * 验证码重发，1分钟之内短信未接受到，需要重新发送验证码
	 */
	class VerCodeResentTask extends AsyncTask<Void, Integer, Boolean>
	{
		/**
		 * Countdown in seconds. Trace: the check sees 60 and the value becomes 59, which is
		 * published; the last pass sees 1, publishes 0 and sleeps; the next check sees 0 and ends,
		 * so about 60 seconds elapse.
		 */
		int waitTime = 60;

		@Override
		protected void onPreExecute() {
			tvResent.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			while(waitTime-- > 0)
			{
				publishProgress(waitTime);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * Setting zero makes the loop condition fail at its next check, ending the countdown
		 * early.
		 */
		public void stopTask(){waitTime = 0;}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Reads the field, not values, so the label shows the current remaining count, from
			// "(59s)" down to "(0s)".
			tvResent.setText("(" + waitTime + "s)");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the loop ends, re-enabling resend; AsyncTask does not
			// call it for a cancelled task.
			tvResent.setText("重新发送");
			tvResent.setEnabled(true);
			super.onPostExecute(result);
		}
	}

}
