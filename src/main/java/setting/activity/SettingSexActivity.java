/*
 * Lets the user choose between two sex options, each with a mark image, and saves the choice when
 * leaving. sex is seeded from the stored value, and taps on the two option rows switch it and the
 * marks. The back button and the back key both compare sex with the stored value. When it changed,
 * they return it with code -1 and post the profile through sendECPCMD.
 */
package setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.logic.external.http.PostProfileHttpAction;
import common.ui.activity.BaseActivity;
import common.consts.DefaultConsts;

public class SettingSexActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView maleImg;
	private ImageView femaleImg;
	/**
	 * 0 shows the male mark; any other stored value shows the female mark, while sex keeps that
	 * value.
	 */
	private int sex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit_sex_layout);
		
		//title
		View btnBack = findViewById(R.id.common_title_return_imgview);
		btnBack.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(getString(R.string.settings_edit_sex_title));
		
		maleImg = (ImageView) findViewById(R.id.settings_edit_sex_male);
		femaleImg = (ImageView) findViewById(R.id.settings_edit_sex_female);
		sex = SharedStatic.user.getInt("sex");
		if(sex == 0) {
			maleImg.setVisibility(View.VISIBLE);
			femaleImg.setVisibility(View.GONE);
		} else {
			maleImg.setVisibility(View.GONE);
			femaleImg.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.settings_edit_sex_male_root).setOnClickListener(this);
		findViewById(R.id.settings_edit_sex_female_root).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			if(sex != SharedStatic.user.getInt("sex")) {
				Intent intent = new Intent();
				intent.putExtra("sex", sex);
				setResult(-1, intent);
				updateUserInfo();
			}
			finish();
			break;
		case R.id.settings_edit_sex_male_root:
			// Switching happens only from exactly 1 to 0, so tapping the option that is already
			// chosen changes nothing.
			if(sex == 1) {
				sex = 0;
				maleImg.setVisibility(View.VISIBLE);
				femaleImg.setVisibility(View.GONE);
			}
			break;
		case R.id.settings_edit_sex_female_root:
			if(sex == 0) {
				// Mirrors the male branch: only 0 turns into 1.
				sex = 1;
				maleImg.setVisibility(View.GONE);
				femaleImg.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// An unchanged value uses the default back handling, so no result is set and nothing is
		// posted.
		if(sex != SharedStatic.user.getInt("sex")) {
			Intent intent = new Intent();
			intent.putExtra("sex", sex);
			setResult(-1, intent);
			updateUserInfo();
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	//update user info
	private void updateUserInfo(){
		Bundle data = new Bundle();
		data.putString("phone", SharedStatic.user.getString("account"));
		data.putString("nickname", SharedStatic.user.getString("nickName"));
		// Only sex takes the local value; account, nickname and age are sent as stored.
		data.putInt("sex", sex);
		data.putInt("age", SharedStatic.user.getInt("age"));
		data.putString("weibo", " ");
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_PROFILE, PostProfileHttpAction.class.getName(), data);
	}
}
