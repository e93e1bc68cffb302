/*
 * Drives the score-reward app list screen: two tabbed lists, custom and hot, of downloadable apps,
 * shown four per row under group titles. The constructor loads cached state and hooks up event
 * listeners, the download observer and a package broadcast receiver. showAppScore must be called
 * next: it inflates the layout, builds the adapters from JSON kept in preferences, and asks the
 * service for the user's score and a fresh app list. Service replies come back through the ECP
 * listeners, download progress through the observer, and each refresh ends in the adapters'
 * getView, which picks each cell's state. The static downloadApps map records which app names
 * already earned their score bonus, so the button text drops the bonus for them.
 */
package home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.bean.enums.App_Type_enum;
import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyTab;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.GetUserScoreAction;
import common.logic.external.http.HttpDownloadListIconAction;
import common.logic.external.http.QueryScoreAppListAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.view.CommonDialog;
import common.ui.view.CommonNetProgress;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.activity.NewPlayFlowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen controller that owns no Activity of its own; it works through the NewPlayFlowActivity
 * passed in and relies on the owner calling showAppScore after construction and onDestory when
 * finished.
 */
public class AppScoreView {
	private NewPlayFlowActivity activity;
	private BasePreferenceDao prefDao;
    
    /**
     * Account taken from SharedStatic.user in showAppScore and sent with every score request,
     * including retries from the failure dialog.
     */
    private String mobile;
    private CommonNetProgress progress;
    /**
     * Stub for the whole score layout. After inflation, setVisibility on the stub is applied to
     * the inflated view, which is how the layout is shown and hidden later.
     */
    private ViewStub appScoreLayout;
    
    private TextView  customTxt;
    private TextView  hotTxt;
    /**
     * Both tab colours are replaced by resource colours in the constructor; these literals only
     * hold until then.
     */
    private int gray = 0xFF888888;
    private int blue = 0xFF0000FF;
    /**
     * Selected tab: 0 is the custom list and 1 is the hot list. It is saved through LenjoyTab so
     * the choice survives between visits.
     */
    private int curTab = 0;
	
    private LenjoyTab tab;
    private ListView customlist;
    private ListView hotList;
    private AppScoreAdapter customAdapter;
    private AppScoreAdapter hotAdapter;
    /**
     * Group titles in order of first appearance in the JSON. The same list objects are passed to
     * the adapters as their titles, so getItemInfos refills them in place right before setData
     * reads them.
     */
    private ArrayList<String> customKeys;
    private ArrayList<String> hotKeys;
    
    /**
     * Last list position whose group title was copied into headerTip. It is shared by both lists
     * and reset to -1 on a tab switch so the first scroll callback always updates the tip.
     */
    private int firstVisiblePosition = -1;
    private TextView headerTip;
    private PackageReceiver receiver;

	/**
	 * Holds whichever retry dialog was built last, from either the score reply or the app-list
	 * reply.
	 */
	private CommonDialog retryDialog;
	
    private String download;
    private String cancel;
    private String install;
    private DownloadManager downloadMgr;
    private DownloadObserver observer;
    /**
     * App names used as a set, with each name mapped to itself: a name present here gets the plain
     * download label with no "+score" bonus. Being static, the map is shared by every instance and
     * outlives this view; it is filled from preferences, from score replies and from finished
     * downloads.
     */
    public static HashMap<String, String> downloadApps = new HashMap<String, String>();
    
