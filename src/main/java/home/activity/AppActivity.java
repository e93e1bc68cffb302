/*
 * Hosts four tabbed app pages in a ViewPager with a tab indicator. onCreate decides whether to
 * show the pages or a message about the missing phone number. AppFragmentAdapter holds the four
 * fragments in tab order. A score event from the background service is passed through its refresh
 * method to the first three tabs. Changing tabs logs an analytics event and hides the soft
 * keyboard, and the back arrow and downloads icon share the activity's onClick.
 */
package home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import common.consts.SharedStatic;
import common.system.OnECPEventListener;
import common.ui.activity.BaseFragmentActivity;
import common.ui.view.CommonNetProgress;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.view.TabLinearLayout;

import java.util.ArrayList;

public class AppActivity extends BaseFragmentActivity implements View.OnClickListener {

	private AppFragmentAdapter mAdapter;
	private TabPageIndicator mIndicator;
	private CommonNetProgress progressDialog;
	private LinearLayout mLinear;
	private String mobile;

	private TabLinearLayout mTabLayout;
	private ImageView mDownloads;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity);
		
		mobile = SharedStatic.user == null ? "" : SharedStatic.user.getString("account"); // 获取手机号
		progressDialog = (CommonNetProgress) this.findViewById(R.id.home_traffic_netprogress);
		mLinear = (LinearLayout) this.findViewById(R.id.app_linear);
		
		int type = LenjoyUtil.getImsiType(this);
		// Without an account, IMSI types 2 and 3 get one message and any other type gets the
		// no-mobile message. In both cases the tab container is hidden, though the pager is still
		// set up below.
		if (Util.isEmpty(mobile) && (type == 3 || type == 2)) {
			progressDialog.setVisibility(View.VISIBLE);
			progressDialog.hideLoading(R.string.home_not_ctc_fail);
			mLinear.setVisibility(View.GONE);
		} else {
			if (Util.isEmpty(mobile)) {
				progressDialog.setVisibility(View.VISIBLE);
				progressDialog.hideLoading(R.string.home_no_mobile);
				mLinear.setVisibility(View.GONE);
			}else{
				progressDialog.setVisibility(View.INVISIBLE);
				mLinear.setVisibility(View.VISIBLE);
			}
		}
		View view = findViewById(R.id.common_title_return_imgview);
		view.setOnClickListener(this);
		((TextView) findViewById(R.id.common_title_name_tv)).setText(R.string.home_app_title);
		
		mAdapter = new AppFragmentAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.app_id_pager);
		pager.setAdapter(mAdapter);
		// The current page plus three neighbours covers all four tabs, so no fragment is destroyed
		// while paging.
		pager.setOffscreenPageLimit(3);
		
		mDownloads = (ImageView) findViewById(R.id.home_title_app_g);
		mDownloads.setVisibility(View.VISIBLE);
		mDownloads.setOnClickListener(this);
		
		// Only retcode 100 triggers a refresh, which passes on the app_id from the reply.
		registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, new OnECPEventListener() {
			public void onEvent(int arg0, Bundle bundle) throws RemoteException {
				if (bundle.getInt("retcode") == 100) {
					String appID = bundle.getString("app_id");
					mAdapter.refresh(appID);
				}
			}
		});
		
		
		mIndicator = (TabPageIndicator) findViewById(R.id.app_id_indicator);
		mIndicator.setViewPager(pager);
		mIndicator.setCurrentItem(0);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Example: selecting the third tab logs "app_tab_2".
				MobclickAgent.onEvent(AppActivity.this, "app_tab_"+arg0);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides a keyboard that may still be open from a text field, such as on the search
				// tab, when the focused view holds the input method.
				if(imm.isActive((AppActivity.this).getCurrentFocus())){
					imm.hideSoftInputFromWindow((AppActivity.this).getCurrentFocus().getApplicationWindowToken(), 0); 
				}

			}
		});
		
	}

	class AppFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Titles and fragments are kept in the same order, and getCount follows the title list, so
		 * the two lists must stay the same length.
		 */
		private ArrayList<String> mTitles = new ArrayList<String>();
		private ArrayList<Fragment> mFragments;

		public AppFragmentAdapter(FragmentManager fm) {
			super(fm);
			mTitles.add("专题");
			mTitles.add("软件");
			mTitles.add("游戏");
			mTitles.add("搜索");

			mFragments = new ArrayList<Fragment>();
			mFragments.add(new AppSpecialFragment());
			mFragments.add(new HotAppFragment());
			mFragments.add(new MostAppFragment());
			mFragments.add(new AppSearchFragment());
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The FragmentManager may return an existing fragment, for example one restored after
			// the activity was recreated. Storing it keeps refresh pointed at the fragments
			// actually shown.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			mFragments.set(position, f);
			return f;
		}

		public CharSequence getPageTitle(int position) {
			// Because getCount equals the title count, positions run from 0 to 3 and the modulo
			// leaves them unchanged.
			return mTitles.get(position % mTitles.size());
		}

		@Override
		public int getCount() {
			return mTitles == null ? 0 : mTitles.size();
		}

		/**
		 * The casts rely on the tab order set in the constructor; the search tab at index 3 is not
		 * refreshed.
		 */
		public void refresh(String appID) {
			AppSpecialFragment af = (AppSpecialFragment) mFragments.get(0);
			af.refresh(appID);
			HotAppFragment hf = (HotAppFragment) mFragments.get(1);
			hf.refresh(appID);
			MostAppFragment mf = (MostAppFragment) mFragments.get(2);
			mf.refresh(appID);
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_return_imgview:
			finish();
			break;
		case R.id.home_title_app_g: 
			startActivity(new Intent(this, DownloadsActivity.class));
			break;
		}
		
	}
}
