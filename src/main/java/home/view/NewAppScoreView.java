/*
 * Shows two tabbed grids of apps that earn points when downloaded: a custom list and a hot list.
 * The lists are parsed from JSON kept in preferences, grouped by TYPE, and split into rows of four
 * cells. The constructor registers the service-event listeners, a download observer and a package
 * broadcast receiver. showAppScore must then be called to inflate the layout, build both adapters
 * and send the score and app-list requests. onDestory undoes the observer and receiver
 * registrations. Download state lives in DownloadManager.downloadMap and the static downloadApps
 * map, and every cell rebind reads both.
 */
package home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

public class NewAppScoreView {

	private NewPlayFlowActivity activity;
	private BasePreferenceDao prefDao;
	private CommonNetProgress progress;
	private ViewStub appScoreLayout;

	private TextView customTxt, hotTxt;

	private String mobile;

	private AppScoreAdapter customAdapter, hotAdapter;

	/**
	 * These defaults are replaced in the constructor by resource colors. Blue marks the selected
	 * tab label and gray the other one.
	 */
	private int gray = Color.GRAY, blue = Color.BLUE;

	private LenjoyTab tab;
	/**
	 * 0 selects the custom list and 1 the hot list. Tab clicks save the value through LenjoyTab.
	 */
	private int curTab = 0;
	private ListView customlist, hotList;
	private TextView headerTip;
	private DownloadManager downloadMgr;

	/**
	 * The last list position whose group title was copied into headerTip. Both lists share it, so
	 * each tab switch resets it to -1, which forces the next scroll callback to refresh the
	 * header.
	 */
	private int firstVisiblePosition = -1;

	private CommonDialog retryDialog;

	/**
	 * Static and shared by every instance, with each app name as both key and value. A name found
	 * here makes the download button drop its score bonus. It is filled from preferences, from the
	 * score response and from successful downloads, and nothing in this class removes entries.
	 */
	public static HashMap<String, String> downloadApps = new HashMap<String, String>();

	private String download, cancel, install;

	private DownloadObserver observer;

	private PackageReceiver receiver;

	/**
	 * TYPE values in the order they were first seen. The same list objects become the adapters'
	 * titles, so when getItemInfos refills them it also sets the group order the adapter uses.
	 */
	private ArrayList<String> customKeys, hotKeys;

