/*
 * Shows a help screen whose two entries both open Home3gNearActivity, passing search_type true
 * from the phone-service entry and false from the other. Each entry first asks CommonNetMgr to
 * start. Only in the onConnected callback does it add one to its own counter in the statistics
 * store (maintenance or trade) and launch the screen. onPause and onResume report to the analytics
 * agent.
 */
package home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.analytics.MobclickAgent;

import common.data.preference.LenjoyStatistics;
import common.util.CommonNetMgr;
import common.util.CommonNetMgr.NetCallback;

public class Home3GHelpActivity extends Activity {

	/**
	 * This activity, set in onCreate; the nested anonymous callbacks use it as their context.
	 */
	Home3GHelpActivity context;

	/**
	 * Only the back button's id does anything here; other ids fall through to the default no-op.
	 */
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_title_return_imgview:
				// 返回
				finish();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_help);
		context = this;
		((TextView) findViewById(R.id.common_title_name_tv)).setText("3G辅导站");

		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(onclick);
		findViewById(R.id.layout_query_phone_serivce).setOnClickListener(onclick);
		findViewById(R.id.layout_query_searcher_home).setOnClickListener(onclick);
		
		// Replaces the listener set just above for this layout. Nothing is counted or opened until
		// onConnected runs.
		findViewById(R.id.layout_query_phone_serivce).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonNetMgr mgr = CommonNetMgr.getInstance(context);
						mgr.start(new NetCallback() {
							
							@Override
							public void onConnected() {
								LenjoyStatistics stat = LenjoyStatistics.getInstance(context);
								stat.setMaintenanceStat(stat.getMaintenanceStat() + 1);
								Intent intent = new Intent(Home3GHelpActivity.this, Home3gNearActivity.class);
								intent.putExtra("search_type", true);
								Home3GHelpActivity.this.startActivity(intent);
							}
						});
					}
				});
		// Same flow as above, but counts under the trade statistic and passes search_type false.
		findViewById(R.id.layout_query_searcher_home).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonNetMgr mgr = CommonNetMgr.getInstance(context);
						mgr.start(new NetCallback() {
							
							@Override
							public void onConnected() {
								LenjoyStatistics stat = LenjoyStatistics.getInstance(context);
								stat.setTradeStat(stat.getTradeStat() + 1);
								Intent intent = new Intent(Home3GHelpActivity.this, Home3gNearActivity.class);
								intent.putExtra("search_type", false);
								Home3GHelpActivity.this.startActivity(intent);
							}
						});
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below, so the analytics library sees each visible period
		// of this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
