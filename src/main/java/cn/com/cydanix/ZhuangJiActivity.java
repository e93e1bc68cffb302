/*
 * Full-screen host activity that places a ZJFragment in its layout and passes along the "id" extra
 * from its launching intent. The fragment is kept across recreation through the saved-state
 * bundle, so a restored instance is reused instead of rebuilt. Its own title-bar back button
 * closes the activity.
 */
package cn.com.cydanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.zjtelecom.lenjoy.R;

public class ZhuangJiActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private Fragment mContent;
	private String id;
	public static int item=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Init runs before setContentView; it only touches the action bar's custom view, whose
		// buttons exist once setCustomView has inflated it.
		Init();
		setContentView(R.layout.common_pull_to_refresh_header);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// After recreation, the fragment stored in onSaveInstanceState is returned here and
		// reused.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}

		if (mContent == null) {
			mContent = new ZJFragment(this);
		}
		// The commit is carried out later, so the arguments set below are in place before the
		// fragment's onCreate reads them.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.common_title_bar, mContent).commit();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		// A restored fragment keeps its earlier arguments, so only a fresh one receives the
		// bundle.
		if (mContent.getArguments() == null)
			mContent.setArguments(bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this,MyService.class);
	}

	/**
	 * Builds the action bar title strip; the left button's clicks go to onClick.
	 */
	public void Init() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.common_net_progress_layout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		ImageView ImageView = (ImageView) findViewById(R.id.includ_left_ibt);
		TextView title = (TextView) findViewById(R.id.includ_title);
		ImageView right_ibt = (ImageView) findViewById(R.id.includ_right_ibt);
		ImageView.setImageResource(R.drawable.common_more2);
		ImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.includ_left_ibt:

			finish();
			break;
		}
	}

}
