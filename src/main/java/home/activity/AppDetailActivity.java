/*
 * Shows one app's details and drives its download, install, launch and reward steps through
 * background commands and broadcast events. onCreate registers the event listeners, then initView
 * reads the app ID and detail URL from the launching intent and sends the detail query. The
 * query's reply event fills the fields and calls initDate. initDate reconciles currentStep with
 * the installed package and the saved APK, then redraws the action button and the step indicator.
 * A shared DownloadObserver, a package broadcast receiver and the score reply event each move
 * currentStep forward. onResume can instead refill the fields from the record cached in
 * BaseAppDetialDao.
 */
package home.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.data.dao.BaseAppDetialDao;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.AddUserScoreAction;
import common.logic.external.http.HttpAppDetialIconDownloadAction;
import common.logic.external.http.QueryAppDetailAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonNetProgress;
import common.ui.view.ImageFileCache;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.ShareUtils;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the two buttons of the reward panel; the other views get
 * anonymous listeners in initView.
 */
public class AppDetailActivity extends BaseActivity implements OnClickListener {

	private TextView downloadTxt;
	private TextView appNameTxt;
	private TextView appNumTxt;
	private TextView appCntTxt;
	private TextView appDescTxt;
	private TextView appScoreTxt;
	private ProgressBar downloadProgress;
	private AsyncImageView smallIconImg;
	/**
	 * Registered in registerEvent and unregistered in onDestroy, so it lives exactly as long as
	 * the activity.
	 */
	private AppInstallReceiver installReceiver;
	// 下载路径
	private String appUrl;
	private String appName;
	private String appSize;
	private String appCnt;
	private String appDesc;
	private String smallIcon;
	/**
	 * Built from appName plus ".apk" whenever details load; whether this file exists is the test
	 * for "already downloaded" throughout.
	 */
	private String appSavePath;
	private String packageName;
	private String appID;
	/**
	 * Passed to the detail query as-is; stays null when a scheme link names a host other than the
	 * one accepted in initView.
	 */
	private String mDetail;

	/**
	 * -1:download 0:install 1:active 2,3:finish
	 */
	private int currentStep = -1;
	/**
	 * Reward amount from the detail data; shown in the score label and copied into the cancel
	 * attachment.
	 */
	private int addScore;
	/**
	 * Parsed from a bracketed, quoted, comma-separated string; an empty array when that string
	 * holds no entries.
	 */
	private String[] bigIcons;
	/**
	 * Set once in initView; the observer ignores any attachment whose type differs, because the
	 * download manager is shared.
	 */
	private int downloadType;
	private DownloadManager downloadMgr;
	private DownloadObserver observer;
	private Dialog icondescDialog;
	private BaseAppDetialDao appDetialDao;
	private CommonNetProgress progress;
	/**
	 * 大图
	 */
	private ViewPager mPager;
	/**
	 * Starts with no icons; initDate hands it bigIcons once details arrive.
	 */
	private ImageAdapter adapter;

	private ScrollView contentScrollview;
	/**
	 * Reward panel shown after a score is granted; the back key and the cancel button hide it.
	 */
	private View recordingDlgView;
	private TextView ex_title;
	private TextView ex_conten;
	private Button ex_confirm;
	private Button cancel;

	private ShareUtils mShareUtils;

