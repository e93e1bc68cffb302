/*
 * Shows a list of task apps for the current account, each row with a download, install or open
 * action, and marks a row complete once launching its app earns a score. The list is first bound
 * from data cached per account in TopAppListDao. It is then refreshed by an HTTP POST whose reply
 * is cached and bound again. Every AppInfo in applists keeps a ViewHolder filled by bindAppList.
 * Download callbacks, package broadcasts and score events find their row by URL, package name or
 * app id and update its widgets. initView must run before initData, and appDetialDao must exist
 * before it, because binding and parsing use both.
 */
package home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.TaskDetailHandler;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.analytics.MobclickAgent;

import common.bean.ScreenUtil;
import common.data.dao.BaseAppDetialDao;
import common.data.dao.TopAppListDao;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.AddUserScoreAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonDialog;
import common.ui.view.ImageFileCache;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.view.ExchangDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity owning the task list, its download observer, package receiver and score event listener;
 * the observer and receiver are released in onDestroy.
 */
public class TaskDetailActivity extends BaseActivity {

	private DownloadManager downloadMgr;
	private AppInstallReceiver installReceiver;
	private DownloadObserver observer;

	/**
	 * Kept so the retry dialog can execute the same request again.
	 */
	private HttpFuture queryTaskAppFuture;
	ViewGroup vgAppList;
	/**
	 * Rows in display order; every lookup method does a linear scan of this list and returns the
	 * first match.
	 */
	List<AppInfo> applists = new ArrayList<AppInfo>();
	TopAppListDao topDao;
	private BaseAppDetialDao appDetialDao;