	public NewAppScoreView(NewPlayFlowActivity activity,
			BasePreferenceDao prefDao, CommonNetProgress progress,
			ViewStub layout_activity) {

		this.activity = activity;
		this.prefDao = prefDao;
		this.progress = progress;
		this.appScoreLayout = layout_activity;

		gray = activity.getResources().getColor(R.color.common_color_gray);
		blue = activity.getResources().getColor(R.color.common_color_blue);

		download = activity.getString(R.string.common_button_download);
		cancel = activity.getString(R.string.common_button_cancel);
		install = activity.getString(R.string.common_button_install);

		customKeys = new ArrayList<String>();
		hotKeys = new ArrayList<String>();

		tab = LenjoyTab.getInstance(activity);

		// Loads the comma-separated names saved earlier, so labels are right before the score
		// response arrives.
		String downloadAppsStr = prefDao.getDownloadApps();
		if (Util.isNotEmpty(downloadAppsStr)) {
			for (String app : downloadAppsStr.split(",")) {
				downloadApps.put(app, app);
			}
		}

		// Field initializers run before this constructor body, so the listener fields passed here
		// are already non-null.
		activity.registerECPEvent(DefaultConsts.UPDATEUI_GET_USER_SCORE, getUserScorelistener);
		activity.registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, addUserScorelistener);
		activity.registerECPEvent(DefaultConsts.UPDATEUI_QUERY_SCORE_APPLIST, queryAppListlistener);
		activity.registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOADLIST_ICON,
				downloadIconListlistener);
		
		downloadMgr = DownloadManager.getInstance(activity);
		// The observer updates a cell only while it is on screen. Cells that are off screen pick
		// up their state from DownloadManager.downloadMap on their next getView.
		observer = new DownloadObserver() {

			@Override
			public void onSuccess(DownloadAttachment attach) {
				if (attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP) {

					// Recording the name means later rebinds of this app show the plain download
					// label without the bonus.
					downloadApps.put(attach.appName, attach.appName);

					View itemView = getItemView(attach);
					if (itemView != null) {

						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appStarBar.setVisibility(View.VISIBLE);
						holder.appProgress.setVisibility(View.GONE);
						holder.appDownloadTxt.setText(install);
					}
				}
			}

			@Override
			public void onFailed(DownloadAttachment attach) {
				if (attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP) {

					View itemView = getItemView(attach);
					if (itemView != null) {

						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appNameTxt.setText(R.string.play_flow_fail);
						holder.appNameTxt.setTextColor(Color.RED);
					}
				}
			}

			@Override
			public void onDownloading(DownloadAttachment attach) {
				if (attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP) {

					// Progress is drawn only while the URL is still present in
					// DownloadManager.downloadMap.
					if (DownloadManager.downloadMap.containsKey(attach.url)) {

						View itemView = getItemView(attach);
						if (itemView != null) {

							ViewHolder holder = (ViewHolder) itemView.getTag();
							holder.appStarBar.setVisibility(View.GONE);
							holder.appProgress.setVisibility(View.VISIBLE);
							holder.appProgress.setProgress(attach.progress);
							holder.appDownloadTxt.setText(cancel + "("
									+ attach.progress + "%)");
						}
					}
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {

				if (attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP) {

				}

			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {

				if (attach.type == DownloadType.CUSTOMAPP
						|| attach.type == DownloadType.HOTAPP) {

					LenjoyLog.e("back", "----------onDownloadEnd childIndex:"
							+ attach.childIndex);

					View itemView = getItemView(attach);
					if (itemView != null) {
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appNameTxt.setText(attach.appName);
						holder.appNameTxt.setTextColor(Color.BLACK);
						holder.appStarBar.setVisibility(View.VISIBLE);
						holder.appProgress.setVisibility(View.GONE);

						// The bonus is shown only when the app has not been counted yet and its
						// score is positive. For example, a score of 5 gives the download label
						// followed by "(+5分)".
						if (!downloadApps.containsKey(attach.appName)
								&& attach.score > 0) {
							holder.appDownloadTxt.setText(download + "(+"
									+ attach.score + "分)");
						} else {
							holder.appDownloadTxt.setText(download);
						}
					}
				}
			}
		};
		downloadMgr.setDownloadObserver(observer);

		receiver = new PackageReceiver();

		// Package add and remove broadcasts carry a package: data URI. Without the data scheme the
		// filter would not match them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * Turns an attachment's adapter row (fatherIndex) and cell slot (childIndex) into the cell
	 * view. The row index is offset by the first visible position: with fatherIndex 7 and first
	 * visible position 5, child 2 of the ListView is used. The method returns null when that row
	 * is scrolled out, because getChildAt is then out of range.
	 */
	private View getItemView(DownloadAttachment attach) {

		View childView = null;
		if (attach.type == DownloadType.CUSTOMAPP && customlist != null) {
			childView = customlist.getChildAt(attach.fatherIndex
					- customlist.getFirstVisiblePosition());
		} else if (attach.type == DownloadType.HOTAPP && hotList != null) {
			childView = hotList.getChildAt(attach.fatherIndex
					- hotList.getFirstVisiblePosition());
		}

		if (childView == null) {
			return null;
		}

		ViewGroup childGrid = (ViewGroup) childView
				.findViewById(R.id.app_father_grid);
		return childGrid.getChildAt(attach.childIndex);
	}

	/**
	 * Called once after construction. A repeated call makes ViewStub.inflate throw, and the catch
	 * prints the error so the rest still runs.
	 */
	public void showAppScore() {

		try {

			appScoreLayout.inflate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This account is sent with the score request and resent by the retry dialog.
		mobile = SharedStatic.user.getString("account");

		customTxt = (TextView) activity
				.findViewById(R.id.app_score_bottom_tab_human_txt);
		hotTxt = (TextView) activity
				.findViewById(R.id.app_score_bottom_tab_hot_txt);

		// 判断是否已获取积分
		if (!prefDao.IsGetUserScore()) {
			// 未获得信息，显示loading
			progress.setVisibility(View.VISIBLE);
			progress.loading(R.string.common_net_progress_loading);
			// Once the stub is inflated, ViewStub.setVisibility is applied to the inflated layout.
			appScoreLayout.setVisibility(View.GONE);

		} else {

			// 已获得信息，隐藏loading并显示列表
			progress.setVisibility(View.GONE);
			appScoreLayout.setVisibility(View.VISIBLE);
		}

		// The handlers use customlist, hotList and the adapters, which are assigned further down.
		// This works because clicks can only arrive after this method returns.
		customTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (curTab == 1) {
					curTab = 0;
					firstVisiblePosition = -1;
					tab.setAppTab(curTab);
					customTxt.setTextColor(blue);
					hotTxt.setTextColor(gray);
					customlist.setVisibility(View.VISIBLE);
					hotList.setVisibility(View.GONE);
					// The hot list's adapter is filled lazily from the cached JSON the first time
					// its tab is shown. This handler does the same for the custom list.
					if (customAdapter.isEmpty()) {
						customAdapter.setData(getItemInfos(
								prefDao.getAppCustomListData(), customKeys));
						customAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		hotTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v1) {

				if (curTab == 0) {
					curTab = 1;
					firstVisiblePosition = -1;
					tab.setAppTab(curTab);
					customTxt.setTextColor(gray);
					hotTxt.setTextColor(blue);
					customlist.setVisibility(View.GONE);
					hotList.setVisibility(View.VISIBLE);
					if (hotAdapter.isEmpty()) {
						hotAdapter.setData(getItemInfos(
								prefDao.getAppHotListData(), hotKeys));
						hotAdapter.notifyDataSetChanged();
					}

				}

			}
		});

		customlist = (ListView) activity.findViewById(R.id.play_flow_id_custom_list);
		hotList = (ListView) activity.findViewById(R.id.play_flow_id_hot_list);

		// Starts from the saved tab. An intent using the "wanku" scheme overrides it, and the last
		// path segment equal to "0" or "1" wins: path /1/0 gives tab 0. The override is not saved
		// until a tab is clicked.
		curTab = tab.getAppTab();

		Intent intent = activity.getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null && uri.getScheme().equalsIgnoreCase("wanku")) {
				List<String> paths = uri.getPathSegments();
				if (paths != null) {
					for (String path : paths) {
						if (path.equals("0")) {
							curTab = 0;
						} else if (path.equals("1")) {
							curTab = 1;
						}
					}
				}
			}
		}

		// Each adapter shares its key list with getItemInfos, which fills that list in first-seen
		// order.
		customAdapter = new AppScoreAdapter(customKeys, DownloadType.CUSTOMAPP);
		customlist.setAdapter(customAdapter);

		hotAdapter = new AppScoreAdapter(hotKeys, DownloadType.HOTAPP);
		hotList.setAdapter(hotAdapter);

		// Only the selected tab is filled now. The other is filled on the first switch to it, or
		// when the app-list response rebuilds both.
		if (curTab == 0) {
			customAdapter.setData(getItemInfos(prefDao.getAppCustomListData(),
					customKeys));
			customTxt.setTextColor(blue);
			hotTxt.setTextColor(gray);
			customlist.setVisibility(View.VISIBLE);
			hotList.setVisibility(View.GONE);
		} else {
			hotAdapter.setData(getItemInfos(prefDao.getAppHotListData(),
					hotKeys));
			customTxt.setTextColor(gray);
			hotTxt.setTextColor(blue);
			customlist.setVisibility(View.GONE);
			hotList.setVisibility(View.VISIBLE);
		}

		headerTip = (TextView) activity.findViewById(R.id.play_flow_id_headertip);

		// Keeps headerTip showing the title of the group at the top of the list. getItem returns
		// null past the end, which leaves the header unchanged.
		customlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll callbacks repeat for the same position, so nothing is updated until the
				// top row changes.
				if (firstVisiblePosition == firstVisibleItem) {
					return;
				}

				GroupInfo group = (GroupInfo) view
						.getItemAtPosition(firstVisibleItem);
				if (group != null) {
					firstVisiblePosition = firstVisibleItem;
					headerTip.setText(group.title);
				}
			}
		});

		hotList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisiblePosition == firstVisibleItem) {
					return;
				}

				GroupInfo group = (GroupInfo) view
						.getItemAtPosition(firstVisibleItem);
				if (group != null) {
					firstVisiblePosition = firstVisibleItem;
					headerTip.setText(group.title);
				}
			}
		});

		// 提交积分和应用列表请求
		Bundle bundle = new Bundle();
		bundle.putString("account", mobile);
		activity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_USER_SCORE, GetUserScoreAction.class
				.getName(), bundle);

		activity.sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_SCORE_APPLIST, QueryScoreAppListAction.class
				.getName());
	}

	/**
	 * Undoes the constructor's registrations. A second call makes unregisterReceiver throw
	 * IllegalArgumentException, because the receiver is already gone.
	 */
	public void onDestory() {
		downloadMgr.removeDownloadObserver(observer);
		activity.unregisterReceiver(receiver);

	}

	/**
	 * On retcode 100 it saves the score flag, the score and the downloaded-app list, merges those
	 * names into downloadApps and reveals the lists. It then redraws both adapters so counted apps
	 * lose their bonus. The null checks cover an event that arrives before showAppScore has built
	 * the adapters.
	 */
	private OnECPEventListener getUserScorelistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {

			int retcode = bundle.getInt("retcode");

			if (retcode == 100) {
				int get_score = bundle.getInt("get_score");
				prefDao.setIsGetUserScore(true);
				prefDao.setUserScore(get_score);
				String get_apps = bundle.getString("get_apps");
				prefDao.setDownloadApps(get_apps);
				if (Util.isNotEmpty(get_apps)) {
					for (String app : get_apps.split(",")) {
						downloadApps.put(app, app);
					}
				}
				progress.setVisibility(View.GONE);
				appScoreLayout.setVisibility(View.VISIBLE);
				if (customAdapter != null)
					customAdapter.notifyDataSetChanged();
				if (hotAdapter != null)
					hotAdapter.notifyDataSetChanged();
			} else {
				// On any other retcode the list is still revealed. The blocking retry dialog
				// appears only if no score was ever stored.
				progress.setVisibility(View.GONE);
				appScoreLayout.setVisibility(View.VISIBLE);
				if (!prefDao.IsGetUserScore()) {
					retryDialog = CommonDialog.newBuilder(activity)
							.setTitle(R.string.play_flow)
							.setMessage(R.string.point_trans_load_fail)
							.setNegativeButton(R.string.common_button_retry,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											// Retry shows the loading view again and resends the
											// same score request. Back closes the activity.
											progress
													.setVisibility(View.VISIBLE);

											// 显示进度条并发送请求
											Bundle bundle = new Bundle();
											bundle.putString("account", mobile);
											activity
													.sendECPCMD(
															DefaultConsts.SERVICEACTION_GET_USER_SCORE,
															GetUserScoreAction.class
																	.getName(),
															bundle);
										}
									})
							.setPositiveButton(R.string.common_button_back,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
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
	 * Shows a dismissible dialog only when retcode and add_code are both 100, add_type is 1 and
	 * the added score is positive. For example, 10 is formatted into play_flow_add_score.
	 */
	private OnECPEventListener addUserScorelistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int retcode = bundle.getInt("retcode");
			if (retcode == 100) {
				int code = bundle.getInt("add_code");
				int add_add_score = bundle.getInt("add_add_score");
				int type = bundle.getInt("add_type");
				if (code == 100 && type == 1 && add_add_score > 0) {
					String text = activity.getString(
							R.string.play_flow_add_score, add_add_score);

					View content = LinearLayout.inflate(activity,
							R.layout.play_flow_toast_dialog, null);
					TextView txt = (TextView) content
							.findViewById(android.R.id.text1);
					txt.setText(text);

					CommonDialog.Builder builder = CommonDialog.newBuilder(activity)
							.setTitle(R.string.play_flow).setContentView(
									content);
					CommonDialog dialog = builder.create();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
		}
	};

	/**
	 * On retcode 100 both lists are rebuilt from the JSON in preferences, not from the bundle.
	 */
	private OnECPEventListener queryAppListlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {

			int retcode = bundle.getInt("retcode");
			if (retcode == 100) {
				HashMap<String, ArrayList<AppInfo>> customApps = getItemInfos(
						prefDao.getAppCustomListData(), customKeys);
				customAdapter.setData(customApps);
				customAdapter.notifyDataSetChanged();

				HashMap<String, ArrayList<AppInfo>> hotApps = getItemInfos(
						prefDao.getAppHotListData(), hotKeys);
				hotAdapter.setData(hotApps);
				hotAdapter.notifyDataSetChanged();
			} else if (retcode != 101) {

				String lastDate = prefDao.getAppListLastdate();
				if (Util.isEmpty(lastDate)) {
					retryDialog = CommonDialog.newBuilder(activity)
							.setTitle(R.string.play_flow)
							.setMessage(R.string.point_trans_load_fail)
							.setNegativeButton(R.string.common_button_retry,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											activity
													.sendECPCMD(
															DefaultConsts.SERVICEACTION_QUERY_SCORE_APPLIST,
															QueryScoreAppListAction.class
																	.getName());
										}
									})
							.setPositiveButton(R.string.common_button_back,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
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
	 * Parses a JSON array of apps into a map from TYPE to that type's apps, and fills keys with
	 * the types in first-seen order. Required fields are APPICON, APPNAME, APPSTAR, APPSIZE,
	 * DOWNCOUNT, APPURL, SCORE and TYPE. PACKAGENAME, APPID and APPDETAIL are optional. With empty
	 * input, keys is left untouched and an empty map is returned.
	 */
	private HashMap<String, ArrayList<AppInfo>> getItemInfos(String appDatas,
			ArrayList<String> keys) {

		HashMap<String, ArrayList<AppInfo>> apps = new HashMap<String, ArrayList<AppInfo>>();

		String suffix = LenjoyUtil.getAppUrlSuffix(activity);

		boolean notEmpty = Util.isNotEmpty(appDatas);

		try {
			if (notEmpty) {
				// Cleared here so the new data rebuilds the adapter's shared title list.
				keys.clear();
				JSONArray objArray = new JSONArray(appDatas);
				int length = objArray.length();
				for (int i = 0; i < length; i++) {
					// A bad entry is logged and skipped while the rest go on. The map and keys
					// change only after every field has parsed, so a skipped entry leaves no
					// partial group.
					try {
					AppInfo info = new AppInfo();
					JSONObject obj = objArray.getJSONObject(i);
					info.appIcon = obj.getString("APPICON");
					info.appName = obj.getString("APPNAME");
					info.appStar = obj.getInt("APPSTAR");
					info.appSize = obj.getInt("APPSIZE");
					info.downCount = obj.getInt("DOWNCOUNT");
					info.packageName = obj.optString("PACKAGENAME");

					String url = obj.getString("APPURL");
					// URLs that start with the fixed app-store prefix get the suffix from
					// LenjoyUtil.getAppUrlSuffix appended. Other URLs are used unchanged.
					if (url.startsWith("http://a.appstore.example")) {
						info.appUrl = obj.getString("APPURL") + suffix;
					} else {
						info.appUrl = url;
					}
					if (obj.has("APPID")) {
						info.appID = obj.getString("APPID");
					}
					info.appScore = obj.getInt("SCORE");
					if (obj.has("APPDETAIL")) {
						info.mDetail = obj.getString("APPDETAIL");
					}

					String type = obj.getString("TYPE");
					// Example: types A, B, A give keys [A, B], with two apps under A and one under
					// B.
					if (apps.containsKey(type)) {
						ArrayList<AppInfo> appInfos = apps.get(type);
						appInfos.add(info);
						apps.put(type, appInfos);
					} else {
						ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
						appInfos.add(info);
						apps.put(type, appInfos);
						keys.add(type);
					}
					} catch (Exception e) {
						LenjoyLog.e("back", "getItemInfos skip entry " + i + ": " + e);
					}
				}
			}
		} catch (Exception e) {
			LenjoyLog.e("back", "getItemInfos: " + e);
		}
		return apps;
	}

	/**
	 * File.getName drops any directory part of the name, so "x/y" becomes "y.apk". The result is
	 * passed to CommonUtil.getWritePath. The same path is used for the exists check, for
	 * installing and for the download target.
	 */
	private String getApkPath(String appName) {
		return CommonUtil.getWritePath(new File(appName + ".apk").getName());
	}

	/**
	 * Counts above 10000 are shown in units of ten thousand using integer division: 25000 gives
	 * "2万". Exactly 10000 stays "10000".
	 */
	private String generateDownloadText(AppInfo info) {

		String count = null;
		if (info.downCount > 10000)
			count = (info.downCount / 10000) + "万";
		else
			count = info.downCount + "";

		return activity.getString(R.string.play_flow_download_star, count);

	}

	/**
	 * Set as the tag of each grid cell and of its download label, so both click listeners recover
	 * it from v.getTag(). fatherIndex is the adapter row and position is the slot within that row.
	 */
	class ViewHolder {

		public LinearLayout appDetialLl;
		public TextView appNameTxt, appStarBar;
		public ImageView appIconImg;
		public TextView appDownloadTxt;
		public ProgressBar appProgress;

		public AppInfo info;
		public int fatherIndex;
		public int position;
		public int downloadType;
		public DownloadType appType;
	}

	/**
	 * One list row. hasTitle is true only for the first row of a type, and apps is a subList view
	 * of up to four entries.
	 */
	private class GroupInfo {

		public boolean hasTitle;
		public String title;
		public List<AppInfo> apps;
	}

	private class AppInfo {

		public String appID;
		public String appIcon;
		public String appName;
		public String packageName;
		public int appStar;
		public int appSize;
		public int downCount;
		public String appUrl;
		public int appScore;
		public String mDetail;

		/**
		 * "-1" remains as the ID when the JSON has no APPID.
		 */
		public AppInfo() {
			this.appID = "-1";
		}
	}

	/**
	 * Turns the type map into flat rows of up to four apps. The row index is stored as
	 * fatherIndex, which the observer and the icon listener use to find cells again.
	 */
	private class AppScoreAdapter extends BaseAdapter {

		private ArrayList<String> titles;
		private ArrayList<GroupInfo> groups;
		private DownloadType appType;

		public AppScoreAdapter(ArrayList<String> keys, DownloadType appType) {
			this.appType = appType;
			titles = keys;
			groups = new ArrayList<GroupInfo>();
		}

		/**
		 * Rebuilds the rows in the order of titles. Example: 10 apps of one type give rowCount
		 * (10-1)/4+1 = 3, with rows [0,4), [4,8) and [8,10). Only the first row carries the title.
		 */
		public void setData(HashMap<String, ArrayList<AppInfo>> apps) {

			groups.clear();
			for (String key : titles) {
				List<AppInfo> as = apps.get(key);

				int qrcount = 4;
				int startIndex = 0;
				int rowCount = (as.size() - 1) / qrcount + 1;
				for (int i = 0; i < rowCount; i++) {

					GroupInfo group = new GroupInfo();
					group.hasTitle = i == 0;
					group.title = key;
					int endIndex = startIndex + qrcount;
					if (endIndex > as.size()) {
						endIndex = as.size();
					}

					// subList returns a view backed by the list in the map, not a copy.
					group.apps = as.subList(startIndex, endIndex);
					startIndex = endIndex;
					groups.add(group);
				}

			}
		}

		@Override
		public int getCount() {

			return groups.size();
		}

		@Override
		public Object getItem(int position) {

			return position < groups.size() ? groups.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Recycled row views are reused. Slots beyond the row's app count become INVISIBLE rather
		 * than GONE, so they keep their grid space.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LinearLayout.inflate(activity,
						R.layout.play_flow_app_father_item, null);
			}

			GroupInfo group = groups.get(position);

			TextView title = (TextView) convertView
					.findViewById(R.id.app_father_title);
			if (group.hasTitle) {
				title.setText(group.title);
				title.setVisibility(View.VISIBLE);
			} else {

				title.setVisibility(View.GONE);
			}

			ViewGroup gridView = (ViewGroup) convertView
					.findViewById(R.id.app_father_grid);

			int qrcount = 4;
			for (int i = 0; i < qrcount; i++) {

				View childView = gridView.getChildAt(i);
				if (i < group.apps.size()) {
					childView.setVisibility(View.VISIBLE);
					compoundChildView(childView, group.apps.get(i), position, i);
				} else {
					childView.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		/**
		 * Chooses a cell state in priority order: an active download (status 0 or 1), a failed
		 * download (status 3), an installed app, an APK already on disk, and otherwise not
		 * downloaded. Every branch resets the name text and color, because cells are recycled
		 * across apps.
		 */
		private void compoundChildView(View convertView, AppInfo info,
				int fatherIndex, int position) {

			ViewHolder tempHolder;
			if (convertView.getTag() == null) {

				tempHolder = new ViewHolder();
				tempHolder.appDetialLl = (LinearLayout) convertView
						.findViewById(R.id.play_flow_app_child_item);
				tempHolder.appNameTxt = (TextView) convertView
						.findViewById(R.id.play_flow_app_child_name);
				tempHolder.appStarBar = (TextView) convertView
						.findViewById(R.id.play_flow_app_child_star);
				tempHolder.appIconImg = (ImageView) convertView
						.findViewById(R.id.play_flow_app_child_icon);
				tempHolder.appDownloadTxt = (TextView) convertView
						.findViewById(R.id.play_flow_app_child_score);
				tempHolder.appProgress = (ProgressBar) convertView
						.findViewById(R.id.play_flow_app_child_progressbar);

				convertView.setTag(tempHolder);
				tempHolder.appDownloadTxt.setTag(tempHolder);
			} else {

				tempHolder = (ViewHolder) convertView.getTag();
			}

			final ViewHolder holder = tempHolder;

			// This key is sent with the icon request below.
			final String key = LenjoyUtil.createAppKey(info.appUrl, fatherIndex,
					position);

			final DownloadAttachment attach = DownloadManager.downloadMap
					.get(info.appUrl);

			holder.appDetialLl.setOnClickListener(appDetialLlClickListener);
			holder.info = info;
			holder.fatherIndex = fatherIndex;
			holder.position = position;
			holder.downloadType = appType.getValue();
			holder.appType = appType;

			final String path = getApkPath(info.appName);
			if (attach != null
					&& (attach.status == 0 || attach.status == 1)) {

				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.appName);

				holder.appDownloadTxt.setText(R.string.common_button_cancel);
				holder.appStarBar.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(attach.progress);

			} else if (attach != null && attach.status == 3) {

				holder.appNameTxt.setTextColor(Color.RED);
				holder.appNameTxt.setText(R.string.play_flow_fail);
				holder.appDownloadTxt.setText(R.string.common_button_cancel);
				holder.appStarBar.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(attach.progress);

			} else if (LenjoyUtil.checkAppInstalled(activity,
					info.packageName)) {

				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.appName);
				holder.appDownloadTxt.setText(R.string.common_button_launch);
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appProgress.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
			} else if (new File(path).exists()) {

				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.appName);
				holder.appDownloadTxt.setText(install);
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appProgress.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
			} else {

				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.appName);
				// Apps already counted show the plain label. Others show their score bonus, such
				// as "(+5分)".
				if (downloadApps.containsKey(info.appName)) {
					holder.appDownloadTxt.setText(download);
				} else {
					holder.appDownloadTxt.setText(download + "(+"
							+ info.appScore + "分)");
				}
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appProgress.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
			}

			// The icon's cache and file name is the URL part after the last '/'. It is looked up
			// first in memory, then in the write path on disk.
			String iconname = info.appIcon.substring(info.appIcon
					.lastIndexOf("/") + 1);
			ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
			Bitmap bm = imageChche.get(iconname);

			if (bm != null) {
				holder.appIconImg.setBackgroundDrawable(new BitmapDrawable(bm));
			} else {

				String file = CommonUtil.getWritePath(iconname);
				imageChche.remove(iconname);

				Bitmap fileBitmap = BitmapFactory.decodeFile(file);
				if (fileBitmap != null) {
					holder.appIconImg.setBackgroundDrawable(new BitmapDrawable(
							fileBitmap));
					imageChche.put(iconname, fileBitmap);
				} else {
					// With no cached or saved icon, the default icon is shown and a delayed
					// request is sent. The request carries the row, slot and list type, so
					// downloadIconListlistener can find the cell when the file arrives.
					holder.appIconImg
							.setBackgroundResource(R.drawable.common_app_default_icon);

					// 下载图片到本地
					Bundle iconBundle = new Bundle();
					iconBundle.putString("app_download_key", key);
					iconBundle.putString("filename", iconname);
					iconBundle.putString("file_url", info.appIcon);
					iconBundle.putInt("app_download_fatherindex", fatherIndex);
					iconBundle.putInt("app_download_childindex", position);
					iconBundle.putInt("app_download_type", appType.getValue());
					iconBundle.putString("app_name", iconname);
					iconBundle.putString("imageView", holder.appIconImg
							.toString());
					activity.sendECPCMDDelay(
							291,
							HttpDownloadListIconAction.class.getName(),
							iconBundle, 800);
				}

			}

			// Set again on every bind so the listener always reads the holder of the app currently
			// bound.
			tempHolder.appDownloadTxt.setOnClickListener(appDownloadClickListener);
		}

	}

	private View.OnClickListener appDetialLlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The holder supplies the ID, the detail text and the row and slot, all passed to the
			// detail screen.
			ViewHolder holder = (ViewHolder) v.getTag();
			Intent intent = LenjoyIntentMgr.getAppDetial(activity,
					holder.info.appID, holder.info.mDetail, holder.fatherIndex,
					holder.position, holder.downloadType);
			activity.startActivity(intent);
		}
	};

	/**
	 * Launches the app if it is installed, installs the APK if it is on disk, and otherwise
	 * toggles the download. The progress bar's visibility acts as the state: hidden starts a
	 * download, visible cancels it.
	 */
	private View.OnClickListener appDownloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final ViewHolder holder = (ViewHolder) v.getTag();

			final AppInfo info = holder.info;

			final String path = getApkPath(info.appName);

			if (LenjoyUtil.checkAppInstalled(activity, info.packageName)) {

				LenjoyUtil.launchApp(activity, info.packageName);
			} else {

				if (new File(path).exists()) {
					// 已下载，直接安装
					LenjoyUtil.installApk(activity, path);
				} else {

					if (holder.appProgress.getVisibility() == View.GONE) {

						CommonNetMgr mgr = CommonNetMgr
								.getInstance(activity);
						// The cell switches to the downloading state only once CommonNetMgr
						// reports a connection. The attachment carries the row and slot that
						// getItemView later uses.
						mgr.start(new CommonNetMgr.NetCallback() {

							@Override
							public void onConnected() {

								holder.appNameTxt.setVisibility(View.VISIBLE);
								holder.appStarBar.setVisibility(View.GONE);
								holder.appProgress.setVisibility(View.VISIBLE);
								holder.appProgress.setProgress(0);
								holder.appDownloadTxt
										.setText(R.string.common_button_cancel);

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
					} else {

						holder.appNameTxt.setText(info.appName);
						holder.appNameTxt.setTextColor(Color.BLACK);

						holder.appStarBar.setVisibility(View.VISIBLE);
						holder.appStarBar
								.setText(generateDownloadText(info));
						holder.appProgress.setVisibility(View.GONE);

						// The cancel attachment recomputes the bonus, giving score 0 when the app
						// is already counted, and restores the idle label.
						DownloadAttachment attach = new DownloadAttachment();
						if (downloadApps.containsKey(info.appName)) {
							holder.appDownloadTxt.setText(download);
							attach.score = 0;
						} else {
							holder.appDownloadTxt.setText(download + "(+"
									+ info.appScore + "分)");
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

		}
	};

	/**
	 * Finds the cell for a finished icon download by its row, slot and list type. It returns
	 * quietly at every level where the view is missing, such as a scrolled-out row. It then
	 * decodes the saved file and caches it under the same name compoundChildView looks up.
	 */
	private OnECPEventListener downloadIconListlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {

			int fatherIndex = bundle.getInt("app_download_fatherindex");
			int childIndex = bundle.getInt("app_download_childindex");
			App_Type_enum appType = App_Type_enum.valueOf(bundle
					.getInt("app_download_type"));

			View itemView = null;

			if (appType == App_Type_enum.CUSTOMAPP) {

				if (customlist == null) {
					return;
				}

				View childView = customlist.getChildAt(fatherIndex
						- customlist.getFirstVisiblePosition());
				if (childView == null) {
					return;
				}
				ViewGroup childGrid = (ViewGroup) childView
						.findViewById(R.id.app_father_grid);
				if (childGrid == null) {
					return;
				}
				itemView = childGrid.getChildAt(childIndex);
				if (itemView == null) {
					return;
				}

			} else if (appType == App_Type_enum.HOTAPP) {

				if (hotList == null) {
					return;
				}

				View childView = hotList.getChildAt(fatherIndex
						- hotList.getFirstVisiblePosition());
				if (childView == null) {
					return;
				}

				ViewGroup childGrid = (ViewGroup) childView
						.findViewById(R.id.app_father_grid);
				if (childGrid == null) {
					return;
				}

				itemView = childGrid.getChildAt(childIndex);
				if (itemView == null) {
					return;
				}

			} else {
				return;
			}

			String iconname = bundle.getString("app_name");
			ImageView appIcon = (ImageView) itemView
					.findViewById(R.id.play_flow_app_child_icon);

			ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
			String file = CommonUtil.getWritePath(iconname);
			Bitmap bm = BitmapFactory.decodeFile(file);
			if (bm != null) {
				appIcon.setBackgroundDrawable(new BitmapDrawable(bm));
				imageChche.put(iconname, bm);
			}
		}
	};

	/**
	 * Any install or remove redraws both adapters. Each cell then rechecks checkAppInstalled and
	 * the APK file, switching between the launch, install and download labels. The data string is
	 * only logged.
	 */
	class PackageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			LenjoyLog.d("back", "PackageReceiver-----------");

			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// 接收安装广播
				String temp = intent.getDataString();
				customAdapter.notifyDataSetChanged();
				hotAdapter.notifyDataSetChanged();
				LenjoyLog.d("back", "install-----------" + temp);
			}
			if (intent.getAction().equals(
					"android.intent.action.PACKAGE_REMOVED")) {
				// 接收卸载广播
				String temp = intent.getDataString();
				customAdapter.notifyDataSetChanged();
				hotAdapter.notifyDataSetChanged();
				LenjoyLog.d("back", "uninstall-----------" + temp);
			}
		}

	}
}
