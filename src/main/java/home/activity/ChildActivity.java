/*
 * Shows one category's apps in a tabbed pager: an all-apps tab followed by one tab per
 * sub-category name from the intent, each backed by a ChildAppFragment. Cached JSON from the app
 * preferences is parsed into a title-to-app-list map at start, then a service command asks for
 * fresh data for the category id. The reply event stores that JSON, parses it again and resets the
 * pager adapter so the fragments reload. Fragments pull their list by tab position through
 * getChildAppInfos, and a score event marks one app as downloaded in every fragment.
 */
package home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.viewpagerindicator.TabPageIndicator;

import common.data.preference.LenjoyApp;
import common.logic.external.http.GetChildInfosAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseFragmentActivity;
import common.util.CommonUtil;
import common.consts.DefaultConsts;

import home.model.MyAppInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Tab titles in pager order; index 0 is always the all-apps title, so pager position i maps to
	 * mTitles.get(i).
	 */
	private ArrayList<String> mTitles ;
	private String mAllTitle;
	
	private AppAdapter mAdapter;
	/**
	 * Apps per tab title, rebuilt whole by parse; every title in mTitles has a key, possibly with
	 * an empty list.
	 */
	private HashMap<String, ArrayList<MyAppInfo>> mChilds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_activity);
		
		final Intent intent = getIntent();
		// index picks the tab shown first (default 0); id defaults to 1 and is only sent as the
		// request parameter.
		final int index = intent.getIntExtra("index", 0);
		final int id = intent.getIntExtra("id", 1);
		String name = intent.getStringExtra("name");
		
		mTitles = new ArrayList<String>();
		mAllTitle = getString(R.string.home_app_total);
		mTitles.add(mAllTitle);
		
		// Sub-category names follow the all-apps title, so an extra holding two names gives three
		// tabs.
		mTitles.addAll(intent.getStringArrayListExtra("child_infos"));
		
		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.common_title_name_tv);
		title.setText(name);
		
		// Must come after mTitles is filled, because the adapter's constructor creates one
		// fragment per title and getCount reads the same list.
		mAdapter = new AppAdapter(getSupportFragmentManager());
		final ViewPager pager = (ViewPager) findViewById(R.id.child_id_pager);
        pager.setAdapter(mAdapter);
		
		final TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.child_id_indicator);
		indicator.setViewPager(pager);
		pager.setCurrentItem(index);
		

		// Parsing the cached data gives the fragments something to show before the reply arrives;
		// parse needs mTitles to be complete.
		mChilds = parse(LenjoyApp.getInstance(this).getChildInfos());
		
		registerECPEvent(DefaultConsts.UPDATEUI_GET_CHILDINFOS, new OnECPEventListener() {
			
			@Override
			public void onEvent(int eventCode, Bundle data) throws RemoteException {
				int retcode = data.getInt("retcode");
				// Only retcode 100 counts as success; on any other code a toast is shown and the
				// current map is kept.
				if (retcode == 100) {
					String childInfos = data.getString("child_infos");
					LenjoyApp.getInstance(ChildActivity.this).setChildInfos(childInfos);
					
					mChilds = parse(childInfos);
					
					// Setting the same adapter again makes the pager rebuild its pages, so each
					// fragment re-reads mChilds; the tab from the intent is then selected again.
					pager.setAdapter(mAdapter);
					pager.setCurrentItem(index);
				} else {
					CommonUtil.showToast(ChildActivity.this, "网络不给力");
				}
			}
		});
		
		registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, new OnECPEventListener() {
			
			@Override
			public void onEvent(int eventCode, Bundle data) throws RemoteException {
				// The scored app's id goes to every fragment, which marks it downloaded.
				if (data.getInt("retcode") == 100) {
					final String appID = data.getString("app_id");
					mAdapter.refresh(appID);
				}
			}
		});
		
		final Bundle param = new Bundle();
		param.putInt("id", id);
		// The reply comes back as the UPDATEUI_GET_CHILDINFOS event handled above.
		sendECPCMD(DefaultConsts.SERVICEACTION_GET_CHILDINFOS, GetChildInfosAction.class.getName(), param);

	}
	
	/**
	 * Returns the list for the tab at position, or null when there is no map or position is not
	 * below the map's size. With three distinct titles the map has three keys, so positions 0 to 2
	 * resolve.
	 */
	public ArrayList<MyAppInfo> getChildAppInfos(int position) {
		
		if (mChilds != null && mChilds.size() > position) {
			return mChilds.get(mTitles.get(position));
		}
		
		return null;
	}
	
	/**
	 * Starts with an empty list for every title, then reads each module in the top-level "appList"
	 * and its nested "appList" into MyAppInfo objects. If parsing fails partway, the map is
	 * returned as filled so far; a bad third module keeps the first two modules' apps.
	 */
	private HashMap<String, ArrayList<MyAppInfo>> parse(String data) {
		HashMap<String, ArrayList<MyAppInfo>> ret = new HashMap<String, ArrayList<MyAppInfo>>();
		
		for(String t : mTitles) {
			ret.put(t, new ArrayList<MyAppInfo>());
		}
		
		try {
			JSONObject inf = new JSONObject(data);
			JSONArray array = inf.getJSONArray("appList");
			int count = array.length();
			
			for(int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				String key = obj.getString("moduleName");
				
				ArrayList<MyAppInfo> apps = new ArrayList<MyAppInfo>();
				JSONArray apparray = obj.getJSONArray("appList");
				int appcount = apparray.length();
				
				for(int j = 0; j < appcount; j++) {
					JSONObject appobj = apparray.getJSONObject(j);
					
					MyAppInfo info = new MyAppInfo();
					info.mAppID = appobj.getString("APPID");
					info.mPackageName = appobj.getString("PACKAGENAME");
					info.mIconUrl = appobj.getString("APPICON");
					info.mAppName = appobj.getString("APPNAME");
					info.mCount = appobj.getInt("DOWNCOUNT");
					info.mDesc = appobj.getString("INTRO");
					info.mScore = appobj.getInt("SCORE");
					info.mIsDown = appobj.getInt("READYDOWN");
					info.mDetail = appobj.getString("APPDETAIL");
					
					apps.add(info);
				}
				
				// Modules whose name is not a tab title are dropped. A matching module with 4 apps
				// adds the same 4 objects to its own tab and to the all-apps tab.
				if (ret.containsKey(key)) {
					ret.get(key).addAll(apps);
					ret.get(mAllTitle).addAll(apps);
				}
			}
			
			return ret;
			
		} catch (Exception e) {
			
		}
		
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Holds one fragment per title, all created up front; getItem returns the same instance each
	 * time.
	 */
	class AppAdapter extends FragmentPagerAdapter {
		
		private ArrayList<ChildAppFragment> mFragments;
		
		public AppAdapter(FragmentManager fm) {
			super(fm);
			mFragments = new ArrayList<ChildAppFragment>();
			
			for(int i = 0; i < mTitles.size(); i++) {
				mFragments.add(new ChildAppFragment(i));
			}
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
		
		@Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title list.
            return mTitles.get(position % mTitles.size());
        }

		@Override
		public int getCount() {
			return mTitles.size();
		}
		
		/**
		 * Reaches every fragment, including ones whose view has not been created yet.
		 */
		public void refresh(String appID) {
			for(ChildAppFragment cf : mFragments) {
				cf.refresh(appID);
			}
		}
		
	}

}
