/*
 * Edits the nickname in a text field and saves it through the title bar's save button. An empty
 * input shows a toast and keeps the screen open, and an unchanged name just closes it. A new name
 * is returned as the result with code -1 and posted as part of the profile. Both ways out hide the
 * soft keyboard before finish.
 */
package setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.logic.external.http.PostProfileHttpAction;
import common.ui.activity.BaseActivity;
import common.util.CommonUtil;
import common.util.Util;
import common.consts.DefaultConsts;

public class SettingNameActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText nameEdt;
	private String oldName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit_name_layout);
		
		//title
		View btnBack = findViewById(R.id.common_title_return_imgview);
		btnBack.setOnClickListener(this);
		//save
		TextView finishTxt = (TextView) findViewById(R.id.common_title_special_view);
		finishTxt.setText(R.string.common_button_save);
		finishTxt.setVisibility(View.VISIBLE);
		finishTxt.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(getString(R.string.settings_edit_name_title));
		
		oldName = SharedStatic.user.getString("nickName");
		nameEdt = (EditText) findViewById(R.id.settings_edit_name_edit);
		
		// A missing name, or one stored as the text "null", leaves the field blank and sets
		// oldName to "", so the later equality check compares against an empty name.
		if (!Util.isEmpty(oldName) && !"null".equals(oldName)) {
			nameEdt.setText(oldName);
		} else {
			oldName = "";
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:	
			hideSoftInput();
			finish();
			break;
		case R.id.common_title_special_view:
			String newName = nameEdt.getText().toString();
			// The input is not trimmed here, so what counts as empty depends on Util.isEmpty.
			if(Util.isEmpty(newName)) {
				CommonUtil.showToast(SettingNameActivity.this, R.string.settings_post_name_empty);
				return;
			}
			if(newName.equals(oldName)) {
				hideSoftInput();
				finish();
				return;
			}
			// oldName must be updated first, because updateUserInfo sends oldName as the nickname.
			oldName = newName;
			Intent intent = new Intent();
			intent.putExtra("nickName", newName);
			setResult(-1, intent);
			updateUserInfo();
			hideSoftInput();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token is null when the field is not attached to a window, and then there is no
		// keyboard to hide.
		IBinder token = nameEdt.getWindowToken();
		if(token != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	//update user info
	private void updateUserInfo(){
		Bundle data = new Bundle();
		data.putString("phone", SharedStatic.user.getString("account"));
		// The other fields come from the stored user data, so only the nickname changes on the
		// server.
		data.putString("nickname", oldName);
		data.putInt("sex", SharedStatic.user.getInt("sex"));
		data.putInt("age", SharedStatic.user.getInt("age"));
		data.putString("weibo", " ");
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_PROFILE, PostProfileHttpAction.class.getName(), data);
	}
	
}
