/*
 * Lets the user pick an age from 10 to 69 in a list, where one row carries a mark image. On
 * leaving, it sends the picked age if it differs from the stored one. onCreate seeds age and
 * selectedIndex from the stored user data, and each row click moves the mark and updates both
 * fields. The title back button and the back key both compare age with the stored value. When they
 * differ, they return it with result code -1, post the whole profile through sendECPCMD and
 * finish. The adapter reads selectedIndex from the activity, so redrawn rows show the mark on the
 * right row.
 */
package setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.logic.external.http.PostProfileHttpAction;
import common.ui.activity.BaseActivity;
import common.consts.DefaultConsts;

public class SettingAgeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Value that gets saved; it matches the stored age until a row is clicked.
	 */
	private int age = 10;
	/**
	 * List position of the marked row; after any click it equals age minus 10.
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit_age_layout);
		
		//title
		View btnBack = findViewById(R.id.common_title_return_imgview);
		btnBack.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(getString(R.string.settings_edit_age_title));
		
		// A stored age below 10, including a missing one, marks the row for 10 but leaves age as
		// stored, so selectedIndex is never negative. For example, age 25 maps to row 15.
		age = SharedStatic.user.getInt("age");
		selectedIndex = age < 10 ? 0 : age - 10;
		
		final ListView list = (ListView) findViewById(R.id.settings_edit_age_list);
		
		// The 60 ages run in steps of one from 10, so position p always shows p + 10, which the
		// click handler relies on.
		final AgeAdapter adapter = new AgeAdapter(SettingAgeActivity.this,new int[] {10,11,12,13,14,15,16,17,18,19
									,20,21,22,23,24,25,26,27,28,29
									,30,31,32,33,34,35,36,37,38,39
									,40,41,42,43,44,45,46,47,48,49
									,50,51,52,53,54,55,56,57,58,59
									,60,61,62,63,64,65,66,67,68,69});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getChildAt counts only the rows on screen, hence the subtraction. If the old row
				// has scrolled away this yields null, and getView clears its mark when it is
				// redrawn.
				View preView = list.getChildAt(selectedIndex - list.getFirstVisiblePosition());
				if(preView != null) {
					ImageView preImg = (ImageView) preView.findViewById(R.id.settings_edit_item_img);
					preImg.setVisibility(View.GONE);
				}
				selectedIndex = position;
				// For example, a click on position 15 sets age to 25.
				age = selectedIndex + 10;
				ImageView img = (ImageView) view.findViewById(R.id.settings_edit_item_img);
				img.setVisibility(View.VISIBLE);
			}
			
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			// The profile is posted only when the age changed; -1 is the value of
			// Activity.RESULT_OK.
			if(age != SharedStatic.user.getInt("age")) {
				Intent intent = new Intent();
				intent.putExtra("age", age);
				setResult(-1, intent);
				updateUserInfo();
			}
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// An unchanged age falls through to the default back handling, which sets no result.
		if(age != SharedStatic.user.getInt("age")) {
			Intent intent = new Intent();
			intent.putExtra("age", age);
			setResult(-1, intent);
			updateUserInfo();
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Builds one row per age, reusing convertView when the list hands one back.
	 */
	private class AgeAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private int[] ages;
		
		public AgeAdapter(Context ctx,int[] ages) {
			this.ages = ages;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return ages.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the age.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.settings_edit_age_item, null);
			}
			// Both branches must run, because a recycled row may still carry the header padding
			// from position 0.
			if(position == 0) {
				convertView.findViewById(R.id.settings_edit_item_padding_header).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.settings_edit_item_padding_header).setVisibility(View.GONE);
			}
			TextView ageTxt = (TextView) convertView.findViewById(R.id.settings_edit_item_age);
			ageTxt.setText(ages[position] + "");
			ImageView ageImg = (ImageView) convertView.findViewById(R.id.settings_edit_item_img);
			// Only the row at selectedIndex shows the mark; every other row hides it, which also
			// resets recycled rows.
			if(position == selectedIndex) {
				ageImg.setVisibility(View.VISIBLE);
			} else {
				ageImg.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	//update user info
	private void updateUserInfo(){
		// Sends the full profile: the stored account, nickname and sex, plus the picked age, with
		// "weibo" set to a single space.
		Bundle data = new Bundle();
		data.putString("phone", SharedStatic.user.getString("account"));
		data.putString("nickname", SharedStatic.user.getString("nickName"));
		data.putInt("sex", SharedStatic.user.getInt("sex"));
		data.putInt("age", age);
		data.putString("weibo", " ");
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_PROFILE, PostProfileHttpAction.class.getName(), data);
	}
	
}
