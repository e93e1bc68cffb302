package setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.utils.SpUtil;

import common.consts.SharedStatic;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.consts.DefaultConsts;

/**
 * 个人资料：昵称、性别、年龄分别进入各自的编辑界面(等待其结果)，另可退出登录
 */
public class SettingEditActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_NAME = 1;
	private static final int REQUEST_SEX = 2;
	private static final int REQUEST_AGE = 3;

	private TextView nameTxt;
	private TextView sexTxt;
	private TextView ageTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit_layout);

		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(R.string.settings_edit_title);

		nameTxt = (TextView) findViewById(R.id.settings_edit_name_txt);
		sexTxt = (TextView) findViewById(R.id.settings_edit_sex_txt);
		ageTxt = (TextView) findViewById(R.id.settings_edit_age_txt);
		findViewById(R.id.settings_edit_name_root).setOnClickListener(this);
		findViewById(R.id.settings_edit_sex_root).setOnClickListener(this);
		findViewById(R.id.settings_edit_age_root).setOnClickListener(this);
		findViewById(R.id.settings_edit_logout).setOnClickListener(this);

		if (SharedStatic.user != null) {
			showName(SharedStatic.user.getString("nickName"));
			showSex(SharedStatic.user.getInt("sex"));
			showAge(SharedStatic.user.getInt("age"));
		}
		TextView phoneTxt = (TextView) findViewById(R.id.settings_edit_phone_txt);
		phoneTxt.setText(Global.mPhone);

		// 资料提交(278)的结果
		registerECPEvent(DefaultConsts.SERVICEACTION_POST_PROFILE, new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				if (bundle.getBoolean("success")) {
					showName(bundle.getString("nickname"));
					showSex(bundle.getInt("sex"));
					showAge(bundle.getInt("age"));
				}
			}
		});
	}

	private void showName(String name) {
		nameTxt.setText(TextUtils.isEmpty(name) || "null".equals(name) ? "" : name);
	}

	private void showSex(int sex) {
		sexTxt.setText(sex == 0 ? R.string.settings_edit_sex_male : R.string.settings_edit_sex_female);
	}

	private void showAge(int age) {
		ageTxt.setText(age > 0 ? String.valueOf(age) : "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			finish();
			break;
		case R.id.settings_edit_name_root:
			startActivityForResult(new Intent(this, SettingNameActivity.class), REQUEST_NAME);
			break;
		case R.id.settings_edit_sex_root:
			startActivityForResult(new Intent(this, SettingSexActivity.class), REQUEST_SEX);
			break;
		case R.id.settings_edit_age_root:
			startActivityForResult(new Intent(this, SettingAgeActivity.class), REQUEST_AGE);
			break;
		case R.id.settings_edit_logout:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_NAME:
			showName(data.getStringExtra("nickName"));
			break;
		case REQUEST_SEX:
			showSex(data.getIntExtra("sex", 0));
			break;
		case REQUEST_AGE:
			showAge(data.getIntExtra("age", 0));
			break;
		default:
			break;
		}
	}

	// 退出登录，回到登录界面
	private void logout() {
		SpUtil.setAccount(this, null);
		Global.mAccount = null;
		Global.mPhone = null;
		Global.mUser = null;
		SharedStatic.user = null;
		getSharedPreferences("app_info", 0).edit().putString("last_signin_date", null).commit();
		Intent loginIntent = LenjoyIntentMgr.getLoginIntent(this);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		finish();
	}
}
