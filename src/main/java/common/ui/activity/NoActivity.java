package common.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.zjtelecom.lenjoy.R;

/**
 * LenjoyIntentMgr 找不到目标界面时打开的界面：只说明该功能暂未开放
 */
public class NoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_no_activity);
	}
}
