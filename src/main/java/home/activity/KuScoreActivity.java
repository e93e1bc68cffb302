/*
 * Shows apps grouped by category in swipeable tabs. Tab titles come from the "appScore" array in
 * the launching intent. Each category's app list comes first from a string cached in preferences,
 * then from a service query whose reply rebuilds the map and refreshes every tracked page. The
 * adapter keeps live fragments by tab index; the icon-download listener, the package receiver and
 * getItemView reach pages through it. initData must run before initView, because initView hands
 * the adapter to the pager.
 */
package home.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.viewpagerindicator.TabPageIndicator;

import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.QueryKuAppListAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseFragmentActivity;
import common.ui.view.CommonDialog;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.view.KuScoreFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab index maps to its app list through groupNames (tab order), then customMaps (lists keyed by
 * category name).
 */
public class KuScoreActivity extends BaseFragmentActivity{
	public DownloadManager downloadMgr;
	private ViewPager pager;
	private GoogleMusicAdapter adapter;
	private PackageReceiver receiver;
	private SharedPreferences preference;
	/**
	 * Keys are the "topName" values from the app list data; a tab whose name has no key gets a
	 * null list.
	 */
	private HashMap<String, ArrayList<AppInfo>> customMaps;
	private ArrayList<String> groupNames; 
	private OnECPEventListener queryAppListlistener = new OnECPEventListener() {
		
		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			// Code 100 parses the result into customMaps (a repeated category name replaces its
			// old list) and pushes the lists to the pages; 101 is ignored; any other code is
			// treated as a failure.
			if(bundle.getInt("retcode") == 100) {
				String appListData = bundle.getString("result");
				getItemInfos(appListData);
				adapter.notifyDataSetChanged();
			}else if(bundle.getInt("retcode") != 101){
				// When cached data already filled the map, a failure is silent and the cached
				// lists stay on screen.
				if(!customMaps.isEmpty()){
					return;
				}
				Dialog retryDialog = CommonDialog.newBuilder(KuScoreActivity.this)
						.setTitle(R.string.play_flow)
						.setMessage(R.string.point_trans_load_fail)
						.setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Retry resends the same query, so its reply comes back through
								// this same listener.
								sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_KU_APPLIST, QueryKuAppListAction.class.getName());
								
							}

						}).setPositiveButton(R.string.common_button_back, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}).create();
				retryDialog.show();
			}
		}
	};
	
	
	//下载图标完成监听
	private OnECPEventListener downloadIconListlistener = new OnECPEventListener() {
		
		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			
				// The two indices locate the tab and the list row of the app whose icon finished
				// downloading.
				int fatherIndex = bundle.getInt("app_download_fatherindex");
				int childIndex = bundle.getInt("app_download_childindex");
				DownloadType appType = DownloadType.valueOf(bundle.getInt("app_download_type"));
			if(appType == DownloadType.KUAPP){
				KuScoreFragment fragment = adapter.getItemView(fatherIndex);
				if(fragment != null){
					ListView childGrid = fragment.getGridView();
					if(childGrid != null){
						// A ListView only holds views for visible rows, so the row index minus the
						// first visible position gives the child index; for example, row 12 with
						// row 10 first visible is child 2. Off-screen rows give null, and their
						// icon is neither drawn nor cached here.
						View itemView = childGrid.getChildAt(childIndex - childGrid.getFirstVisiblePosition());
						if(itemView != null){
							KuScoreFragment.ViewHolder holder = (KuScoreFragment.ViewHolder)itemView.getTag();
							String iconname = bundle.getString("app_name");
							ImageView appIcon = (ImageView) itemView.findViewById(R.id.play_flow_app_child_icon);
							ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
							String file = CommonUtil.getWritePath(iconname);
							Bitmap bm = BitmapFactory.decodeFile(file);
							if(bm != null){
								// Row views are recycled, so the bitmap is drawn only if the
								// holder still shows this icon name; it is cached either way.
								if(holder.iconName.equals(iconname)) {
									appIcon.setBackgroundDrawable(new BitmapDrawable(bm));
								}
								imageChche.put(iconname, bm);
							}
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LenjoyLog.e("debug", "------KuScoreActivity onCreate");
		// The adapter and lists must exist before initView attaches the adapter to the pager.
		initData();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ku_score_activity);
		initView();
		// Both listeners are registered before the query is sent, so the reply has a handler when
		// it arrives.
		registerECPEvent(DefaultConsts.UPDATEUI_QUERY_KU_APPLIST, queryAppListlistener);
		registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOADLIST_ICON, downloadIconListlistener);
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_KU_APPLIST, QueryKuAppListAction.class.getName());
		receiver = new PackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry "package:" URIs, and an IntentFilter with actions but no data
		// scheme would not match them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		customMaps.clear();
		customMaps = null;
		super.onDestroy();
	}
	private void initView(){
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView)findViewById(R.id.common_title_name_tv);
		title.setText("酷指数");
		pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The optional "page" extra picks the first tab shown; it defaults to 0.
        int page = getIntent().getIntExtra("page",0);
        pager.setCurrentItem(page);
	}

	private final void initData(){
		groupNames = new ArrayList<String>();
		customMaps = new HashMap<String, ArrayList<AppInfo>>();
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		preference = getSharedPreferences("app_info", MODE_PRIVATE);;
		
		// Each "categoryName" in "appScore" becomes a tab title, in array order. If parsing fails
		// partway, the names added before the failure are kept.
		String kuScoreResult = getIntent().getStringExtra("ku_score_result");;
		if(Util.isNotEmpty(kuScoreResult)){
			JSONArray appScore;
			try {
				appScore = new JSONObject(kuScoreResult).getJSONArray("appScore");
				int length = appScore.length();
				for (int i = 0; i < length; i++) {
					String categoryName = appScore.getJSONObject(i).getString("categoryName");
					groupNames.add(categoryName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// Cached list data fills the pages before the network reply arrives.
		String appListData = preference.getString("get_ku_app_list", null);
		if(Util.isNotEmpty(appListData)){
			getItemInfos(appListData);
		}
		
	}
	
	/**
	 * Expects an array of categories, each with "topName" and "secondList"; for example,
	 * [{"topName":"A","secondList":[x,y]}] maps "A" to a list of two apps. An exception stops the
	 * remaining categories but keeps those already stored.
	 */
	private void getItemInfos(String obj){
		if (Util.isEmpty(obj)) {
			return;
		}
		
		try{
			JSONArray objs = new JSONArray(obj);
			for (int m = 0, objLength = objs.length(); m < objLength; m++) {
				JSONObject categoryObj = objs.getJSONObject(m);
				String categoryName = categoryObj.getString("topName");
				JSONArray appsArray = categoryObj.getJSONArray("secondList");
				ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
				for (int j = 0; j < appsArray.length(); j++) {
					JSONObject appObj = appsArray.getJSONObject(j);
					AppInfo appInfo = parseAppInfo(appObj);
					appInfos.add(appInfo);
				}
				
				customMaps.put(categoryName, appInfos);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private final AppInfo parseAppInfo(JSONObject obj) throws JSONException {
		// This suffix is appended to every app URL below.
		String thirdId = LenjoyUtil.getAppUrlSuffix(KuScoreActivity.this);
		AppInfo info = new AppInfo();
		info.appIcon = obj.getString("APPICON");
		info.appName = obj.getString("APPNAME");
		info.appStar = obj.getInt("APPSTAR");
		// APPSIZE and USERCOUNT default to 0, and APPID and APPDETAIL are read only when present.
		// Any other missing field throws JSONException, which ends the whole getItemInfos loop.
		info.appSize = obj.optInt("APPSIZE");
		info.userCount = obj.optInt("USERCOUNT");
		info.appUrl = obj.getString("APPURL")+thirdId;
		if(obj.has("APPID")){
			info.appID = obj.getString("APPID");
		}
		info.appScore = obj.getInt("SCORE");
		info.packageName = obj.getString("PACKAGENAME");
		if(obj.has("APPDETAIL")){
			info.mDetail = obj.getString("APPDETAIL");
		}
		return info;
	}
	
	public class AppInfo{
		public String appIcon;
		public String appName;
		public int appStar;
		public int appSize;
		public String appUrl;
		public int appScore;
		/**
		 * Stays "-1" when the data has no APPID.
		 */
		public String appID = "-1";
		public int userCount;
		public String packageName;
		public String mDetail;
		public int groupIndex;
		public View view;
	}
	
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		/**
		 * Maps tab index to its fragment; getItem and setItemView (through getPageListData) fill
		 * it.
		 */
		SparseArray<KuScoreFragment> pageList = new SparseArray<KuScoreFragment>() ;
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// The position indexes groupNames, so there are as many pages as tab titles.
        	String title = groupNames.get(position);
        	KuScoreFragment fragment = KuScoreFragment.newInstance(position,customMaps.get(title));
        	pageList.put(position, fragment);
        	return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groupNames.get(position);
        }

        @Override
        public int getCount() {
            return groupNames.size();
        }
        
         @Override
        public void notifyDataSetChanged(){
        	super.notifyDataSetChanged();
        	for(int i = 0;i<pageList.size();i++){
        		int page = pageList.keyAt(i);
        		String title = groupNames.get(page);
        		pageList.get(page).setListData(customMaps.get(title));
        	}
        }
    
        public KuScoreFragment getItemView(int page){
        	return pageList.get(page);
        }
        
        public void setItemView(int page,KuScoreFragment fragment){
        	pageList.put(page, fragment);
        }
    
    }
	
	/**
	 * Lets a fragment register itself under its tab index and fetch its list, so pages the adapter
	 * did not build in getItem are still tracked.
	 */
	public ArrayList<AppInfo> getPageListData(int page,KuScoreFragment fragment){
		adapter.setItemView(page, fragment);
		String title = groupNames.get(page);
		return customMaps.get(title);
	}
	
	/**
	 * Uses the same row arithmetic as the icon listener; returns null when the fragment, list or
	 * row is not available.
	 */
	private View getItemView( DownloadAttachment attach) {
		View view = null;
		KuScoreFragment fragment = adapter.getItemView(attach.fatherIndex);
		if(fragment != null){
			ListView childGrid = fragment.getGridView();
			if(childGrid != null){
				view = childGrid.getChildAt(attach.childIndex - childGrid.getFirstVisiblePosition());
			}
		}
		return view;
	}
	
	DownloadObserver observer;
	
	class PackageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			LenjoyLog.d("back", "PackageReceiver-----------");
			// Installs and removals both refresh every tracked page with its current list; the
			// package string is only logged.
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
				String packageName = intent.getDataString();
				adapter.notifyDataSetChanged();
				LenjoyLog.d("back", "install-----------" + packageName);
			}
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
				String packageName = intent.getDataString();
				adapter.notifyDataSetChanged();
				LenjoyLog.d("back", "uninstall-----------" + packageName);
			}
			
		}
		
	}
}
