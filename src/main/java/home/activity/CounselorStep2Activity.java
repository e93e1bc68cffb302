/*
 * Shows the second step of a new-subscriber guide under a fixed title. The back arrow, the close
 * button and the system back key all start the home screen.
 */
package home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.system.LenjoyIntentMgr;
import common.ui.activity.BaseActivity;

public class CounselorStep2Activity extends BaseActivity implements View.OnClickListener{
	
	private TextView closeButton ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counselor_step2);
		initView();
	}
	
	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.common_title_name_tv);
		titleName.setText("新入网辅导");	
		
		View returnView = findViewById(R.id.common_title_return_imgview);
		returnView.setOnClickListener(this);
		
		closeButton = (TextView)findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_return_imgview:
		case R.id.close_button:
			// Both views go through onBackPressed so every exit behaves the same.
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = LenjoyIntentMgr.getHomeIntent(CounselorStep2Activity.this);
		startActivity(intent);
	}
}
