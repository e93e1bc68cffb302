package home.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.recharge.CardPrepaidHttpAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.ui.view.CommonNetProgress;
import common.util.Util;
import common.consts.DefaultConsts;

import org.json.JSONObject;

public class RechargeByCardActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText rechargePhone11888, confirmPhone11888, password;

	private CommonNetProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("wanku://recharge/1");
		intent.setData(uri);
		startActivity(intent);
		// Finishing right after the intent starts keeps this activity out of the back stack, so
		// back returns past it.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.common_title_return_imgview:
			this.finish();
			break;
		default:
			break;
		}

	}

	private final void initView() {
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(R.string.home_traffic_recharge_by_card);
		progress = (CommonNetProgress) findViewById(R.id.recharge_progress);
		String mobile = SharedStatic.user.getString("account");
		rechargePhone11888 = (EditText) findViewById(R.id.recharge_phone_11888);
		confirmPhone11888 = (EditText) findViewById(R.id.recharge_phone_confirm_11888);
		password = (EditText) findViewById(R.id.recharge_password_11888);
		// Both phone fields are filled with the logged-in account, and focus moves to the password
		// field.
		rechargePhone11888.setText(mobile);
		confirmPhone11888.setText(mobile);
		password.requestFocus();
	}

	private void ShowMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The 11888 counter goes up on every tap, even when validation fails. The checks run in this
	 * order: empty phone, empty confirmation, mismatched numbers, then a trimmed password that is
	 * not exactly 18 characters long. For example, a 17-character entry shows the card-password
	 * message. On success the tapped view is disabled to block repeat submissions until the
	 * listener re-enables recharge_post_order.
	 */
	public void post11888(View view) {
		LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
		stat.setFare11888Stat(stat.getFare11888Stat() + 1);
		String mobile = rechargePhone11888.getText().toString().trim();
		String confirm = confirmPhone11888.getText().toString().trim();
		String password11888 = password.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ShowMessage("请输入正确的手机号码!");
		} else if (Util.isEmpty(confirm)) {
			ShowMessage("请输入正确的手机号码!");
		} else if (!mobile.equals(confirm)) {
			ShowMessage("请输入正确的手机号码!");
		} else if (password11888.length() != 18) {
			ShowMessage("请输入正确的卡密!");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("password", password11888);
			bundle.putString("userTel", mobile);
			sendECPCMD(DefaultConsts.SERVICEACTION_CARD_PREPAID, CardPrepaidHttpAction.class.getName(), bundle);
			progress.setVisibility(View.VISIBLE);
			progress.loading("充值中，请稍候……");
			view.setEnabled(false);
		}
	}

	/**
	 * A retcode of 100 means success. If the recharged number equals the logged-in account, result
	 * code 3 is set for the caller. A retcode of 101 takes the "message" field from the JSON in
	 * "result", and a parse failure leaves the message null. Any other code reports failure.
	 */
	private OnECPEventListener cardPrepaidListener = new OnECPEventListener() {
		public void onEvent(int command, Bundle data) throws RemoteException {
			progress.setVisibility(View.GONE);
			findViewById(R.id.recharge_post_order).setEnabled(true);
			String message = null;
			if (data.getInt("retcode") == 100) {
				message = "充值成功";
				String userTel = data.getString("userTel");
				String account = SharedStatic.user.getString("account");
				if (userTel.equals(account)) {
					setResult(3);
				}
			} else if (data.getInt("retcode") == 101) {
				String result = data.getString("result");
				JSONObject object;
				try {
					object = new JSONObject(result);
					message = object.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				message = "充值失败";
			}
			Dialog dialog = CommonDialog.newBuilder(RechargeByCardActivity.this)
					.setTitle(R.string.home_traffic_recharge_by_card)
					.setMessage(message)
					.setNegativeButton(R.string.common_button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.show();
		}
	};
}