	private CommonDialog retryDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail_activity);

		// Created before initData because getItemInfos calls saveApps, which writes through this
		// DAO.
		appDetialDao = new BaseAppDetialDao(this);
		initView();
		initData();

		// The observer is removed in onDestroy so the manager no longer calls back into this
		// activity or its views.
		downloadMgr = DownloadManager.getInstance(this);
		observer = new DownloadObserver() {

			@Override
			public void onSuccess(DownloadAttachment attach) {

				// Only HOTAPP downloads belong to these rows; the row is found by URL, and a URL
				// not in applists is ignored.
				if (DownloadType.HOTAPP == attach.type) {
					AppInfo info = getAppInfoByUrl(attach.url);
					if (info != null) {
						info.holder.downloadProgress.setVisibility(View.INVISIBLE);
						info.holder.optCom.setText(R.string.common_button_install);
					}
				}

			}

			@Override
			public void onFailed(DownloadAttachment attach) {

				if (DownloadType.HOTAPP == attach.type) {

					AppInfo info = getAppInfoByUrl(attach.url);
					if (info != null) {
						info.holder.downloadProgress.setVisibility(View.INVISIBLE);
						// Progress is reset so a later retry starts the bar from zero.
						info.holder.downloadProgress.setProgress(0);
						info.holder.optCom.setText(R.string.common_button_download);
						String message ="应用下载失败";
						Toast.makeText(TaskDetailActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onDownloading(DownloadAttachment attach) {

				if (DownloadType.HOTAPP == attach.type) {

					AppInfo info = getAppInfoByUrl(attach.url);
					if (info != null) {
						info.holder.downloadProgress.setProgress(attach.progress);
					}
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				if (DownloadType.HOTAPP == attach.type) {
					getAppInfoByUrl(attach.url);
				}

			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				if (DownloadType.HOTAPP == attach.type) {
					getAppInfoByUrl(attach.url);
				}

			}

		};
		downloadMgr.setDownloadObserver(observer);

		installReceiver = new AppInstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		filter.setPriority(-400);
		registerReceiver(installReceiver, filter);

		registerEvent();

	}

	private void initView() {
		vgAppList = (ViewGroup) findViewById(R.id.task_detail_list);

		TextView tvHead = (TextView) findViewById(R.id.common_title_name_tv);

		tvHead.setText(R.string.task_detail_title);

		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void initData() {
		topDao = new TopAppListDao(this);
		// Cached data is bound at once so the screen is filled before the network reply; with no
		// cache getItemInfos returns an empty list and no rows appear.
		ArrayList<AppInfo> apps = getItemInfos(topDao.getAppListData(Global.mAccount));
		applists.clear();
		applists.addAll(apps);
		bindAppList();

		queryTaskAppFuture = new HttpFuture.Builder(this, "POST").setUrl("http://203.0.113.29:8080/wanku/client_api.htm")
				.setHandler(TaskDetailHandler.class).setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						String response = (String) result.getAttach();
						JSONObject rspJson = null;
						try {
							if (StringUtil.isNotBlank(response)) {
								rspJson = new JSONObject(response);
							}
							// Retcode 100 replaces both the cache and the rows; 101 keeps what is
							// shown; any other reply, or a missing body, leads to the retry dialog
							// only when no cached list exists.
							if (rspJson != null && rspJson.getInt("Retcode") == 100) {
								String appList = rspJson.getJSONObject("Body").getString("appList");
								topDao.setAppListData(appList, Global.mAccount);
								ArrayList<AppInfo> apps = getItemInfos(appList);
								applists.clear();
								applists.addAll(apps);
								bindAppList();
							} else if (rspJson != null && rspJson.getInt("Retcode") == 101) {
								// nothing to update
							} else {
								String lastDate = topDao.getAppListData(Global.mAccount);
								if (Util.isEmpty(lastDate)) {
									showRetryDialog();
								}
							}

						} catch (Exception e) {

							LenjoyLog.e("ERROR", e.getMessage(), e);
							// A parse failure keeps cached rows visible and only asks for a retry
							// when there is nothing to show.
							if (Util.isEmpty(topDao.getAppListData(Global.mAccount))) {
								showRetryDialog();
							}
						}

					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						String lastDate = topDao.getAppListData(Global.mAccount);
						if (Util.isEmpty(lastDate)) {
							showRetryDialog();
						}

					}

				}).create();
		queryTaskAppFuture.execute();

	}

	private void showRetryDialog() {
		// Skipped while the activity is finishing; the dialog is built once and reused, and the
		// isShowing check stops a second failure from stacking another copy.
		if (!isFinishing()) {
			if (retryDialog == null) {
				retryDialog = CommonDialog.newBuilder(this).setTitle(R.string.play_flow)
						.setMessage(R.string.point_trans_load_fail)
						.setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Re-executes the stored future, so the same listener handles the
								// retry's reply.
								queryTaskAppFuture.execute();
							}

						}).setPositiveButton(R.string.common_button_back, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).create();
			}
			if (!retryDialog.isShowing()) {
				retryDialog.show();
			}
		}
	}

	/**
	 * Shared click handler for every row's action label; the row's AppInfo comes from the tag set
	 * in bindAppList.
	 */
	private View.OnClickListener downLoadButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final AppInfo downinfo = (AppInfo) v.getTag();
			final String appSavePath = CommonUtil.getWritePath(apkFileName(downinfo.appName));
			final TextView getClickText = (TextView) v;
			CommonNetMgr mgr = CommonNetMgr.getInstance(TaskDetailActivity.this);
			// The action runs only from onConnected, after the network manager reports a
			// connection.
			mgr.start(new CommonNetMgr.NetCallback() {

				@Override
				public void onConnected() {
					// The branch is chosen from the label's current text, which updateAppStatus
					// and the branches below set; a label matching no branch does nothing.
					if (getClickText.getText().equals("下载")) {
						downinfo.holder.downloadProgress.setVisibility(View.VISIBLE);
						downinfo.holder.downloadProgress.setProgress(0);
						downinfo.holder.optCom.setText(R.string.common_button_cancel);
						DownloadAttachment attach = new DownloadAttachment();
						attach.appName = downinfo.appName;
						attach.url = downinfo.appUrl;
						attach.type = DownloadType.HOTAPP;
						attach.path = appSavePath;

						attach.appID = downinfo.appID;
						attach.icon = downinfo.appIcon;
						attach.packageName = downinfo.packageName;

						downloadMgr.download(attach);
						MobclickAgent.onEvent(TaskDetailActivity.this, "downloadClick");
					} else if (getClickText.getText().equals("取消")) {
						downinfo.holder.downloadProgress.setVisibility(View.INVISIBLE);
						downinfo.holder.optCom.setText(R.string.common_button_download);
						downinfo.holder.downloadProgress.setProgress(0);
						// The cancel request carries only name, URL and type, with no save path.
						DownloadAttachment attach = new DownloadAttachment();
						attach.appName = downinfo.appName;
						attach.url = downinfo.appUrl;
						attach.type = DownloadType.HOTAPP;
						downloadMgr.cancel(attach);
					} else if (getClickText.getText().equals("安装")) {
						LenjoyUtil.installApk(TaskDetailActivity.this, appSavePath);

					} else if (getClickText.getText().equals("打开")) {
						LenjoyUtil.launchApp(TaskDetailActivity.this, downinfo.packageName);
						// Score is requested only when the stored detail record's activeStep is 1;
						// the first launch time is recorded before the request is sent.
						BaseAppDetialDao.AppDetialInfo info = appDetialDao.getAppDetialByID(downinfo.appID);
						if (info.activeStep == 1) {
							appDetialDao.updateFirstLaunchTime(downinfo.appID, getCurrentTime());
							addScore(downinfo.appName, downinfo.appID);
						}

					}
				}

			});

		}
	};

	/**
	 * Rebuilds every row from applists; removeAllViews first keeps a refresh from adding duplicate
	 * rows.
	 */
	private void bindAppList() {

		vgAppList.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The single params object is reused by every row and gives each row a 4dp bottom margin.
		lp.setMargins(0, 0, 0, ScreenUtil.dip2px(4.0F));

		for (AppInfo appInfo : applists) {

			View view = View.inflate(this, R.layout.task_detail_activity_item, null);
			view.setLayoutParams(lp);
			view.setTag(appInfo);
			vgAppList.addView(view);
			appInfo.holder.tvAppName = (TextView) view.findViewById(R.id.app_task_name);
			appInfo.holder.tvDownCount = (TextView) view.findViewById(R.id.app_task_downcount);
			appInfo.holder.tvAppScore = (TextView) view.findViewById(R.id.app_task_score);
			appInfo.holder.optCom = (TextView) view.findViewById(R.id.app_task_opt_complete);
			appInfo.holder.downloadProgress = (ProgressBar) view.findViewById(R.id.home_app_detial_download_progress);
			appInfo.holder.tvAppName.setText(appInfo.appName);
			appInfo.holder.tvDownCount.setText(appInfo.downCount + "已下载");
			appInfo.holder.tvAppScore.setText("+" + appInfo.appScore + "酷币");
			AsyncImageView appIconImg = (AsyncImageView) view.findViewById(R.id.app_task_logo);
			// Must run after the holder fields are assigned, because it writes the label into
			// holder.optCom.
			updateAppStatus(appInfo);
			appIconImg.setMemoryCache(ImageMemoryCache.getInstance());
			appIconImg.setFileCache(ImageFileCache.getInstance());
			appIconImg.setImageURI(Uri.parse(appInfo.appIcon));
			appInfo.holder.optCom.setOnClickListener(downLoadButton);
			// The tag lets downLoadButton recover this row's AppInfo from the clicked view.
			appInfo.holder.optCom.setTag(appInfo);

		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(installReceiver);
		downloadMgr.removeDownloadObserver(observer);
	}

	class AppInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// The data string has the form package:<name>, so dropping the first 8 characters
				// leaves the name, e.g. package:com.example.app gives com.example.app.
				String pName = intent.getDataString().substring(8);
				AppInfo info = getAppInfoByPackageName(pName);
				if (info != null) {
					// Recomputes the label from install and file state; packages not in the list
					// are ignored.
					updateAppStatus(info);
				}
			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String pName = intent.getDataString().substring(8);
				AppInfo info = getAppInfoByPackageName(pName);
				if (info != null) {
					updateAppStatus(info);
				}

			}

		}
	}

	/**
	 * Widgets of one row, filled by bindAppList and updated by the download, package and score
	 * callbacks.
	 */
	class ViewHolder {
		public TextView tvAppName;
		public TextView tvDownCount;
		public AsyncImageView appIconImg;
		public TextView optCom;
		public TextView tvAppScore;
		public ProgressBar downloadProgress;
	}

	private class AppInfo {

		public String appIcon;
		public String appName;
		public String INTRO;
		public int downCount;
		public int readydown;
		public String packageName;
		public String appUrl;
		/**
		 * Replaced during parsing by optString, which yields an empty string when APPID is
		 * missing.
		 */
		public String appID = "-1";
		public int appScore;

		public ViewHolder holder = new ViewHolder();
	}

	/**
	 * Sends the score request as type 1; its result comes back through the event registered in
	 * registerEvent, not as a return value, and a send failure is only printed.
	 */
	private void addScore(String appName, String appID) {
		Bundle scoreBundle = new Bundle();
		scoreBundle.putString("account", Global.mAccount);
		scoreBundle.putInt("type", 1);
		scoreBundle.putString("name", appName);
		scoreBundle.putString("appid", appID);
		try {
			sendECPCMD(DefaultConsts.SERVICEACTION_ADD_USER_SCORE, AddUserScoreAction.class.getName(), scoreBundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final String getCurrentTime() {
		return Util.getFormatTime("yyyy-MM-dd HH:mm:ss");
	}

	private void registerEvent() {
		registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, new OnECPEventListener() {
			@Override
			public void onEvent(int arg0, Bundle bundle) throws RemoteException {

				// A row is marked complete only when retcode is 100, add_code is 100 or 103,
				// add_type is 1 as sent by addScore, and the added score is above zero.
				if (bundle.getInt("retcode") == 100) {

					int code = bundle.getInt("add_code");
					final int addScore = bundle.getInt("add_add_score");
					int type = bundle.getInt("add_type");
					String appId = bundle.getString("app_id");
					final String appName = bundle.getString("app_name");
					if ((code == 100 || code == 103) && type == 1 && addScore > 0) {
						AppInfo downinfo = getAppInfoByAppId(appId);
						if (downinfo != null) {
							// Setting readydown to 1 makes any later updateAppStatus call keep the
							// complete label for this row.
							downinfo.readydown = 1;
							downinfo.holder.optCom.setText("已完成");
							ExchangDialog dialog = new ExchangDialog(TaskDetailActivity.this) {

								@Override
								public void setListener(Button ex_confirm, Button cancel, TextView ex_conten, ImageView imageView1) {
									imageView1.setBackgroundResource(R.drawable.kuc_01);
									cancel.setVisibility(View.GONE);
									// The app name is put into HTML as it is, and Html.fromHtml
									// renders the two coloured parts and the line break.
									String title = "<font color='#888888'>成功激活</font><font color='#FFA800'>" + appName + "</font>";

									String msg = title + "<br/>恭喜你获得" + addScore + "酷币";
									ex_conten.setText(Html.fromHtml(msg));
									ex_confirm.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											dismiss();
										}
									});

								}
							};
							dialog.show();

						}

					}

				}

			}
		});
	}

	/**
	 * Parses a JSON array of app objects and saves each one as a detail record. Null or empty
	 * input gives an empty list. Any missing required key or malformed JSON drops the whole list
	 * and returns an empty one, though records already saved by saveApps stay stored.
	 */
	private ArrayList<AppInfo> getItemInfos(String appDatas) {

		LenjoyUtil.getAppUrlSuffix(TaskDetailActivity.this);
		try {

			if (Util.isNotEmpty(appDatas)) {
				ArrayList<AppInfo> list = new ArrayList<AppInfo>();
				JSONArray objArray = new JSONArray(appDatas);
				int length = objArray.length();
				for (int i = 0; i < length; i++) {
					AppInfo info = new AppInfo();
					JSONObject obj = objArray.getJSONObject(i);
					info.appIcon = obj.getString("APPICON");
					info.appName = obj.getString("APPNAME");
					info.downCount = obj.getInt("DOWNCOUNT");
					info.INTRO = obj.getString("INTRO");
					info.readydown = obj.getInt("READYDOWN");
					info.packageName = obj.getString("PACKAGENAME");
					info.appUrl =obj.getString("APPURL");
					info.appID = obj.optString("APPID");
					info.appScore = obj.getInt("SCORE");

					list.add(info);
					saveApps(info);
				}
				return list;

			}

		} catch (Exception e) {
			LenjoyLog.e("back", e.getMessage(), e);
		}

		return new ArrayList<TaskDetailActivity.AppInfo>();
	}

	/**
	 * Stores the app's detail record with activeStep 3 when readydown is 1. It is 0 when the app
	 * is not installed but its APK file exists, and -1 otherwise, including every installed app.
	 */
	protected void saveApps(AppInfo info) {
	
		BaseAppDetialDao.AppDetialInfo detailInfo = new BaseAppDetialDao.AppDetialInfo();
		detailInfo.appID = info.appID;
		detailInfo.appDesc = info.INTRO;
		detailInfo.appBigIcons = "";
		detailInfo.appName =info.appName;
		detailInfo.appDownloadPath = "";
		detailInfo.appIcon = info.appIcon;
		detailInfo.appPackageName = info.packageName;
		detailInfo.addScore = info.appScore;
		String appSavePath = CommonUtil.getWritePath(apkFileName(info.appName));
		boolean installed = LenjoyUtil.checkAppInstalled(this, info.packageName);
		if (info.readydown == 1) {
			detailInfo.activeStep = 3;
		} else if (!installed && new File(appSavePath).exists()) {
			detailInfo.activeStep = 0;
		} else {
			detailInfo.activeStep = -1;
		}
		appDetialDao.addAppDetialInfo(detailInfo);
	}

	/**
	 * Returns the first row whose URL equals the given one, or null when none does.
	 */
	private AppInfo getAppInfoByUrl(String url) {

		for (AppInfo appInfo : applists) {

			if (appInfo.appUrl.equals(url)) {
				return appInfo;
			}

		}
		return null;
	}

	private AppInfo getAppInfoByPackageName(String packageName) {

		for (AppInfo appInfo : applists) {

			if (appInfo.packageName.equals(packageName)) {
				return appInfo;
			}

		}

		return null;
	}

	private AppInfo getAppInfoByAppId(String appId) {

		for (AppInfo appInfo : applists) {

			if (appInfo.appID.equals(appId)) {
				return appInfo;
			}

		}

		return null;
	}

	/**
	 * getName keeps only the last path segment, so an app name with separators still maps to a
	 * file in the write directory, e.g. a/b gives b.apk.
	 */
	private static String apkFileName(String appName) {
		return new File(appName + ".apk").getName();
	}

	/**
	 * Decides the label in order: readydown 1 gives the complete label. Otherwise, an app that is
	 * not installed with no APK file gives download, and one that is not installed with the APK
	 * present gives install. Any installed app gives open, e.g. readydown 0, installed true gives
	 * open whether or not the file exists.
	 */
	private void updateAppStatus(AppInfo appInfo) {
		final String appSavePath = CommonUtil.getWritePath(apkFileName(appInfo.appName));
		boolean installed = LenjoyUtil.checkAppInstalled(TaskDetailActivity.this, appInfo.packageName);
		if (appInfo.readydown == 1) {
			appInfo.holder.optCom.setText("已完成");
		} else if (!installed && !new File(appSavePath).exists()) {
			appInfo.holder.optCom.setText("下载");

		} else if (!installed && new File(appSavePath).exists()) {
			appInfo.holder.optCom.setText("安装");
		} else {
			appInfo.holder.optCom.setText("打开");
		}
	}

}
