/*
 * Shows an app search screen with a category browser beneath it, and drives downloads, installs
 * and launches for the apps found. On creation it shows cached category JSON, asks the host
 * activity's service for fresh categories, and registers a download observer and a package
 * add/remove receiver; onDestroy undoes both registrations. A search posts the typed name, parses
 * the reply into mAppInfos and swaps the category list for the result list, while an empty query
 * swaps back. Each result row's status button is drawn from the shared
 * DownloadManager.downloadMap, the installed state and any saved APK, and clicking it launches,
 * installs, starts or cancels a download. Observer callbacks then find the matching visible row
 * through getItemView and repaint it in place.
 */
package home.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.QueryAppSearchlHandler;

import common.data.dao.BaseAppDetialDao;
import common.data.preference.LenjoyApp;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.GetCategoryInfosAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonNetProgress;
import common.ui.view.ImageFileCache;
import common.ui.view.MyGridView;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import home.model.CategoryAppInfo;
import home.model.MyAppInfo;
import home.model.SubAppType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSearchFragment extends Fragment {
	private ImageButton mSearchButton;
	private EditText mSearchEdit;
	private CommonNetProgress progress;
	private AppActivity mActivity;
	/**
	 * Backs AppAdapter; it is cleared and refilled on each search reply, and adapter index i sits
	 * at list position i + 1 because of the header view.
	 */
	private ArrayList<MyAppInfo> mAppInfos;
	private AppAdapter appAdapter;
	private BaseAppDetialDao dao;
	/**
	 * mSearchList holds search results and mList holds categories; a search reply or an empty
	 * query leaves only one of them visible.
	 */
	private ListView mSearchList,mList;
	/**
	 * Text colours for the status button: colorDownload for download, continue and install states,
	 * colorOpen for the open state.
	 */
	private int colorDownload, colorOpen;
	public DownloadManager downloadMgr;
	public DownloadObserver observer;
	private SelectAdapter mAdapter;
	/**
	 * Replaced as a whole by the category event handler rather than edited in place, so
	 * SelectAdapter only needs a notify afterwards.
	 */
	public ArrayList<CategoryAppInfo> mCategoryAppInfos;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AppActivity, since the ECP event and command calls below are made on
		// it.
		mActivity = (AppActivity) getActivity();
		dao = new BaseAppDetialDao(mActivity);
		colorDownload = getResources().getColor(R.color.common_color_white);
		colorOpen = getResources().getColor(R.color.common_color_55_gray);
		// Registers the observer and the package receiver, which onDestroy must unregister in
		// turn.
		initDownload();
        mActivity.registerECPEvent(DefaultConsts.UPDATEUI_GET_CATEGORYINFOS, new OnECPEventListener(){

			@Override
			public void onEvent(int arg0, Bundle data)
					throws RemoteException {
				int retcode = data.getInt("retcode");
				// Only a retcode of 100 replaces the category list; any other code keeps what is
				// shown now.
				if (retcode == 100) {
					String category_infos = data.getString("category_infos");
					ArrayList<CategoryAppInfo> info =categoryParse(category_infos);
					mCategoryAppInfos = info;
					mAdapter.notifyDataSetChanged();
				}
			}
        	
        });
		// Cached categories give the list content at once; the request on the next line refreshes
		// it through the event listener above.
		mCategoryAppInfos =categoryParse(LenjoyApp.getInstance(mActivity).getCategoryInfos());
		mActivity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_CATEGORYINFOS,
				GetCategoryInfosAction.class.getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		View view = inflater.inflate(R.layout.app_search_activity, null);
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void onDestroy() {
		// Both removals pair with initDownload; without them the shared manager and the activity
		// would keep calling into this fragment's views after it is gone.
		downloadMgr.removeDownloadObserver(observer);
		mActivity.unregisterReceiver(installReceiver);
		super.onDestroy();
	}

	private void initView(View view) {
		mSearchButton = (ImageButton) view
				.findViewById(R.id.common_title_search_button);
		mSearchEdit = (EditText) view.findViewById(R.id.app_search_edit);
		progress = (CommonNetProgress) view.findViewById(R.id.recharge_progress);
		mSearchList = (ListView) view.findViewById(R.id.app_search_list);
		View header = View.inflate(mActivity, R.layout.home_app_item_header,
				null);
		// Adding this header shifts every result down by one list position, which getItemView,
		// itemOnClick and onItemClickListener all correct for.
		mSearchList.addHeaderView(header);
		// Stays hidden until a search reply arrives, so the category list shows first.
		mSearchList.setVisibility(View.GONE);
		mAppInfos = new ArrayList<MyAppInfo>();
		appAdapter = new AppAdapter();
		mSearchList.setAdapter(appAdapter);
		mSearchList.setOnItemClickListener(onItemClickListener);
		
		mList = (ListView) view.findViewById(R.id.category_app_id_list);
		mList.addHeaderView(View.inflate(mActivity, R.layout.home_app_item_header, null));
		mAdapter = new SelectAdapter();
		mList.setAdapter(mAdapter);
	}

	private void initDownload() {
		downloadMgr = DownloadManager.getInstance(mActivity);
		observer = new DownloadObserver() {

			// A finished download leaves the APK on disk, so the row switches to the install
			// label, matching what getView shows when the file exists.
			@Override
			public void onSuccess(DownloadAttachment attach) {
				View convertView = getItemView(attach);
				if (convertView != null) {
					ViewHolder holder = (ViewHolder) convertView.getTag();
					holder.mProgressBar.setVisibility(View.INVISIBLE);
					holder.mTxtStatus.setText("安装");
					holder.mTxtStatus
							.setBackgroundResource(R.drawable.install_btn_bg);
				}
			}

			@Override
			public void onFailed(DownloadAttachment attach) {
				View convertView = getItemView(attach);
				if (convertView != null) {
					ViewHolder holder = (ViewHolder) convertView.getTag();
					String message = "应用下载失败";
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
							.show();
					holder.mProgressBar.setVisibility(View.INVISIBLE);
					holder.mTxtStatus.setText("继续");
					holder.mTxtStatus
							.setBackgroundResource(R.drawable.download_btn_bg);
				}
			}

			@Override
			public void onDownloading(DownloadAttachment attach) {
				LenjoyLog.e("back", "----------onDownloading:\t"
						+ attach.progress);
				View convertView = getItemView(attach);
				if (convertView != null) {
					ViewHolder holder = (ViewHolder) convertView.getTag();

					holder.mProgressBar.setVisibility(View.VISIBLE);
					holder.mProgressBar.setProgress(attach.progress);
					holder.mTxtStatus.setText("下载中");
					holder.mTxtStatus
							.setBackgroundResource(R.drawable.download_btn_bg);
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				View convertView = getItemView(attach);
				if (convertView != null) {
					ViewHolder holder = (ViewHolder) convertView.getTag();
				}
			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				View convertView = getItemView(attach);
				if (convertView != null) {
					ViewHolder holder = (ViewHolder) convertView.getTag();
					holder.mProgressBar.setVisibility(View.INVISIBLE);
					holder.mTxtStatus.setText("继续");
					holder.mTxtStatus
							.setBackgroundResource(R.drawable.download_btn_bg);
				}
			}

		};
		downloadMgr.setDownloadObserver(observer);
		installReceiver = new AppInstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		filter.setPriority(-400);
		mActivity.registerReceiver(installReceiver, filter);
	}
	
	/**
	 * Expects an array of objects with monid, moname and a subAppType array of objects with monid,
	 * moname and imgSrc. Any parse error stops the loop and returns the entries finished before
	 * it, so a null or malformed string yields an empty list and "[]" yields one too.
	 */
	private  ArrayList<CategoryAppInfo> categoryParse(String categoryString) {
		ArrayList<CategoryAppInfo> info = new ArrayList<CategoryAppInfo>();
		try {
			JSONArray arrya = new JSONArray(categoryString);
			int number = arrya.length();
			for (int i = 0; i < number; i++) {
				JSONObject objs = arrya.getJSONObject(i);
				CategoryAppInfo infoo = new CategoryAppInfo();
				infoo.mID = objs.getInt("monid"); 
				infoo.mName = objs.getString("moname");
				infoo.subAppType= new ArrayList<SubAppType>();
				JSONArray subAppTypes = objs.getJSONArray("subAppType");
				for (int j = 0; j < subAppTypes.length(); j++) {
					JSONObject subAppType = subAppTypes.getJSONObject(j);
					SubAppType subinfo = new SubAppType();
					subinfo.mID = subAppType.getInt("monid");
					subinfo.mName = subAppType.getString("moname");
					subinfo.mImgSrc = subAppType.getString("imgSrc");
					infoo.subAppType.add(subinfo);
				}
				info.add(infoo);
			}

		} catch (Exception e) {
		}
		return info;
	}
	//搜索
	private void initListener() {
		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 // Hides the soft keyboard first so the results are not covered by it.
				 InputMethodManager im = (InputMethodManager)
				 mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				 if(im.isActive(mActivity.getCurrentFocus())){
				 im.hideSoftInputFromWindow(mActivity.getCurrentFocus()
				 .getApplicationWindowToken(),0);
				 }
				 String str = mSearchEdit.getText().toString();
				 // A non-empty query starts a request; an empty one just restores the category
				 // view in the else branch.
				 if (!TextUtils.isEmpty(str)) {
				 Bundle bunle = new Bundle();
				 bunle.putString("name", str);
				 // The handler class turns the HTTP reply into the attach read in onComplete; the
				 // listener shows and hides the progress view around the call.
				 new HttpFuture.Builder(mActivity, "POST")
				 .setUrl("http://203.0.113.10:8080/app/client_api.htm")
				 .setData(bunle)
				 .setHandler(QueryAppSearchlHandler.class).setListener(new AgnettyFutureListener() {
				 @Override
				 public void onStart(AgnettyResult what) {
				 super.onStart(what);
				 progress.setVisibility(View.VISIBLE);
				 progress.loading(R.string.common_net_progress_loading);
				 }

				 @Override	 
				 public void onComplete(AgnettyResult what) {
				 super.onComplete(what);
				 progress.setVisibility(View.GONE);
				 // With no attach nothing else changes: the progress view is gone but both lists
				 // stay as they were.
				 if (what.getAttach() != null) {
				 String json = (String) what.getAttach();
				 ArrayList<MyAppInfo> appinfoos = parse(json);
				 // An empty parse still replaces the old results and shows the empty result list,
				 // after the toast.
				 if (appinfoos.size() == 0) {
						CommonUtil.showToast(mActivity, "很抱歉没有搜索到相关应用");
					}
				 mAppInfos.clear();
				 mAppInfos.addAll(appinfoos);
				 mSearchList.setVisibility(View.VISIBLE);
				 mList.setVisibility(View.GONE);
				 appAdapter.notifyDataSetChanged();
				 }
				 }

				 @Override
				 public void onException(AgnettyResult what) {
				 super.onException(what);
				 progress.setVisibility(View.GONE);
				 CommonUtil.showToast(mActivity, "网络不给力");
				 }
				 }).execute();
				 } else {
				 mSearchList.setVisibility(View.GONE);
				 mList.setVisibility(View.VISIBLE);
				 }
			}
		});
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Acting only on key up gives one search per Enter press; returning false lets the
				// EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					mSearchButton.performClick();
				}
				return false;
			}
		});
	}

	/**
	 * Makes the app name usable as a file name: "Foo/Bar" becomes "Foo_Bar.apk" and a null name
	 * becomes "null.apk". getView and itemOnClick both use it, so the file checked is the same one
	 * a download writes.
	 */
	private static String apkFileName(String appName) {
		return String.valueOf(appName).replace('/', '_').replace('\\', '_')
				+ ".apk";
	}

	/**
	 * Every field but READYDOWN is read with a get method, so a missing key throws and ends the
	 * loop, keeping only the apps parsed before it. optInt gives 0 for a missing READYDOWN, which
	 * maps to an mActiveStep of -1; only 1 maps to 3.
	 */
	private ArrayList<MyAppInfo> parse(String jsonText) {
		ArrayList<MyAppInfo> appinfoos = new ArrayList<MyAppInfo>();
		try {
			JSONObject json = new JSONObject(jsonText);
			JSONArray array = json.getJSONArray("moduleList");
			int number = array.length();
			for (int i = 0; i < number; i++) {
				JSONObject obj = array.getJSONObject(i);
				MyAppInfo appinfo = new MyAppInfo();
				appinfo.mAppID = obj.getString("APPID");
				appinfo.mPackageName = obj.getString("PACKAGENAME");
				appinfo.mIconUrl = obj.getString("APPICON");
				appinfo.mAppName = obj.getString("APPNAME");
				appinfo.mCount = obj.getInt("DOWNCOUNT");
				appinfo.mDesc = obj.getString("INTRO");
				appinfo.mScore = obj.getInt("SCORE");
				appinfo.mDetail = obj.getString("APPDETAIL");
				appinfo.mAppUrl = obj.getString("APPURL");
				if (obj.optInt("READYDOWN") == 1) {
					appinfo.mActiveStep = 3;
				} else {
					appinfo.mActiveStep = -1;
				}
				appinfoos.add(appinfo);
			}

		} catch (Exception e) {
		}
		return appinfoos;
	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAppInfos == null ? 0 : mAppInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			Object obj = null;
			try {
				obj = mAppInfos.get(arg0);
			} catch (Exception e) {
			}
			return obj;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.search_app_item, null);
				holder = new ViewHolder();
				holder.mImgIcon = (AsyncImageView) convertView
						.findViewById(R.id.search_app_id_icon);
				holder.mTxtName = (TextView) convertView
						.findViewById(R.id.search_app_id_name);
				holder.mTxtCount = (TextView) convertView
						.findViewById(R.id.search_app_id_count);
				holder.mTxtStatus = (TextView) convertView
						.findViewById(R.id.search_app_id_status);
				holder.mProgressBar = (ProgressBar) convertView
						.findViewById(R.id.search_app_id_progress);
				holder.mItemScore = (TextView) convertView
						.findViewById(R.id.item_score);

				// The listener is set once per inflated row; which item it acts on comes from the
				// position tag rewritten on every bind below.
				holder.mTxtStatus.setOnClickListener(itemOnClick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyAppInfo info = mAppInfos.get(position);

			boolean installed = LenjoyUtil.checkAppInstalled(mActivity,
					info.mPackageName);
			holder.mTxtStatus.setTag(position);

			holder.mImgIcon.setMemoryCache(ImageMemoryCache.getInstance());
			holder.mImgIcon.setFileCache(ImageFileCache.getInstance());
			Uri imgUri = Uri.parse(info.mIconUrl);
			holder.mImgIcon.setTag(info);
			// The default icon is set before the URI so a recycled row never shows the previous
			// app's icon while the new one loads.
			holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
			holder.mImgIcon.setImageURI(imgUri);
			holder.mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);

			// A score of 0 hides the score text instead of printing "+0".
			if (info.mScore == 0) {
				holder.mItemScore.setVisibility(View.GONE);
			} else {
				holder.mItemScore.setVisibility(View.VISIBLE);
				holder.mItemScore.setText("+" + info.mScore + "酷币");
			}

			holder.mTxtName.setText(info.mAppName);
			holder.mTxtCount.setText(getString(R.string.home_app_count,
					info.mCount));
			final String appSavePath = CommonUtil.getWritePath(apkFileName(info.mAppName));
			DownloadAttachment attach = DownloadManager.downloadMap
					.get(info.mAppUrl);
			// Checks run in a fixed order: a downloadMap entry with status 0 or 1 shows
			// downloading, status 3 shows continue, then installed shows open, then a saved APK
			// shows install, else download. An installed app with a status 3 entry therefore shows
			// continue.
			if (attach != null
					&& (attach.status == 0 || attach.status == 1)) {
				holder.mProgressBar.setVisibility(View.VISIBLE);
				holder.mProgressBar.setProgress(attach.progress);
				holder.mTxtStatus.setText("下载中");
				holder.mTxtStatus.setTextColor(colorDownload);
				holder.mTxtStatus
						.setBackgroundResource(R.drawable.download_btn_bg);
			} else if (attach != null
					&& attach.status == 3) {
				holder.mProgressBar.setVisibility(View.INVISIBLE);
				holder.mTxtStatus.setText("继续");
				holder.mTxtStatus.setTextColor(colorDownload);
				holder.mTxtStatus
						.setBackgroundResource(R.drawable.download_btn_bg);
			} else if (installed) {
				holder.mProgressBar.setVisibility(View.INVISIBLE);
				holder.mTxtStatus.setText("打开");
				holder.mTxtStatus.setTextColor(colorOpen);
				holder.mTxtStatus.setBackgroundResource(R.drawable.open_btn_bg);
			} else if (new File(appSavePath).exists()) {
				holder.mProgressBar.setVisibility(View.INVISIBLE);
				holder.mTxtStatus.setText("安装");
				holder.mTxtStatus.setTextColor(colorDownload);
				holder.mTxtStatus
						.setBackgroundResource(R.drawable.install_btn_bg);
			} else {
				holder.mProgressBar.setVisibility(View.INVISIBLE);
				holder.mTxtStatus.setText("下载");
				holder.mTxtStatus.setTextColor(colorDownload);
				holder.mTxtStatus
						.setBackgroundResource(R.drawable.download_btn_bg);
			}
			return convertView;
		}

	}

	/**
	 * Any package added or removed redraws every row, and getView re-checks the installed state
	 * for each.
	 */
	class AppInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString().substring(8);
				appAdapter.notifyDataSetChanged();
			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String packageName = intent.getDataString().substring(8);
				appAdapter.notifyDataSetChanged();
			}
		}
	}

	private AppInstallReceiver installReceiver;

	private class ViewHolder {
		public AsyncImageView mImgIcon;
		public TextView mTxtName, mTxtCount, mTxtStatus, mItemScore;
		public ProgressBar mProgressBar;
	}

	/**
	 * Maps a download to its on-screen row by comparing URLs across the visible adapter indices,
	 * converting adapter index i to child index i - first + 1. With first visible position 0 (the
	 * header) and last 3, i runs from -1 to 2; i = -1 gives null and is skipped, and i = 1 maps to
	 * child 2. Returns null when the app is off screen.
	 */
	private View getItemView(DownloadAttachment attach) {
		View convertView = null;
		int f = mSearchList.getFirstVisiblePosition();
		int l = mSearchList.getLastVisiblePosition();
		for (int i = f - 1; i < l; i++) {
			MyAppInfo info = (MyAppInfo) appAdapter.getItem(i);
			if (info != null && info.mAppUrl.equals(attach.url)) {
				convertView = mSearchList.getChildAt(i - f + 1);
				break;
			}
		}
		return convertView;
	}

	View.OnClickListener itemOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the adapter index; the child index adds one for the header and
				// subtracts the first visible position.
				int position = (Integer) v.getTag();
				final MyAppInfo item = (MyAppInfo) appAdapter.getItem(position);
				boolean installed = LenjoyUtil.checkAppInstalled(mActivity,
						item.mPackageName);
				final String appSavePath = CommonUtil
						.getWritePath(apkFileName(item.mAppName));
				View convertView = mSearchList.getChildAt(position
						- mSearchList.getFirstVisiblePosition() + 1);
				final ViewHolder holder = (ViewHolder) convertView.getTag();
				// Installed apps open, a saved APK is installed, and only otherwise is the network
				// checked before downloading.
				if (installed) {
					LenjoyUtil.launchApp(mActivity, item.mPackageName);
				} else {
					if (new File(appSavePath).exists()) {
						LenjoyUtil.installApk(mActivity, appSavePath);
					} else {

						final CommonNetMgr mgr = CommonNetMgr.getInstance(mActivity);
						mgr.start(new CommonNetMgr.NetCallback() {

							@Override
							public void onConnected() {
								// Progress bar visibility serves as the toggle: hidden means start
								// a download, visible means cancel the running one.
								if (holder.mProgressBar.getVisibility() == View.INVISIBLE) {
									holder.mProgressBar.setVisibility(View.VISIBLE);
									holder.mTxtStatus.setText("下载中");
									holder.mProgressBar.setProgress(0);
									holder.mTxtStatus
											.setBackgroundResource(R.drawable.download_btn_bg);

									DownloadAttachment attach = new DownloadAttachment();
									attach.appName = item.mAppName;
									attach.url = item.mAppUrl;
									attach.icon = item.mIconUrl;
									attach.path = appSavePath;
									attach.appID = item.mAppID;
									attach.packageName = item.mPackageName;
									attach.type = DownloadType.CUSTOMAPP;
									// An app ID of "0" gets no stored detail record. For other IDs
									// an existing record is reused and only its activeStep is
									// overwritten before saving.
									if(!"0".equals(item.mAppID)){
										BaseAppDetialDao.AppDetialInfo appinfo = dao
												.getAppDetialByID(attach.appID);
										if (appinfo == null) {
											appinfo = new BaseAppDetialDao.AppDetialInfo();
											appinfo.appID = item.mAppID;
											appinfo.appName = item.mAppName;
											appinfo.addScore = item.mScore;
											appinfo.appDesc = item.mDesc;
											appinfo.appDownloadPath = item.mAppUrl;
											appinfo.appIcon = item.mIconUrl;
											appinfo.appCnt = item.mCount + "";
											appinfo.appBigIcons = "";
											appinfo.appPackageName = item.mPackageName;
										}
										appinfo.activeStep = item.mActiveStep;
										dao.addAppDetialInfo(appinfo);
									}

									downloadMgr.download(attach);
								} else {
									holder.mProgressBar.setVisibility(View.INVISIBLE);
									holder.mTxtStatus.setText("下载");
									holder.mTxtStatus
											.setBackgroundResource(R.drawable.download_btn_bg);
									// The cancel request carries only the name and URL.
									DownloadAttachment attach = new DownloadAttachment();
									attach.appName = item.mAppName;
									attach.url = item.mAppUrl;
									downloadMgr.cancel(attach);
								}
							}
					});						
					}
				}
				
			}

		};
		/**
		 * Shows one row per category, each holding a grid of its sub-types.
		 */
		private class SelectAdapter extends BaseAdapter{
			
			@Override
			public int getCount() {
				return mCategoryAppInfos == null ? 0:mCategoryAppInfos.size();
			}

			@Override
			public Object getItem(int arg0) {
				
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = mActivity.getLayoutInflater().inflate(
							R.layout.category_app_item, null);
					holder = new ViewHolder();
					holder.mTxtName = (TextView) convertView
							.findViewById(R.id.category_app_id_name);
					holder.mGridCategory = (MyGridView) convertView
							.findViewById(R.id.category_app_id_grid);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				CategoryAppInfo info = mCategoryAppInfos.get(position);
				holder.mTxtName.setText(info.mName);
				// A new grid adapter is built on every bind so a recycled row shows the right
				// category's sub-types.
				MyAdapter adapter = new MyAdapter(info.subAppType, info.mID);
				holder.mGridCategory.setAdapter(adapter);
				return convertView;
			}
			private class ViewHolder {
				public TextView mTxtName;
				public MyGridView mGridCategory;
			}
		}
		/**
		 * Grid adapter for one category's sub-types; mId is the parent category ID passed on to
		 * ChildActivity.
		 */
		class MyAdapter extends BaseAdapter {
			private  List<SubAppType> mInfo;
			private int mId;

			public MyAdapter(List<SubAppType>  info,int id) {
				mInfo=  info;
				mId =id;
			}

			@Override
			public int getCount() {
				return (mInfo == null) ? 0 : mInfo.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A fresh view is inflated on every call, ignoring convertView.
				View view = mActivity.getLayoutInflater().inflate(
						R.layout.category_child_item, null);
				final SubAppType info = mInfo.get(position);
				if (info != null) {
					TextView tv = (TextView) view
							.findViewById(R.id.category_child_id_name);
					RelativeLayout rv = (RelativeLayout) view
							.findViewById(R.id.common_app_search_bg);
					AsyncImageView mImgIcon = (AsyncImageView) view
							.findViewById(R.id.traffic_image);
					mImgIcon.setMemoryCache(ImageMemoryCache.getInstance());
					mImgIcon.setFileCache(ImageFileCache.getInstance());
					mImgIcon
							.setImageResource(R.drawable.common_app_default_icon);
					mImgIcon.setImageURI(Uri
							.parse(info.mImgSrc));
					mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
					rv.setVisibility(View.VISIBLE);
					tv.setText(info.mName);
					rv.setOnClickListener(new View.OnClickListener() {
						
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							Intent it = new Intent(mActivity,
									ChildActivity.class);
							// The index is 1-based (position + 1); the names of all sub-types in
							// this category go along in grid order.
							it.putExtra("index", position + 1);
							it.putExtra("id", mId);
							it.putExtra("name", info.mName);
							ArrayList<CharSequence> name = new ArrayList<CharSequence>();
							for(SubAppType m:mInfo){
								name.add(m.mName);
							}
							it.putCharSequenceArrayListExtra("child_infos", name);
							startActivity(it);
						}
					});
				}
				return view;
			}

		}
		private AdapterView.OnItemClickListener onItemClickListener  = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is the header, so position - 1 becomes -1 and getItem returns null,
				// making header clicks do nothing; an app ID of "0" also opens no detail screen.
				MyAppInfo info = (MyAppInfo) appAdapter.getItem(position-1);
				if (info != null && !"0".equals(info.mAppID)) {
					Intent myInfo = LenjoyIntentMgr.getAppDetial(mActivity, info.mAppID, info.mDetail, -1, -1,
							DownloadType.KUAPP.getValue());
					startActivity(myInfo);
				}
					
			}
		}; 
}
