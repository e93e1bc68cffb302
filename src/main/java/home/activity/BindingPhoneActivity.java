/*
 * Binds a phone number through an SMS code. The resend button asks the service to send a code; the
 * success event stores a check value and starts a 60-second countdown on the button. Submit
 * compares a double MD5 of the typed code plus number against that check value. On a match the
 * number becomes the account in Global and SharedStatic.user, the profile is queried again, any
 * pending phone-by-IMSI lookup is cancelled and the screen closes. A second event copies a code
 * from its bundle into the code field.
 */
package home.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyManager;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.QueryPhoneByImsiHandler;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.ProfileInfo;

import common.consts.SharedStatic;
import common.logic.external.http.PostGetVerCodeHttpAction;
import common.system.LenjoyService;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.LenjoyUtil;
import common.util.RechargeHelper;
import common.consts.DefaultConsts;

public class BindingPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvResent;
	private EditText edPhone;
	private EditText edVerCode;
	private TextView tvSbumit;
	/**
	 * Null until a send succeeds, so a submit before that always fails the comparison; each
	 * successful send replaces it.
	 */
	private String checkCodeResult;
	private VerCodeResentTask resentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_phone_activity);
		// 设置公共头部
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvCtx = (TextView) findViewById(R.id.common_title_name_tv);
		tvCtx.setText(R.string.binding_title);

		initView();
		registerEvent();
	}

	@Override
	protected void onDestroy() {
		// stopTask lets the loop exit, and cancel(true) interrupts the current sleep so it ends
		// promptly.
		if (resentTask != null) {
			resentTask.stopTask();
			resentTask.cancel(true);
			resentTask = null;
		}
		super.onDestroy();
	}

	private void initView() {
		tvResent = (TextView) findViewById(R.id.home_counselor_code_resend);
		edPhone = (EditText) findViewById(R.id.home_counselor_phone);
		edVerCode = (EditText) findViewById(R.id.home_counselor_ver_code);
		tvSbumit = (TextView) findViewById(R.id.home_counselor_submit);
		tvResent.setOnClickListener(this);
		tvSbumit.setOnClickListener(this);
	}

	private void registerEvent() {
		registerECPEvent(DefaultConsts.UPDATEUI_POST_GETVERCODE,
				new OnECPEventListener() {
					public void onEvent(int arg0, Bundle arg1)throws RemoteException {
						if (arg1.getBoolean("ok")) {
							Toast.makeText(BindingPhoneActivity.this,
									"验证码已发送成功", Toast.LENGTH_LONG).show();
							resentTask = new VerCodeResentTask();
							resentTask.execute();
							checkCodeResult = arg1.getString("checkcode");
						} else {
							Toast.makeText(BindingPhoneActivity.this,
									"验证码发送失败，请检查网络", Toast.LENGTH_LONG)
									.show();
							// The label was blanked in onClick, so a failed send must restore it
							// and re-enable the button.
							tvResent.setEnabled(true);
							tvResent.setText("发送验证码");
						}
					};
				});
		registerECPEvent(DefaultConsts.UPDATEUI_GET_VERCODE,
				new OnECPEventListener() {
					public void onEvent(int arg0, Bundle arg1)throws RemoteException {
						String varCode = arg1.getString("code");
						edVerCode.setText(varCode);
					}
				});
	}

	@Override
	public void onClick(View v) {
		CommonNetMgr mgr = CommonNetMgr.getInstance(this);

		switch (v.getId()) {
		case R.id.home_counselor_code_resend:
			final String stredPhone = edPhone.getText().toString();
			// 检测手机号码
			if (!LenjoyUtil.isMobileNum(stredPhone)) {
				Toast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
				edPhone.requestFocus();
				return;
			}
			edVerCode.requestFocus();
			// The send happens inside the CommonNetMgr callback; the button stays disabled and
			// blank until the service event either restores it or starts the countdown.
			mgr.start(new CommonNetMgr.NetCallback() {
				@Override
				public void onConnected() {
					// 发送验证码
					postGetVerCode(stredPhone);
					tvResent.setEnabled(false);
					tvResent.setText("");
				}
			});
			break;
		case R.id.home_counselor_submit:
			String verCode = edVerCode.getText().toString();
			String mobile = edPhone.getText().toString();
			// 检测手机号码
			if (!LenjoyUtil.isMobileNum(mobile)) {
				Toast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(verCode)) {
				Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
				break;
			}
			// For example, code "1234" with number M is checked as MD5(MD5("1234M")), with the
			// code first and then the number, against the value the service returned.
			String mgcheckCode = verCode + mobile;
			String code = RechargeHelper.MD5(mgcheckCode);
			code = RechargeHelper.MD5(code);
			if (!code.equals(checkCodeResult)) {
				CommonUtil.showToast(this,
						R.string.home_traffic_text_dialog_share_checkcode_err);
				break;
			}
			CommonUtil.showToast(this, "绑定成功!");
			// The account is stored before the profile query, which reads its data through
			// LenjoyService.
			Global.mAccount = mobile;
			SharedStatic.user.putString("account", Global.mAccount);
			SharedStatic.user.putBoolean("account_safe", true);
			ProfileInfo.queryProfile(LenjoyService.getInstance());
			AgnettyManager.getInstance(this).cancelFutureByTag(QueryPhoneByImsiHandler.class.getCanonicalName());
			finish();
			break;
		default:
			break;
		}
	}

	private void postGetVerCode(String mobile) {
		Bundle b = new Bundle();
		b.putString("account", mobile);
		b.putString("type", "1");
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_GETVERCODE,
				PostGetVerCodeHttpAction.class.getName(), b);
	}

	class VerCodeResentTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * volatile because stopTask writes it on the UI thread while the background loop and
		 * onProgressUpdate read it.
		 */
		volatile int waitTime = 60;

		@Override
		protected void onPreExecute() {
			tvResent.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The check uses 60 and then decrements, so the values published run 59 down to 0
			// across 60 one-second sleeps; the label reads the field, not the published value.
			while (waitTime-- > 0) {
				publishProgress(waitTime);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt from cancel(true) is swallowed here; the loop ends only when
					// waitTime reaches 0, which is why onDestroy calls stopTask first.
					e.printStackTrace();
				}
			}
			return false;
		}

		public void stopTask() {
			waitTime = 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			tvResent.setText("接收短信(" + waitTime + "s)");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// After cancel, AsyncTask calls onCancelled instead of this method, so the button is
			// re-enabled only after a full countdown.
			tvResent.setText("重新发送");
			tvResent.setEnabled(true);
			super.onPostExecute(result);
		}

	}

}