	/**
	 * Only prepares state; nothing is inflated here, and the lists and adapters stay null until
	 * showAppScore runs.
	 */
	public AppScoreView(NewPlayFlowActivity activity,
			BasePreferenceDao prefDao, CommonNetProgress progress,
			ViewStub layout_activity) {
		this.activity = activity;
		this.prefDao = prefDao;
		this.progress = progress;
		appScoreLayout = layout_activity;
		
    	gray = activity.getResources().getColor(R.color.common_color_gray);
    	blue = activity.getResources().getColor(R.color.common_color_blue);
    	download = activity.getString(R.string.common_button_download);
    	cancel = activity.getString(R.string.common_button_cancel);
    	install = activity.getString(R.string.common_button_install);

        customKeys = new ArrayList<String>();
        hotKeys = new ArrayList<String>();
        tab = LenjoyTab.getInstance(activity);
        
        // Preferences store the rewarded app names as one comma-separated string; each name
        // becomes a key in downloadApps.
        String appsStr = prefDao.getDownloadApps();
        if(Util.isNotEmpty(appsStr)){
        	for(String app : appsStr.split(",")){
        		downloadApps.put(app, app);
        	}
        }
		// Registers the four service replies this view reacts to. They arrive later as onEvent
		// calls on the listener fields defined near the end of the class.
		activity.registerECPEvent(DefaultConsts.UPDATEUI_GET_USER_SCORE, getUserScorelistener);
		activity.registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, addUserScorelistener);
		activity.registerECPEvent(DefaultConsts.UPDATEUI_QUERY_SCORE_APPLIST, queryAppListlistener);
		activity.registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOADLIST_ICON, downloadIconListlistener);

        downloadMgr = DownloadManager.getInstance(activity);
        // The observer ignores downloads of any type other than CUSTOMAPP and HOTAPP. It only
        // repaints the cell that is currently on screen, found through getItemView; cells scrolled
        // away pick up their state again from DownloadManager.downloadMap when getView rebinds
        // them.
        observer = new DownloadObserver(){
			// A finished download adds the app name to downloadApps, so later binds show the plain
			// download label, and switches the cell to install mode.
			@Override
			public void onSuccess(DownloadAttachment attach) {
				if(attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP){
					downloadApps.put(attach.appName, attach.appName);
					View itemView = getItemView(attach);
					if(itemView != null){
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appStarBar.setVisibility(View.VISIBLE);
						holder.appProgress.setVisibility(View.GONE);
						holder.appDownloadTxt.setText(install);
					}
				}
			}
			// Failure shows the fail text in red in place of the app name. The progress bar and
			// cancel label are left as they were, which matches the failed state drawn in
			// compoundChildView.
			@Override
			public void onFailed(DownloadAttachment attach) {
				if(attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP){
					View itemView = getItemView(attach);
					if(itemView != null){
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appNameTxt.setText(R.string.play_flow_fail);
						holder.appNameTxt.setTextColor(0xffff0000);
					}
				}
			}
			@Override
			public void onDownloading(DownloadAttachment attach) {
				// Updates are applied only while DownloadManager.downloadMap still holds an entry
				// for the URL. The button shows the cancel label followed by the percent, for
				// example 42 gives cancel text plus "(42%)".
				if((attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP)
						&& DownloadManager.downloadMap.containsKey(attach.url)){
					View itemView = getItemView(attach);
					if(itemView != null){
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appStarBar.setVisibility(View.GONE);
						holder.appProgress.setVisibility(View.VISIBLE);
						holder.appProgress.setProgress(attach.progress);
						holder.appDownloadTxt.setText(cancel+"("+attach.progress+"%)");
					}
				}
			}
			@Override
			public void onDownload(DownloadAttachment attach) {
				if(attach.type == DownloadType.CUSTOMAPP || attach.type == DownloadType.HOTAPP){
				}
			}
			// Returns the cell to its idle look. The bonus is omitted when the app was already
			// rewarded or the attachment score is zero or less, for example score 5 on a new app
			// gives the download label followed by "(+5" and the unit.
			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				if(attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP){
					LenjoyLog.e("back", "----------onDownloadEnd childIndex:"+attach.childIndex);
					View itemView = getItemView(attach);
					if(itemView != null){
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appNameTxt.setText(attach.appName);
						holder.appNameTxt.setTextColor(0xff000000);
						holder.appStarBar.setVisibility(View.VISIBLE);
						holder.appProgress.setVisibility(View.GONE);
						if(downloadApps.containsKey(attach.appName)
								|| attach.score <= 0){
							holder.appDownloadTxt.setText(download);
						}else{
							holder.appDownloadTxt.setText(download+"(+"+attach.score+"分)");
						}
					}
				}
			}
        };
        // Attaches this view's observer to the DownloadManager instance; onDestory removes it
        // again.
        downloadMgr.setDownloadObserver(observer);
        
        receiver = new PackageReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    	filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    	// Package add and remove broadcasts carry a "package:" data URI, so without this scheme
    	// the filter would not match them.
    	filter.addDataScheme("package");
    	activity.registerReceiver(receiver, filter);
	}
    
    /**
     * Maps a download's row and column back to a live cell view. The row index minus the first
     * visible position gives the child index among the rows on screen, for example row 7 with
     * first visible 5 gives child 2, and the column picks a child of that row's four-cell grid.
     * The result is null when the row is off screen or its list has not been created yet.
     */
    private View getItemView(DownloadAttachment attach){
    	View childView = null;
		if(attach.type == DownloadType.CUSTOMAPP  && customlist != null){
			childView = customlist.getChildAt(attach.fatherIndex - customlist.getFirstVisiblePosition());
		}else if(attach.type == DownloadType.HOTAPP && hotList !=null){
			childView = hotList.getChildAt(attach.fatherIndex - hotList.getFirstVisiblePosition());
		}
		// getChildAt returns null for an index outside the visible rows, which covers both
		// scrolling and a negative offset.
		if(childView == null){
			return null;
		}else{
			ViewGroup childGrid = (ViewGroup) childView.findViewById(R.id.app_father_grid);
			View v = childGrid.getChildAt(attach.childIndex);
			return v;
		}
    }
	/**
	 * Builds the visible screen and starts both network requests. The order matters: the click
	 * listeners below refer to the lists and adapters assigned further down, so this method must
	 * finish before any tab is tapped.
	 */
	public void showAppScore() {
        // A stub can only be inflated once; the catch keeps a repeated call from failing here.
        try {
            appScoreLayout.inflate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mobile = SharedStatic.user.getString("account");

        customTxt = (TextView) activity.findViewById(R.id.app_score_bottom_tab_human_txt);
        hotTxt = (TextView) activity.findViewById(R.id.app_score_bottom_tab_hot_txt);
        // Until a score has been fetched successfully at least once, the layout stays hidden
        // behind the loading progress; getUserScorelistener reveals it again.
        if (!prefDao.IsGetUserScore()) {
            progress.setVisibility(View.VISIBLE);
            progress.loading(R.string.common_net_progress_loading);
            appScoreLayout.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.GONE);
            appScoreLayout.setVisibility(View.VISIBLE);
        }

        // Tapping the custom tab does something only when the hot tab is selected. The list is
        // filled lazily: it is parsed on the first switch while empty and kept afterwards.
        customTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        	    if(curTab == 1){
        	    	curTab = 0;
        	    	firstVisiblePosition = -1;
        	    	tab.setAppTab(curTab);
        		    customTxt.setTextColor(blue);
        		    hotTxt.setTextColor(gray);
        		    customlist.setVisibility(View.VISIBLE);
        		    hotList.setVisibility(View.GONE);
        		    if(customAdapter.isEmpty()){
	        		    customAdapter.setData(getItemInfos(prefDao
	    	            		.getAppCustomListData(), customKeys));
	        			customAdapter.notifyDataSetChanged();
        		    }
        	    }
            }
        });

        // Mirror of the custom tab handler: it acts only when the custom tab is selected and fills
        // the hot list lazily on the first switch.
        hotTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(curTab == 0){
            		curTab = 1;
	            	firstVisiblePosition = -1;
	            	tab.setAppTab(curTab);
	            	customTxt.setTextColor(gray);
	            	hotTxt.setTextColor(blue);
	            	customlist.setVisibility(View.GONE);
	            	hotList.setVisibility(View.VISIBLE);
	            	if(hotAdapter.isEmpty()){
		            	hotAdapter.setData(getItemInfos(prefDao
		        				.getAppHotListData(), hotKeys));
		            	hotAdapter.notifyDataSetChanged();
	            	}
            	}
            }
        });

        customlist = (ListView) activity.findViewById(R.id.play_flow_id_custom_list);
        hotList = (ListView) activity.findViewById(R.id.play_flow_id_hot_list);
        // The saved tab is the default; a launch URI can override it below.
        curTab = tab.getAppTab();
        Intent intent = activity.getIntent();
        if(intent != null){
	        Uri uri = intent.getData();
	        // For a launch URI with the "wanku" scheme, each path segment equal to "0" or "1"
	        // selects that tab, and the last matching segment wins. Other segments are ignored.
	        if(uri != null && uri.getScheme().equalsIgnoreCase("wanku")){
	            List<String> paths = uri.getPathSegments();
	            if(paths != null){
		            for(String path : paths){
		            	if(path.equals("0")){
		            		curTab = 0;
		            	}else if(path.equals("1")){
		            		curTab = 1;
		            	}
		            }
	            }
	        }
        }

        // The adapters receive the live key lists, so later getItemInfos calls on customKeys or
        // hotKeys change the titles they group by.
        customAdapter = new AppScoreAdapter(customKeys, DownloadType.CUSTOMAPP);
        customlist.setAdapter(customAdapter);
        hotAdapter = new AppScoreAdapter(hotKeys, DownloadType.HOTAPP);
        hotList.setAdapter(hotAdapter);

        // Only the selected tab is parsed now; the other one waits for its tab click or for
        // queryAppListlistener.
        if(curTab == 0){
        	customAdapter.setData(getItemInfos(prefDao
            		.getAppCustomListData(), customKeys));
            customTxt.setTextColor(blue);
            hotTxt.setTextColor(gray);
            customlist.setVisibility(View.VISIBLE);
            hotList.setVisibility(View.GONE);
        }else{
        	hotAdapter.setData(getItemInfos(prefDao
    				.getAppHotListData(), hotKeys));
             customTxt.setTextColor(gray);
             hotTxt.setTextColor(blue);
             customlist.setVisibility(View.GONE);
             hotList.setVisibility(View.VISIBLE);
        }

        headerTip = (TextView) activity.findViewById(R.id.play_flow_id_headertip);

        // Keeps headerTip showing the group title of the top visible row. The item at the first
        // visible position is a GroupInfo, and every row of a group carries the group title, so
        // the tip follows scrolling even past untitled rows.
        customlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	// The tip is rewritten only when the first visible row changes, and
            	// firstVisiblePosition is updated only when an item was found.
            	if(firstVisiblePosition != firstVisibleItem){
	            	GroupInfo info = (GroupInfo) view.getItemAtPosition(firstVisibleItem);
	            	if(info != null){
	            		firstVisiblePosition = firstVisibleItem;
	            		headerTip.setText(info.title);
	            	}
            	}
            }
        });

        // Same header tracking for the hot list; both listeners share firstVisiblePosition because
        // only one list is visible at a time.
        hotList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	if(firstVisiblePosition != firstVisibleItem){
	            	GroupInfo info = (GroupInfo) view.getItemAtPosition(firstVisibleItem);
	            	if(info != null){
	            		firstVisiblePosition = firstVisibleItem;
	            		headerTip.setText(info.title);
	            	}
            	}
            }
        });
        
        // The score request and the app-list request run independently, and their replies may come
        // back in any order through the ECP listeners.
        Bundle bundle = new Bundle();
        bundle.putString("account", mobile);
        activity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_USER_SCORE, GetUserScoreAction.class.getName(), bundle);
        activity.sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_SCORE_APPLIST, QueryScoreAppListAction.class.getName());
	}
	/**
	 * Detaches the download observer and the package receiver registered in the constructor; it
	 * must be called once, since unregistering a receiver twice throws.
	 */
	public void onDestory() {
		downloadMgr.removeDownloadObserver(observer);
		activity.unregisterReceiver(receiver);
	}
    /**
     * Adapter whose items are rows of up to four apps. Each GroupInfo is one list row, and the
     * cell views inside a row hold their state in a ViewHolder tag.
     */
    private class AppScoreAdapter extends BaseAdapter{

    	/**
    	 * Flattened rows built by setData. Only the first row of each title has hasTitle set.
    	 */
    	private ArrayList<GroupInfo> groups;
    	private DownloadType appType;
    	/**
    	 * Title order shared with the owner's key list, so rows appear in the order their TYPE
    	 * first occurred in the JSON.
    	 */
    	private ArrayList<String> titles;
    	
		public AppScoreAdapter(ArrayList<String> titles, DownloadType appType) {
			this.appType = appType;
			this.titles = titles;
			groups = new ArrayList<GroupInfo>();
		}
		/**
		 * Rebuilds the rows from a title-to-apps map, splitting each title's list into rows of
		 * four. For example 10 apps give (10-1)/4+1 = 3 rows holding [0,4), [4,8) and [8,10). Each
		 * title in titles must have a list in apps; an empty list would still produce one titled
		 * row with no apps.
		 */
		public void setData(HashMap<String, ArrayList<AppInfo>> apps){
			groups.clear();
			for(String title : titles){
				List<AppInfo> list = apps.get(title);
				int begin = 0;
				int column = 4;
				int size = (list.size()-1)/column+1;
				for(int j=0; j<size; j++){
					GroupInfo info = new GroupInfo();
					info.hasTitle = (j == 0);
					info.title = title;
					int end = begin + column;
					if(end > list.size()){
						end = list.size();
					}
					// subList returns a view of the parsed list, so each row shares storage with
					// the map from getItemInfos.
					info.apps = list.subList(begin, end);
					begin = end;
					groups.add(info);
				}
			}
		}
		
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			// A position past the end gives null, which the scroll listeners check for before
			// reading a title.
			if(position < groups.size()){
				return groups.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles the row layout and rebinds all four grid cells. The cell index becomes the
		 * child index and the row position becomes the father index that downloads and icon
		 * requests use later to find this cell.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LinearLayout.inflate(activity, R.layout.play_flow_app_father_item, null);
			}

			GroupInfo group = groups.get(position);
			TextView title = (TextView)convertView.findViewById(R.id.app_father_title);
			if(group.hasTitle){
				title.setText(group.title);
				title.setVisibility(View.VISIBLE);
			}else{
				title.setVisibility(View.GONE);
			}
			ViewGroup gridView = (ViewGroup)convertView.findViewById(R.id.app_father_grid);
			// The row layout is expected to hold exactly four cells, matching the column count
			// used in setData.
			for(int i=0; i<4; i++){
				View childView = gridView.getChildAt(i);
				if(i < group.apps.size()){
					childView.setVisibility(View.VISIBLE);
					compoundChildView(childView, group.apps.get(i), position, i);
				}else{
					// Unused cells are made INVISIBLE rather than GONE so they still take their
					// space and the used cells keep their column widths.
					childView.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		
		/**
		 * Binds one app into one cell and picks its state. The order is: an active download
		 * (cancel button and progress), a failed download, an installed package (launch), an APK
		 * already on disk (install), and otherwise download, with the score bonus unless the app
		 * was already rewarded. It then loads the icon from memory, from disk, or by requesting a
		 * download.
		 */
		private void compoundChildView(View convertView, AppInfo info, int fatherIndex, int position){
			ViewHolder holder;
			// The holder is created once per cell view and reused after recycling; its fields are
			// overwritten below so clicks always act on the app bound last.
			if(convertView.getTag() == null){
				holder = new ViewHolder();
				holder.appDetialLl = (LinearLayout)convertView.findViewById(R.id.play_flow_app_child_item);
				holder.appDetialLl.setOnClickListener(appDetialLlClickListener);
				holder.appNameTxt = (TextView)convertView.findViewById(R.id.play_flow_app_child_name);
				holder.appStarBar = (TextView)convertView.findViewById(R.id.play_flow_app_child_star);
				holder.appIconImg = (ImageView)convertView.findViewById(R.id.play_flow_app_child_icon);
				holder.appDownloadTxt = (TextView) convertView.findViewById(R.id.play_flow_app_child_score);
				holder.appProgress = (ProgressBar)convertView.findViewById(R.id.play_flow_app_child_progressbar);
				convertView.setTag(holder);
				// The download button carries the same holder as the cell, so
				// appDownloadClickListener can reach the cell's state from the clicked view.
				holder.appDownloadTxt.setTag(holder);
				holder.appDownloadTxt.setOnClickListener(appDownloadClickListener);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.info = info;
			holder.fatherIndex = fatherIndex;
			holder.position = position;
			holder.downloadType = appType.getValue();
			holder.appType = appType;
			// Key combining URL, row and column; it is sent with the icon request only.
			String key = LenjoyUtil.createAppKey(info.appUrl, fatherIndex, position);
			// Download state is looked up by URL, so two cells bound to the same URL show the same
			// download state.
			DownloadAttachment downLoadEntry = DownloadManager.downloadMap.get(info.appUrl);
			String path = getApkPath(info.appName);
			// status 0/1: waiting or downloading, 3: failed
			if(downLoadEntry != null && (downLoadEntry.status == 0 || downLoadEntry.status == 1)){
				holder.appNameTxt.setTextColor(0xff000000);
				holder.appNameTxt.setText(info.appName);
				holder.appDownloadTxt.setText(R.string.common_button_cancel);
				holder.appStarBar.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(downLoadEntry.progress);
			}else if(downLoadEntry != null && downLoadEntry.status == 3){
				holder.appNameTxt.setTextColor(0xffff0000);
				holder.appNameTxt.setText(R.string.play_flow_fail);
				holder.appDownloadTxt.setText(R.string.common_button_cancel);
				holder.appStarBar.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(downLoadEntry.progress);
			}else if(LenjoyUtil.checkAppInstalled(activity,info.packageName)){
				holder.appNameTxt.setTextColor(0xff000000);
				holder.appNameTxt.setText(info.appName);
				holder.appDownloadTxt.setText(R.string.common_button_launch);
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appProgress.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
			}else if(new File(path).exists()){
				holder.appNameTxt.setTextColor(0xff000000);
				holder.appNameTxt.setText(info.appName);
				holder.appDownloadTxt.setText(install);
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appProgress.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
			}else{
				holder.appNameTxt.setTextColor(0xff000000);
				holder.appNameTxt.setText(info.appName);
				// Apps already in downloadApps show the plain label; others show the bonus, for
				// example score 3 gives the download text followed by "(+3" and the unit.
				if(downloadApps.containsKey(info.appName)){
					holder.appDownloadTxt.setText(download);
				}else{
					holder.appDownloadTxt.setText(download+"(+"+info.appScore+"分)");
				}
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appProgress.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
			}
			// The icon cache key is the last path segment of the icon URL; the same name is used
			// for the file on disk and for the icon request.
			String filename = info.appIcon.substring(info.appIcon.lastIndexOf("/")+1);
			ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
			Bitmap bm = imageChche.get(filename);
			if(bm != null){
				holder.appIconImg.setBackgroundDrawable(new BitmapDrawable(bm));
	        }else{
			    // On a memory miss the icon file is decoded from the write path and cached when
			    // that succeeds.
			    String file = CommonUtil.getWritePath(filename);
			    imageChche.remove(filename);
	    		bm = BitmapFactory.decodeFile(file);
		    	if(bm != null){
	    			holder.appIconImg.setBackgroundDrawable(new BitmapDrawable(bm));
	    			imageChche.put(filename, bm);
	    		}else{
	                holder.appIconImg.setBackgroundResource(R.drawable.common_app_default_icon);
	                // When no file exists yet, a default icon is shown and a delayed icon request
	                // is sent with the file name and the cell's row, column and type.
	                // downloadIconListlistener later uses those values to find the cell again.
	                Bundle bunde = new Bundle();
	                bunde.putString("app_download_key", key);
	        		bunde.putString("filename", filename);
	   				bunde.putString("file_url", info.appIcon);
	                bunde.putInt("app_download_fatherindex", fatherIndex);
	                bunde.putInt("app_download_childindex", position);
	                bunde.putInt("app_download_type", appType.getValue());
	                bunde.putString("app_name", filename);
	                bunde.putString("imageView", holder.appIconImg.toString());
	                activity.sendECPCMDDelay(291, HttpDownloadListIconAction.class.getName(), bunde, 800);
		    	}
			}
		}
    }
    /**
     * One app parsed from the JSON list. appID keeps "-1" when the entry has no APPID, and mDetail
     * stays null without APPDETAIL; both are passed on to the detail screen.
     */
    private class AppInfo{
		public String appIcon;
		public String appName;
		public int appStar;
		public int appSize;
		public int downCount;
		public String mDetail;
		public String packageName;
		public String appUrl;
		public String appID = "-1";
		public int appScore;
    }
    /**
     * One list row: up to four apps of a single title; hasTitle marks the first row of that title.
     */
    private class GroupInfo{
    	public String title;
    	public boolean hasTitle;
    	public List<AppInfo> apps;
    	
    }
    /**
     * State cached on each grid cell. fatherIndex is the list row and position the column within
     * it; together with appType they locate the cell again from download callbacks.
     */
    class ViewHolder{
    	public ImageView appIconImg;
    	public TextView appNameTxt;
    	public TextView appStarBar;
    	public TextView appDownloadTxt;
    	public ProgressBar appProgress;
        public int fatherIndex;
        public int position;
        public int downloadType;
    	public LinearLayout appDetialLl;
    	public AppInfo info;
    	public DownloadType appType;
    }
    /**
     * Parses a JSON array of app objects into lists grouped by their TYPE string, and refills keys
     * with each TYPE in order of first appearance. URLs that start with a fixed store prefix get
     * the suffix from LenjoyUtil appended. An entry missing a required field is logged and skipped
     * without stopping the rest; if the whole string cannot be parsed, the result is an empty map.
     */
    private HashMap<String, ArrayList<AppInfo>> getItemInfos(String appDatas, ArrayList<String> keys){
		HashMap<String, ArrayList<AppInfo>> apps = new HashMap<String, ArrayList<AppInfo>>();
		String suffix = LenjoyUtil.getAppUrlSuffix(activity);
		try {
        		// keys is cleared only when there is data, so an empty string leaves the previous
        		// titles in place while returning an empty map.
        		if(Util.isNotEmpty(appDatas)){
        			keys.clear();
        			JSONArray objArray = new JSONArray(appDatas);
    				int length = objArray.length();
    				for(int j = 0; j < length; ++j){
    					// The per-entry catch means one bad object, such as a missing SCORE, drops
    					// only that app.
    					try {
    					AppInfo info = new AppInfo();
    					JSONObject obj = objArray.getJSONObject(j);
    					info.appIcon = obj.getString("APPICON");
    					info.appName = obj.getString("APPNAME");
    					info.appStar = obj.getInt("APPSTAR");
    					info.appSize = obj.getInt("APPSIZE");
    					info.downCount = obj.getInt("DOWNCOUNT");
    					info.packageName = obj.optString("PACKAGENAME");
    					String tempUrl = obj.getString("APPURL");
    					if(tempUrl.startsWith("http://a.appstore.example")){
                    		info.appUrl = obj.getString("APPURL")+suffix;
                    	}else{
                    		info.appUrl = tempUrl;
                    	}
    					if(obj.has("APPID")){
    						info.appID = obj.getString("APPID");
    					}
    					info.appScore = obj.getInt("SCORE");
    					if(obj.has("APPDETAIL")){
    						info.mDetail = obj.getString("APPDETAIL");
    					}
    					// The first app of each new TYPE creates its list and records the title in
    					// keys; later ones are appended.
    					String key = obj.getString("TYPE");
    					if(apps.containsKey(key)){
    						ArrayList<AppInfo> tempInfo = apps.get(key);
    						tempInfo.add(info);
    						apps.put(key, tempInfo);
    					}else{
    						ArrayList<AppInfo> tempInfo = new ArrayList<AppInfo>();
    						tempInfo.add(info);
    						apps.put(key, tempInfo);
    						keys.add(key);
    					}
    					} catch (Exception e) {
    						LenjoyLog.e("back", "skip app entry " + j + ": " + e);
    					}
    				}  
        		}
		} catch (Exception e) {
		}
		return apps;
    }
    
    /**
     * Taking getName keeps only the part of the name after its last separator, so the APK always
     * lands directly in the write directory.
     */
    private String getApkPath(String appName){
    	String name = new File(appName + ".apk").getName();
    	return CommonUtil.getWritePath(name);
    }
    
    /**
     * Formats the download count for the star text. Counts above 10000 are shown in units of ten
     * thousand with integer division, for example 25000 gives "2" plus the unit suffix, while
     * exactly 10000 stays "10000".
     */
    private String generateDownloadText(AppInfo info){
    	String count = null;
		if(info.downCount > 10000){
			count = info.downCount/10000 + "万";
		}else{
			count = info.downCount+"";
		}
		return activity.getString(R.string.play_flow_download_star, count);
    }
	/**
	 * Reply to the score request. On retcode 100 it saves the score, the fetched flag and the
	 * rewarded app names, merges those names into downloadApps, reveals the layout and refreshes
	 * both lists so their bonus labels update. Any other code reveals the layout too, and offers
	 * retry or back only if no score was ever fetched.
	 */
	private OnECPEventListener getUserScorelistener = new OnECPEventListener() {
        public void onEvent(int eventID, Bundle bundle) throws RemoteException {
            if (bundle.getInt("retcode") == 100) {
            	int score = bundle.getInt("get_score");
            	prefDao.setIsGetUserScore(true);
            	prefDao.setUserScore(score);
                String apps = bundle.getString("get_apps");
                prefDao.setDownloadApps(apps);
                // Rewarded names from the server are added to the existing set; none are removed
                // here.
                if(Util.isNotEmpty(apps)){
                	for(String app : apps.split(",")){
                		downloadApps.put(app, app);
                	}
                }

                progress.setVisibility(View.GONE);
                appScoreLayout.setVisibility(View.VISIBLE);
                // The adapters may still be null if this reply arrives before showAppScore has
                // created them.
                if(customAdapter != null){
                	customAdapter.notifyDataSetChanged();
                }
                if(hotAdapter != null){
                	hotAdapter.notifyDataSetChanged();
                }
            } else {
        	    progress.setVisibility(View.GONE);
        	    appScoreLayout.setVisibility(View.VISIBLE);

        	    // With a score fetched once before, a failure is silent and the cached state stays
        	    // on screen.
        	    if(!prefDao.IsGetUserScore()){
        		    retryDialog = CommonDialog.newBuilder(activity)
                        .setTitle(R.string.play_flow)
                        .setMessage(R.string.point_trans_load_fail)
                        .setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {
                            // Retry shows the progress again and resends the same score request
                            // with the saved account.
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                progress.setVisibility(View.VISIBLE);
                                Bundle bundle = new Bundle();
                                bundle.putString("account", mobile);
                                activity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_USER_SCORE, GetUserScoreAction.class.getName(), bundle);
                            }
                        })
                        .setPositiveButton(R.string.common_button_back, new DialogInterface.OnClickListener() {
                        	public void onClick(final DialogInterface dialog, int which) {
                        		dialog.dismiss();
                        		activity.finish();
                        	}
                        }).create();
        		    retryDialog.show();
        	    }
            }
        }
    };
    /**
     * Reply to a score grant. A dialog with the added points appears only when retcode and
     * add_code are both 100, add_type is 1 and the added score is positive; every other reply is
     * ignored.
     */
    private OnECPEventListener addUserScorelistener = new OnECPEventListener() {
        public void onEvent(int eventID, Bundle bundle) throws RemoteException {
            if (bundle.getInt("retcode") == 100) {
            	int code = bundle.getInt("add_code");
            	int addScore = bundle.getInt("add_add_score");
            	int type = bundle.getInt("add_type");
            	if(code == 100 && type == 1){
	            	if(addScore > 0){
	            		String message = activity.getString(R.string.play_flow_add_score, addScore);

	            		View content = LinearLayout.inflate(activity, R.layout.play_flow_toast_dialog, null);
	            		TextView textView = (TextView)content.findViewById(android.R.id.text1);
	            		textView.setText(message);
		            	CommonDialog.Builder builder = CommonDialog.newBuilder(activity)
		                    .setTitle(R.string.play_flow)
		                    .setContentView(content);
		            	CommonDialog dialog = builder.create();
		            	// The dialog has no buttons, so it is made cancelable and closes on an
		            	// outside touch.
		            	dialog.setCancelable(true);
		            	dialog.setCanceledOnTouchOutside(true);
		            	dialog.show();
	            	}
            	}
            }
        }
    };
	/**
	 * Reply to the app-list request. Retcode 100 re-reads both lists from preferences and rebuilds
	 * both adapters; retcode 101 does nothing.
	 */
	private OnECPEventListener queryAppListlistener = new OnECPEventListener() {
        public void onEvent(int eventID, Bundle bundle) throws RemoteException {
        	if (bundle.getInt("retcode") == 100) {
	            // Both tabs are rebuilt here, including the hidden one, so a later tab switch
	            // finds its adapter non-empty and skips the lazy parse.
	            HashMap<String, ArrayList<AppInfo>> customMaps = getItemInfos(prefDao
	            		.getAppCustomListData(), customKeys);
	            customAdapter.setData(customMaps);
	        	customAdapter.notifyDataSetChanged();
        		HashMap<String, ArrayList<AppInfo>> hotMaps = getItemInfos(prefDao
            				.getAppHotListData(), hotKeys);
            	hotAdapter.setData(hotMaps);
            	hotAdapter.notifyDataSetChanged();
        	}else if(bundle.getInt("retcode") == 101){
        	}else{
        		// For any other retcode, the retry dialog appears only when no last-modified date
        		// is stored for the list; otherwise the previously stored lists remain.
        		String modifyDate = prefDao.getAppListLastdate();
        		if(Util.isEmpty(modifyDate)){
        			retryDialog = CommonDialog.newBuilder(activity)
		                .setTitle(R.string.play_flow)
		                .setMessage(R.string.point_trans_load_fail)
		                .setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {
		                    public void onClick(final DialogInterface dialog, final int id) {
		                        dialog.dismiss();
		                        activity.sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_SCORE_APPLIST, QueryScoreAppListAction.class.getName());
		                    }
		                })
		                .setPositiveButton(R.string.common_button_back, new DialogInterface.OnClickListener() {
		                	public void onClick(final DialogInterface dialog, int which) {
		                		dialog.dismiss();
		                        activity.finish();
		                	}
		                }).create();
		            retryDialog.show();
        		}
        	}
        }
    };
    /**
     * Applies a downloaded icon to its cell. The row and column from the request locate the cell
     * the same way getItemView does, and the handler returns quietly whenever the list, row, grid
     * or cell is missing, for example after scrolling away; the icon is then picked up from disk
     * when the cell is bound again.
     */
    private OnECPEventListener downloadIconListlistener = new OnECPEventListener() {
        public void onEvent(int eventID, Bundle bundle) throws RemoteException {
        	int fatherIndex = bundle.getInt("app_download_fatherindex");
        	int position = bundle.getInt("app_download_childindex");
        	// The request stored DownloadType.getValue(), and here it is read back as
        	// App_Type_enum, so the integer values of the two enums must match for CUSTOMAPP and
        	// HOTAPP.
        	App_Type_enum type = App_Type_enum.valueOf(bundle.getInt("app_download_type"));
        	View view = null;
			if(type == App_Type_enum.CUSTOMAPP){
				if(customlist == null){
					return;
				}
				View childView = customlist.getChildAt(fatherIndex - customlist.getFirstVisiblePosition());
				if(childView == null){
					return;
				}
				ViewGroup childGrid = (ViewGroup) childView.findViewById(R.id.app_father_grid);
				if(childGrid == null){
					return;
				}
				view = childGrid.getChildAt(position);
			}else if(type == App_Type_enum.HOTAPP){
				if(hotList == null){
					return;
				}
				View childView = hotList.getChildAt(fatherIndex - hotList.getFirstVisiblePosition());
				if(childView == null){
					return;
				}
				ViewGroup childGrid = (ViewGroup) childView.findViewById(R.id.app_father_grid);
				if(childGrid == null){
					return;
				}
				view = childGrid.getChildAt(position);
			}else{
				return;
			}
			if(view == null){
				return;
			}
        	String iconname = bundle.getString("app_name");
            ImageView appIcon = (ImageView) view.findViewById(R.id.play_flow_app_child_icon);
            ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
		    // The icon is decoded from the write path under its file name and cached under that
		    // same name, which is the key compoundChildView looks up.
		    String file = CommonUtil.getWritePath(iconname);
		    Bitmap bm = BitmapFactory.decodeFile(file);
		    if(bm != null){
	    		appIcon.setBackgroundDrawable(new BitmapDrawable(bm));
	    		imageChche.put(iconname, bm);
	    	}
        }
    };
    /**
     * Opens the detail screen for the app in the tapped cell, passing its ID, detail text, row,
     * column and type value taken from the holder stored in the view's tag.
     */
    private View.OnClickListener appDetialLlClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			Intent intent = LenjoyIntentMgr.getAppDetial(activity, holder.info.appID, holder.info.mDetail,
					holder.fatherIndex, holder.position, holder.downloadType);
			activity.startActivity(intent);
		}
    };
    /**
     * Handles the cell button with the same priority as the labels: launch an installed package,
     * install an APK found on disk, and otherwise start or cancel a download. Whether a download
     * is running is judged from the progress bar's visibility.
     */
    private View.OnClickListener appDownloadClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			final ViewHolder holder = (ViewHolder) v.getTag();
			final AppInfo info = holder.info;
			final String path = getApkPath(info.appName);
			// An installed package is launched even if an APK for it is also on disk.
			if(LenjoyUtil.checkAppInstalled(activity, info.packageName)){
				LenjoyUtil.launchApp(activity, info.packageName);
			}else if(new File(path).exists()){
				LenjoyUtil.installApk(activity, path);
			}else{
				// A GONE progress bar means idle. The download starts only after CommonNetMgr
				// reports a connection, and only then does the cell switch to its downloading
				// look.
				if(holder.appProgress.getVisibility() == View.GONE){
					CommonNetMgr mgr = CommonNetMgr.getInstance(activity);
					mgr.start(new CommonNetMgr.NetCallback(){
						@Override
						public void onConnected() {
			        		holder.appNameTxt.setVisibility(View.VISIBLE);
			        		holder.appStarBar.setVisibility(View.GONE);
			        		holder.appProgress.setVisibility(View.VISIBLE);
			        		holder.appProgress.setProgress(0);
			        		holder.appDownloadTxt.setText(R.string.common_button_cancel);
							DownloadAttachment attach = new DownloadAttachment();
							attach.appName = info.appName;
							attach.fatherIndex = holder.fatherIndex;
							attach.childIndex = holder.position;
							attach.url = info.appUrl;
							attach.type = holder.appType;
							attach.path = path;
							attach.score = info.appScore;
							downloadMgr.download(attach);
						}
					});
				}else{
	        		// A visible progress bar means a download is active or failed: the cell is
	        		// reset to idle and the manager is told to cancel the attachment.
	        		holder.appNameTxt.setText(info.appName);
	        		holder.appNameTxt.setTextColor(0xff000000);
	        		holder.appStarBar.setVisibility(View.VISIBLE);
	        		holder.appStarBar.setText(generateDownloadText(info));
	        		holder.appProgress.setVisibility(View.GONE);
					DownloadAttachment attach = new DownloadAttachment();
					// The cancel attachment carries a score of zero for already rewarded apps and
					// the full app score otherwise.
					if(downloadApps.containsKey(info.appName)){
						holder.appDownloadTxt.setText(download);
						attach.score = 0;
					}else{
						holder.appDownloadTxt.setText(download+"(+"+info.appScore+"分)");
						attach.score = info.appScore;
					}
					attach.appName = info.appName;
					attach.fatherIndex = holder.fatherIndex;
					attach.childIndex = holder.position;
					attach.url = info.appUrl;
					attach.type = holder.appType;
					downloadMgr.cancel(attach);
				}
			}
		}
    };
    /**
     * Repaints both lists whenever a package is added or removed, so each cell re-runs
     * checkAppInstalled and switches between launch and download or install; the package name is
     * only logged.
     */
    class PackageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LenjoyLog.d("back", "PackageReceiver-----------");
			// Both actions lead to the same refresh; the two branches differ only in their log
			// text.
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
				String packageName = intent.getDataString();
				customAdapter.notifyDataSetChanged();
				hotAdapter.notifyDataSetChanged();
				LenjoyLog.d("back", "install-----------"+packageName);
			}
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
				String packageName = intent.getDataString();
				customAdapter.notifyDataSetChanged();
				hotAdapter.notifyDataSetChanged();
				LenjoyLog.d("back", "uninstall-----------"+packageName);
			}
		}
    }
}