	/**
	 * Every bitmap decoded for the pager is kept here so onDestroy can recycle them all.
	 */
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_detail_activity);
		// 先注册监听再查询(initView 中发出), 以免结果先于监听到达
		registerEvent();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseAppDetialDao.AppDetialInfo info = null;
		// appDetialDao is only created when the activity had an intent, so without one this lookup
		// is skipped.
		if (appDetialDao != null) {
			info = appDetialDao.getAppDetialByID(appID);
			LenjoyLog.i("back", "AppDetailActivity onResume getAppDetialByID------------");
			LenjoyLog.i("back", "onResume getAppDetialByID packageName:" + packageName);
		}

		if (info != null) {
			appName = info.appName;
			appSize = info.appSize;
			appCnt = info.appCnt;
			appDesc = info.appDesc;
			smallIcon = info.appIcon;
			// Example: the stored text ["a.png","b.png"] becomes a.png,b.png and splits into two
			// names; a blank string must map to an empty array because splitting it would give one
			// empty name.
			String iconStr = info.appBigIcons.replace("[", "").replace("]", "").replace("\"", "");
			bigIcons = iconStr.trim().length() == 0 ? new String[0] : iconStr.split(",");
			appUrl = info.appDownloadPath;
			appSavePath = CommonUtil.getWritePath(appName + ".apk");
			packageName = info.appPackageName;
			addScore = info.addScore;
			// activeStep may be null, in which case the step already held in memory is kept.
			if (info.activeStep != null) {
				currentStep = info.activeStep;
			}
			initDate();
		} else if (appUrl != null) {
			// 详情已从服务器取得（如从安装界面返回），按当前状态刷新
			initDate();
		} else {
			// Nothing loaded yet; the loading indicator stays until the query reply arrives.
			progress.setVisibility(View.VISIBLE);
			progress.loading(R.string.common_net_progress_loading);
		}

	}

	/**
	 * Timestamp stored with the download time and the first launch time.
	 */
	private final String getCurrentTime() {
		return Util.getFormatTime("yyyy-MM-dd HH:mm:ss");
	}

	private void initView() {

		View view = findViewById(R.id.common_title_return_imgview);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppDetailActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(getString(R.string.home_expertonline_app_detial));
		mShareUtils = new ShareUtils();
		progress = (CommonNetProgress) findViewById(R.id.home_app_detail_netprogress);
		// The spinner is visible and the detail layout hidden until initDate runs.
		progress.setVisibility(View.VISIBLE);

		View appdetailView = findViewById(R.id.home_app_detial_layout);
		appdetailView.setVisibility(View.GONE);
		// The large screenshots live in a dialog, so the pager and its indicator are looked up in
		// the inflated dialog view, not the activity layout.
		icondescDialog = new Dialog(this, R.style.Common_Dialog);
		icondescDialog.setCanceledOnTouchOutside(true);
		View icondescView = LinearLayout.inflate(this, R.layout.app_detail_icondesc_dialog, null);
		icondescDialog.addContentView(icondescView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		appNameTxt = (TextView) findViewById(R.id.home_app_detial_appname);
		appNumTxt = (TextView) findViewById(R.id.home_app_detial_num);
		appCntTxt = (TextView) findViewById(R.id.home_app_detial_cnt);
		appDescTxt = (TextView) findViewById(R.id.home_app_detial_desc);
		appScoreTxt = (TextView) findViewById(R.id.app_detail_score_txt);
		smallIconImg = (AsyncImageView) findViewById(R.id.home_app_detial_smallicon);
		smallIconImg.setMemoryCache(ImageMemoryCache.getInstance());
		smallIconImg.setFileCache(ImageFileCache.getInstance());

		mPager = (ViewPager) icondescView.findViewById(R.id.home_app_detial_bigicons);
		PageIndicator mIndicator = (CirclePageIndicator) icondescView.findViewById(R.id.indicator);
		View icondescBtn = findViewById(R.id.app_detail_icondesc_btn);
		icondescBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				icondescDialog.show();
			}
		});

		recordingDlgView = findViewById(R.id.recording_dlg_view);
		recordingDlgView.setVisibility(View.GONE);
		ex_confirm = (Button) findViewById(R.id.ex_confirm);
		cancel = (Button) findViewById(R.id.cancel);
		ex_title = (TextView) findViewById(R.id.ex_title);
		ex_conten = (TextView) findViewById(R.id.ex_conten);

		cancel.setOnClickListener(this);
		ex_confirm.setOnClickListener(this);
		contentScrollview = (ScrollView) findViewById(R.id.content_scrollview);




		Intent intent = this.getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			// A scheme link carries two path segments, app ID then host; for example a path of
			// /123/h gives appID 123. Any other segment count leaves appID and mDetail null.
			if (uri != null && uri.getScheme().equalsIgnoreCase("wanku")) {
				List<String> paths = uri.getPathSegments();

				if (paths.size() == 2) {
					appID = paths.get(0);
					String hostIP = paths.get(1);
					// 只向商店自己的服务器请求详情；链接里的其他主机不用，走默认详情地址
					if ("203.0.113.10:8080".equals(hostIP))
						mDetail = String.format("http://%s/downfile/detail/%s", hostIP, appID);
				}
			} else {
				appID = intent.getStringExtra("app_id");
				mDetail = intent.getStringExtra("mDetail");
			}

			downloadType = DownloadType.KUAPP.getValue();
			adapter = new ImageAdapter(this, null);
			mPager.setAdapter(adapter);
			mIndicator.setViewPager(mPager);

			appDetialDao = new BaseAppDetialDao(this);
			// The query goes out only now, after registerEvent has already attached the reply
			// listener.
			requestQueryAppDetail();
			downloadTxt = (TextView) findViewById(R.id.home_app_detial_download);
			downloadProgress = (ProgressBar) findViewById(R.id.home_app_detial_download_progress);
			downloadMgr = DownloadManager.getInstance(this);
			observer = new DownloadObserver() {

				@Override
				public void onSuccess(DownloadAttachment attach) {
					// Each callback acts only when the attachment's type and URL match this
					// screen's app, since other screens' downloads report to the same observer.
					if (DownloadType.valueOf(downloadType) == attach.type
							&& attach.url.equals(appUrl)) {
						downloadProgress.setVisibility(View.INVISIBLE);
						downloadTxt.setText(R.string.common_button_install);
						downloadTxt.setBackgroundResource(R.drawable.active_btn_sumbit_bg);
						// Only a fresh download moves the step from -1 to 0; a later step is not
						// pushed back.
						if (currentStep == -1) {
							currentStep = 0;
							checkedStep();
						}
					}
				}

				@Override
				public void onFailed(DownloadAttachment attach) {
					if (DownloadType.valueOf(downloadType) == attach.type
							&& attach.url.equals(appUrl)) {
						String text = "应用下载失败";
						Toast.makeText(AppDetailActivity.this, text, Toast.LENGTH_SHORT)
								.show();

					}

				}

				@Override
				public void onDownloading(DownloadAttachment attach) {
					// Progress is shown only while the manager's downloadMap still holds this URL.
					if (DownloadType.valueOf(downloadType) == attach.type
							&& attach.url.equals(appUrl) && DownloadManager.downloadMap
								.containsKey(attach.url)) {
						LenjoyLog.e("back", "----------onDownloading:\t" + attach.progress);
						downloadProgress.setProgress(attach.progress);
						downloadTxt.setText(attach.progress + "%");
					}
				}

				@Override
				public void onDownload(DownloadAttachment attach) {
					if (DownloadType.valueOf(downloadType) == attach.type
							&& !attach.url.equals(appUrl)) {

					}
				}

				@Override
				public void onDownloadEnd(DownloadAttachment attach) {
					if (DownloadType.valueOf(downloadType) == attach.type
							&& !attach.url.equals(appUrl)) {

					}
				}
			};
			// Removed again in onDestroy so the manager stops calling into a finished activity.
			downloadMgr.setDownloadObserver(observer);

			downloadTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The button has three actions: launch if installed, install if the APK file
					// is present, otherwise start or cancel the download once CommonNetMgr reports
					// a connection.
					if (LenjoyUtil.checkAppInstalled(AppDetailActivity.this, packageName)) {
						LenjoyUtil.launchApp(AppDetailActivity.this, packageName);
						// Step 1 means installed but not yet activated, so the first launch
						// records its time and asks for the reward.
						if (currentStep == 1) {
							// 记录时间
							appDetialDao.updateFirstLaunchTime(appID, getCurrentTime());
							addScore();
						}

					} else {
						if (new File(appSavePath).exists()) {
							LenjoyUtil.installApk(AppDetailActivity.this, appSavePath);

						} else {
							CommonNetMgr mgr = CommonNetMgr.getInstance(AppDetailActivity.this);
							mgr.start(new CommonNetMgr.NetCallback() {

								@Override
								public void onConnected() {
									// The progress bar's visibility is the only download flag
									// here: invisible starts a download, visible cancels it and
									// restores the download label.
									if (downloadProgress.getVisibility() == View.INVISIBLE) {
										downloadProgress.setVisibility(View.VISIBLE);
										downloadTxt.setText(R.string.common_button_cancel);
										downloadProgress.setProgress(0);
										downloadTxt.setBackgroundResource(R.color.common_color_transparent);

										// The attachment carries everything the manager needs to
										// save the file and report back, including the path and
										// package name.
										DownloadAttachment attach = new DownloadAttachment();
										attach.appName = appName;
										attach.url = appUrl;
										attach.icon = smallIcon;
										attach.type = DownloadType.valueOf(downloadType);
										attach.path = appSavePath;
										attach.appID = appID;
										attach.packageName = packageName;

										downloadMgr.download(attach);
										MobclickAgent.onEvent(AppDetailActivity.this,
												"downloadClick");
									} else {
										downloadProgress.setVisibility(View.INVISIBLE);
										downloadTxt.setText(R.string.common_button_download);
										downloadProgress.setProgress(0);
										downloadTxt.setBackgroundResource(R.drawable.active_btn_sumbit_bg);
										// The cancel attachment has no path, package or icon; the
										// manager gets name, score, URL and type only.
										DownloadAttachment attach = new DownloadAttachment();
										attach.appName = appName;
										attach.score = addScore;
										attach.url = appUrl;
										attach.type = DownloadType.valueOf(downloadType);
										downloadMgr.cancel(attach);

									}
								}
							});
						}
					}

				}
			});
		}

	}

	/**
	 * The checks run in a fixed order and each may feed the next. Example: step 2 with the app
	 * removed drops to 0, then with no APK on disk to -1. Example: step 0 with the APK deleted but
	 * the app still installed goes to -1, then -2, which checkedStep skips, leaving the indicator
	 * as it was. A step of -1 with the APK present goes back to 0 and the download time is
	 * recorded.
	 */
	private void initDate() {
		LenjoyLog.i("back", "initDate packageName:" + packageName);
		View appdetailView = findViewById(R.id.home_app_detial_layout);
		appdetailView.setVisibility(View.VISIBLE);

		// 每次进来, 先检测状态
		boolean installed = LenjoyUtil.checkAppInstalled(this, packageName);

		// 如果需要加积分并且检测到安装成功就加分
		if (currentStep == 2) {
			if (installed) {
				// Only the request is sent here; the step changes to 3 when the score reply event
				// confirms it.
				addScore();
			} else {
				// 安装已经被删除
				currentStep = 0;
			}
		}

		if (currentStep == 1) {
			if (!installed) {
				currentStep = 0;
			}
		}

		if (currentStep == 0) {
			if (!new File(appSavePath).exists()) {
				currentStep = -1;
			}
		}

		// 如果下载已经被删除但是已经被安装
		if (currentStep == -1) {
			if (installed) {
				currentStep = -2;
			}
		}

		// 如果下载文件已存在
		if (currentStep == -1) {
			if (new File(appSavePath).exists()) {
				currentStep = 0;
				appDetialDao.updateDownloadTime(appID, getCurrentTime());
			}
		}

		// The URI is handed to AsyncImageView, which uses the memory and file caches set in
		// initView.
		smallIconImg.setImageURI(Uri.parse(smallIcon));

		appNameTxt.setText(appName);
		appNumTxt.setText(appSize + "M");
		appCntTxt.setText(appCnt + "人已下载");

		appScoreTxt.setText(getString(R.string.app_detail_score, addScore));

		if (Util.isNotEmpty(appDesc)) {
			appDescTxt.setText(appDesc);
		}

		// The pager keeps its old pages when the new list is empty.
		if (bigIcons != null && bigIcons.length != 0) {
			adapter.setIcons(bigIcons);
			adapter.notifyDataSetChanged();
		}

		progress.setVisibility(View.GONE);

		// A download the manager already tracks takes priority: status 0, 1 or 3 shows its stored
		// percentage in place of a button label.
		DownloadAttachment attach = DownloadManager.downloadMap.get(appUrl);
		if (attach != null && (attach.status == 0
				|| attach.status == 1)) {
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setProgress(attach.progress);
			downloadTxt.setText(attach.progress + "%");
			downloadTxt.setBackgroundResource(R.color.common_color_transparent);
		} else if (attach != null && attach.status == 3) {
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setProgress(attach.progress);
			downloadTxt.setText(attach.progress + "%");
			downloadTxt.setBackgroundResource(R.color.common_color_transparent);
		} else if (installed) {
			downloadProgress.setVisibility(View.INVISIBLE);
			// Step 1 gets a login label instead of the launch label.
			if (currentStep == 1) {
				downloadTxt.setText("登陆");
			} else {
				downloadTxt.setText(R.string.common_button_launch);
			}
			downloadTxt.setBackgroundResource(R.drawable.active_btn_sumbit_bg);
		} else if (new File(appSavePath).exists()) {
			downloadTxt.setText(R.string.common_button_install);
			downloadProgress.setVisibility(View.INVISIBLE);
			downloadProgress.setProgress(0);
			downloadTxt.setBackgroundResource(R.drawable.active_btn_sumbit_bg);
		} else {
			downloadTxt.setText(R.string.common_button_download);
			downloadProgress.setVisibility(View.INVISIBLE);
			downloadProgress.setProgress(0);
			downloadTxt.setBackgroundResource(R.drawable.active_btn_sumbit_bg);
		}
		// Redrawn last so the indicator reflects the step after all the corrections above.
		checkedStep();
	}

	private void registerEvent() {

		// The icon download reply carries the pager position as message_id, so the bitmap lands on
		// the page that asked for it; if that page view is gone, the bitmap is only kept for
		// recycling.
		registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOAD_DETIAL_ICON, new OnECPEventListener() {

			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				int messageId = bundle.getInt("message_id");
				String srcPath = bundle.getString("icon_path");

				Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
				if (bitmap != null) {
					images.add(bitmap);
					ImageView view = adapter.pageList.get(messageId);
					if (view != null) {
						view.setImageBitmap(bitmap);
					}

				}

			}
		});
		registerECPEvent(DefaultConsts.UPDATEUI_QUERY_APP_DETIAL, new OnECPEventListener() {

			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				// Code 100 means the details arrived; any other code turns the spinner into a
				// retry prompt.
				int code = bundle.getInt("code");
				// 刷新界面
				if (code == 100) {
					progress.setVisibility(View.GONE);
					appName = bundle.getString("app_name");
					appCnt = bundle.getString("download_cnt");
					appSize = bundle.getString("app_size");
					appDesc = bundle.getString("app_desc");
					smallIcon = bundle.getString("small_icon");
					String appBigIcons = bundle.getString("big_icon");

					String iconStr = appBigIcons.replace("[", "").replace("]", "").replace("\"", "");
					bigIcons = iconStr.trim().length() == 0 ? new String[0] : iconStr.split(",");
					appUrl = bundle.getString("app_downurl");
					addScore = bundle.getInt("app_score");
					int step = bundle.getInt("readydown");
					appSavePath = CommonUtil.getWritePath(appName + ".apk");
					packageName = bundle.getString("package_name");
					// 如果服务器返回的是已激活
					if (step == 3) {
						currentStep = step;
					}
					initDate();
				} else {
					progress.loadFail(R.string.common_net_progress_retry);
					progress.setPositiveButton(R.string.common_button_retry,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 如果网络断开此处重试
									CommonNetMgr mgr = CommonNetMgr
											.getInstance(AppDetailActivity.this);
									// The retry waits for connectivity before showing loading
									// again and re-sending the same query.
									mgr.start(new CommonNetMgr.NetCallback() {

										@Override
										public void onConnected() {
											progress.loading(R.string.common_net_progress_loading);
											requestQueryAppDetail();
										}
									});
								}
							});
				}
			}
		});
		registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, new OnECPEventListener() {

			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				int retCode = bundle.getInt("retcode");
				if (retCode == 100) {
					int code = bundle.getInt("add_code");
					int addScore = bundle.getInt("add_add_score");
					int type = bundle.getInt("add_type");
					String id = bundle.getString("app_id");
					// The reward counts only for add codes 100 or 103, type 1 (the type addScore
					// sends), a positive amount and this screen's app ID.
					if ((code == 100
							|| code == 103) && type == 1
							&& addScore > 0 && AppDetailActivity.this.appID.equals(id)) {
						// Only steps 1 and 2 move to 3, so a repeated reply at step 3 does not
						// show the panel again.
						if (currentStep == 1 || currentStep == 2) {
							currentStep = 3;
							checkedStep();

							String ex_titleMsg = "<font color='#888888'>成功激活</font><font color='#FFA800'>"
									+ appName + "</font>";
							ex_title.setText(Html.fromHtml(ex_titleMsg));

							String ex_contenMsg = "恭喜你获得" + addScore + "酷币";
							ex_conten.setText(ex_contenMsg);

							contentScrollview.scrollTo(0, 0);
							recordingDlgView.setVisibility(View.VISIBLE);
							// 显示奖励几个酷币 具体的分享等点击微信分享
							ex_confirm.setTag(bundle);
						}

					}
				}
			}
		});

		// Matches package add and remove broadcasts; the data scheme filter is needed because
		// those intents carry a package: URI.
		installReceiver = new AppInstallReceiver();
		IntentFilter packFilter = new IntentFilter();
		packFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packFilter.addDataScheme("package");
		packFilter.setPriority(-400);
		registerReceiver(installReceiver, packFilter);
	}

	private final void showDialog() {

	}

	/**
	 * Disables all four step views; the step layout must have at least four children.
	 */
	private final void initStepView() {
		ViewGroup stepLayout = (ViewGroup) findViewById(R.id.app_detail_step_layout);
		View step1 = stepLayout.getChildAt(0);
		View step2 = stepLayout.getChildAt(1);
		View step3 = stepLayout.getChildAt(2);
		View step4 = stepLayout.getChildAt(3);
		step1.setEnabled(false);
		step2.setEnabled(false);
		step3.setEnabled(false);
		step4.setEnabled(false);
	}

	/**
	 * Maps steps to child indexes: -1 to 0, 0 to 1, 1 to 2, and 2 or 3 to 3. For example step 0
	 * enables the second child. Values outside -1..3, such as -2, return before any view is reset.
	 */
	private final void checkedStep() {
		if (currentStep < -1 || currentStep > 3)
			return;
		LenjoyLog.i("back", "checkedStep packageName:" + packageName);
		int checkedIndex = 0;
		switch (currentStep) {
			case -1 :
				checkedIndex = 0;
				break;
			case 0 :
				checkedIndex = 1;
				break;
			case 1 :
				checkedIndex = 2;
				break;
			case 2 :
			case 3 :
				checkedIndex = 3;
				break;
		}

		initStepView();
		ViewGroup stepLayout = (ViewGroup) findViewById(R.id.app_detail_step_layout);
		stepLayout.getChildAt(checkedIndex).setEnabled(true);
	}

	/**
	 * Backslashes are stripped and the last path segment becomes the cache file name: x\/y\/a.png
	 * becomes x/y/a.png and a.png. A decodable cached file is shown at once; otherwise a download
	 * command is sent and its reply event fills the page.
	 */
	private void setAppIcon(String srcUrl, final ImageView icon, final int messageId) {
		srcUrl = srcUrl.replace("\\", "");
		final String filenName = srcUrl.substring(srcUrl.lastIndexOf("/") + 1);
		String path = CommonUtil.getWritePath(filenName);
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
			images.add(bitmap);
		} else {
			Bundle b = new Bundle();
			b.putString("app_download_key", filenName);
			b.putInt("message_id", messageId);
			b.putString("filename", filenName);
			b.putString("file_url", srcUrl);
			sendECPCMD(DefaultConsts.SERVICEACTION_ICON_DETIAL_DOWNLOAD,
					HttpAppDetialIconDownloadAction.class.getName(), b);
		}

	}

	/**
	 * Updates the step when the shown package is installed while the screen is open.
	 */
	class AppInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageNames = intent.getDataString();
				// The data string has the form package:a.b, and dropping its first eight
				// characters (package:) leaves a.b.
				packageNames = packageNames.substring(8);
				if (packageNames.equals(packageName)) {
					// Only a downloaded-but-not-installed state (0) moves to installed (1).
					if (currentStep == 0) {
						currentStep = 1;
						checkedStep();
					}

				}
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String packageNames = intent.getDataString();
				packageNames = packageNames.substring(8);

			}

		}

	}

	/**
	 * Unregistering the receiver and observer stops callbacks before the bitmaps they could touch
	 * are recycled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(installReceiver);
		downloadMgr.removeDownloadObserver(observer);
		for (Bitmap bitmap : images) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 加积分请求
	 * 
	 */
	private void addScore() {
		String account = "";
		if(SharedStatic.user == null){
			account = "";
		}else{
			account = SharedStatic.user.getString("account");
		}
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putInt("type", 1);
		bundle.putString("name", appName);
		bundle.putString("appid", appID);
		try {
			sendECPCMD(DefaultConsts.SERVICEACTION_ADD_USER_SCORE,
					AddUserScoreAction.class.getName(), bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mDetail may be null, for example for a scheme link whose host was not accepted.
	 */
	private final void requestQueryAppDetail() {
		String account = "";
		if(SharedStatic.user == null){
			account = "";
		}else{
			account = SharedStatic.user.getString("account");
		}
		Bundle bundle = new Bundle();
		bundle.putString("app_id", appID);
		bundle.putString("account", account);
		bundle.putString("mDetail", mDetail);
		sendECPCMD(DefaultConsts.SERVERACTION_QUERY_APP_DETIAL,
				QueryAppDetailAction.class.getName(), bundle);
	}

	/**
	 * Page views are cached by position in pageList, which the icon reply handler also reads to
	 * find the target view.
	 */
	public class ImageAdapter extends PagerAdapter {

		SparseArray<ImageView> pageList = new SparseArray<ImageView>();

		private Context context;
		private String[] bigIcons;

		public ImageAdapter(Context context, String[] bigIcons) {
			super();
			this.context = context;
			this.bigIcons = bigIcons;
		}

		public void setIcons(String[] bigIcons) {
			this.bigIcons = bigIcons;
		}

		@Override
		public int getCount() {
			// No icons set yet gives zero pages, so the pager shows nothing.
			return bigIcons == null ? 0 : bigIcons.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A cached view is re-added as-is, so each position's image is requested only once.
			ImageView iv = pageList.get(position);
			if (iv == null) {
				iv = new ImageView(this.context);

				// Pages are 200 by 300 units, scaled by the screen density factor.
				iv.setLayoutParams(new Gallery.LayoutParams((int) (200 * ScreenUtil.scaleDensity),
						(int) (300 * ScreenUtil.scaleDensity)));
				iv.setPadding(ScreenUtil.dip2px(5.0F), 0, ScreenUtil.dip2px(5.0F), 0);
				pageList.put(position, iv);
				setAppIcon(bigIcons[position].trim(), iv, position);
			}
			((ViewPager) container).addView(iv, 0);
			return iv;
		}

	}
	
	/**
	 * Handles the reward panel: cancel closes it, confirm shares using the reply bundle stored as
	 * the button's tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			recordingDlgView.setVisibility(View.GONE);
			break;
		case R.id.ex_confirm:

			Bundle bundle = (Bundle) v.getTag();
			// Without a tag the confirm button does nothing and the panel stays open.
			if (bundle != null) {
				String content = bundle.getString("content");

				String shareUrl = bundle.getString("shareUrl");
				String title = bundle.getString("title");
				String account = "";
				if (SharedStatic.user == null) {
					account = "";
				} else {
					account = SharedStatic.user.getString("account");
				}
				String imagePath = "image/app_src_shot_footer.jpg";
				mShareUtils.shareInfo(AppDetailActivity.this, content, shareUrl, title, imagePath,
						account, null);

				// The panel closes when the share helper reports its screenshot is complete, not
				// when the share itself succeeds.
				mShareUtils.setShareListener(new ShareUtils.ShareListener() {

					@Override
					public void onShareSuccess(SHARE_MEDIA arg0) {
					}

					@Override
					public void onScrShotComplete() {
						recordingDlgView.setVisibility(View.GONE);
					}
				});
			}
			break;
		default :
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open reward panel first; only a second press leaves the screen.
		if (recordingDlgView.getVisibility() == View.VISIBLE) {
			recordingDlgView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}
