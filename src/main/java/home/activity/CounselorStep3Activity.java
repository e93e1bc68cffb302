/*
 * Shows a grid of recommended apps for the signed-in account and lets the user download, install
 * or launch each one. It also lets the user send a claim request through the getFlow button.
 * onCreate builds the views, registers four ECP event listeners and sends the app query. Replies
 * arrive later as event bundles whose retcode of 100 takes the success path. DownloadManager
 * reports progress to the observer, which finds the on-screen cell by the attachment's childIndex
 * and updates its ViewHolder. MyAdapter.getView rebuilds each cell from
 * DownloadManager.downloadMap, the installed-package check and whether an apk file exists, while
 * prefDao keeps the claim flags across visits.
 */
package home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.GetCallFlowHttpAction;
import common.logic.external.http.HttpDownloadListIconAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonNetProgress;
import common.util.CommonNetMgr;
import common.util.CommonNetMgr.NetCallback;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.activity.AsyncAction.IsCanCallFlowHttpAction;
import home.activity.AsyncAction.QueryFlowAppHttpAction;
import home.view.AppScoreView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listener fields are assigned at construction, before onCreate runs, so they already exist
 * when onCreate registers them. The labels download, cancel and install are only set at the start
 * of onCreate.
 */
public class CounselorStep3Activity extends BaseActivity implements OnClickListener {
	private CommonNetProgress progress;
	private String mobile;
	private ViewGroup scroll;
	private GridView gridview;
	private BaseAdapter adapter;
	private TextView getFlow;
	private TextView next;
	/**
	 * This is the backing list for MyAdapter. getItemInfos refills it in place, so the adapter
	 * keeps the same reference and only needs notifyDataSetChanged.
	 */
	private ArrayList<AppInfo> appList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button labels are read once here because the observer and the adapter append
		// progress or score text to them.
		download = getString(R.string.common_button_download);
		cancel = getString(R.string.common_button_cancel);
		install = getString(R.string.common_button_install);
		setContentView(R.layout.counselor_step3);
		// initView must run before the query below, because it sets mobile and prefDao; depending
		// on the stored flags it may also send the availability check.
		initView();
		registerECPEvent(DefaultConsts.UPDATEUI_ISCANCALLFLOW, isCanCallFlowlistener);
		registerECPEvent(DefaultConsts.UPDATEUI_GETCALLFLOW, getCallFlowlistener);
		registerECPEvent(DefaultConsts.UPDATEUI_QUERYCOUNSELORAPPS, queryFlowApplistener);
		registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOADLIST_ICON, downloadIconListlistener);
		// The app query is sent whichever state initView chose, including when the account is
		// empty.
		Bundle bundle = new Bundle();
		bundle.putString("account", mobile);
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERYCOUNSELORAPPS, QueryFlowAppHttpAction.class.getName(), bundle);

		downloadMgr = DownloadManager.getInstance(this);
		// Each callback ignores attachments of other download types. Only cells that are currently
		// on screen are updated; the rest are rebuilt by getView when they scroll back in.
		observer = new DownloadObserver() {

			@Override
			public void onSuccess(DownloadAttachment attach) {
				if (attach.type == DownloadType.FUDAO) {
					// Recording the name in the shared downloadApps map makes later labels for
					// this app drop the score suffix.
					AppScoreView.downloadApps.put(attach.appName, attach.appName);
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
				if (attach.type == DownloadType.FUDAO) {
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
				// Progress is shown only while the url is still a key of downloadMap; a progress
				// call for any other url leaves the cell unchanged.
				if (attach.type == DownloadType.FUDAO && DownloadManager.downloadMap.containsKey(attach.url)) {
					View itemView = getItemView(attach);
					if (itemView != null) {
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appStarBar.setVisibility(View.GONE);
						holder.appProgress.setVisibility(View.VISIBLE);
						holder.appProgress.setProgress(attach.progress);
						// For example, progress 42 gives the cancel label followed by (42%).
						holder.appDownloadTxt.setText(new StringBuilder(cancel).append("(").append(attach.progress)
								.append("%)").toString());
					}
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				if (attach.type == DownloadType.FUDAO) {
				}
			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				// Restores the idle look of the cell. The label drops the score suffix when the
				// app is already in downloadApps or the score is zero or negative; for example, a
				// score of 5 gives the download label followed by (+5 and the unit character.
				if (attach.type == DownloadType.FUDAO) {
					LenjoyLog.e("back", "----------onDownloadEnd childIndex:" + attach.childIndex);
					View itemView = getItemView(attach);
					if (itemView != null) {
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appNameTxt.setText(attach.appName);
						holder.appNameTxt.setTextColor(Color.BLACK);
						holder.appStarBar.setVisibility(View.VISIBLE);
						holder.appProgress.setVisibility(View.GONE);

						if (AppScoreView.downloadApps.containsKey(attach.appName) || attach.score <= 0) {
							holder.appDownloadTxt.setText(download);
						} else {

							holder.appDownloadTxt.setText(new StringBuilder(download).append("(+").append(attach.score)
									.append("分)").toString());
						}

					}
				}
			}
		};
		// onDestroy removes this same instance, so the field must keep it.
		downloadMgr.setDownloadObserver(observer);
		receiver = new PackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	private String download;
	private String cancel;
	private String install;
	private DownloadManager downloadMgr;
	private PackageReceiver receiver;
	private DownloadObserver observer;

	/**
	 * Handles the availability check sent from initView or from the retry button. On retcode 100
	 * the grid is shown and the code field decides the outcome: any code other than 100 stores
	 * false and also marks the claim as taken, so later visits land in the disabled-button branch
	 * of initView.
	 */
	private OnECPEventListener isCanCallFlowlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int retcode = bundle.getInt("retcode");

			if (retcode == 100) {
				progress.setVisibility(View.GONE);
				scroll.setVisibility(View.VISIBLE);
				int code = bundle.getInt("code");
				if (code != 100) {
					prefDao.setIsCanCallFlow(false);
					prefDao.setIsGetFlow(true);
					getFlow.setEnabled(false);
				} else {
					prefDao.setIsCanCallFlow(true);
					progress.setVisibility(View.GONE);
					scroll.setVisibility(View.VISIBLE);
					getFlow.setEnabled(true);
				}
			} else {
				// A retcode of -100 selects the network-failure message and any other non-success
				// value the retry message. Either way, the retry button re-sends the check once
				// the network manager reports a connection.
				if (retcode == -100) {
					progress.loadFail(R.string.common_net_progress_fail);
				} else {
					progress.loadFail(R.string.common_net_progress_retry);
				}
				progress.setPositiveButton(R.string.common_button_retry, new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorStep3Activity.this);
						mgr.start(new NetCallback() {

							@Override
							public void onConnected() {
								progress.loading(R.string.common_net_progress_loading);
								Bundle b = new Bundle();
								b.putString("account", mobile);
								sendECPCMD(DefaultConsts.SERVICEACTION_ISCANCALLFLOW,
										IsCanCallFlowHttpAction.class.getName(), b);
							}
						});

					}
				});
			}
		}
	};

	/**
	 * Handles the result of SubmitForm. On success it stores IsGetFlow, so the button stays
	 * disabled on later visits. On failure it re-enables the button and offers a retry that calls
	 * SubmitForm again after connecting.
	 */
	private OnECPEventListener getCallFlowlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int retcode = bundle.getInt("retcode");
			if (retcode == 100) {
				progress.setVisibility(View.GONE);
				prefDao.setIsGetFlow(true);
				CommonUtil.showLongToast(CounselorStep3Activity.this, R.string.play_flow_activity_su_form);
				getFlow.setEnabled(false);

			} else {
				getFlow.setEnabled(true);
				if (retcode == -100) {
					progress.loadFail(R.string.common_net_progress_fail);
				} else {
					progress.loadFail("对不起，流量领取失败，请重试！");
				}
				progress.setPositiveButton(R.string.common_button_retry, new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorStep3Activity.this);
						mgr.start(new NetCallback() {

							@Override
							public void onConnected() {
								SubmitForm();
							}

						});
					}
				});
			}

		}
	};

	/**
	 * Fills appList from the JSON text in result. A non-success retcode leaves the grid as it was.
	 */
	private OnECPEventListener queryFlowApplistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int retcode = bundle.getInt("retcode");
			if (retcode == 100) {
				String appDatas = bundle.getString("result");

				getItemInfos(appDatas);
				adapter.notifyDataSetChanged();

			}
		}
	};
	/**
	 * Completes icon downloads requested by getView. The cell is found from the childIndex sent in
	 * the request, and the file named by app_name is decoded from the write path and cached under
	 * that name so getView finds it next time. When the row is off screen nothing is cached here;
	 * getView decodes the file itself when it next binds that row.
	 */
	private OnECPEventListener downloadIconListlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int fatherIndex = bundle.getInt("app_download_fatherindex");
			int childIndex = bundle.getInt("app_download_childindex");
			DownloadType type = DownloadType.valueOf(bundle.getInt("app_download_type"));
			if (type == DownloadType.FUDAO) {
				// getChildAt takes an index among the visible children, so the adapter position is
				// shifted by the first visible position. For example, position 7 with first
				// visible 4 gives child 3, and an off-screen position gives null.
				View itemView = gridview.getChildAt(childIndex - gridview.getFirstVisiblePosition());

				if (itemView != null) {
					String iconname = bundle.getString("app_name");
					ImageView appIcon = (ImageView) itemView.findViewById(R.id.play_flow_app_child_icon);
					ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
					String file = CommonUtil.getWritePath(iconname);
					Bitmap bm = BitmapFactory.decodeFile(file);
					if (bm != null) {
						appIcon.setBackgroundDrawable(new BitmapDrawable(bm));
						imageChche.put(iconname, bm);
					}
				}
			}
		}
	};

	/**
	 * Sets up the views, then chooses one of four states from the account and the stored flags:
	 * two error messages for an empty account, a disabled button when the claim was already taken,
	 * or an availability check or immediate enable otherwise.
	 */
	private void initView() {
		appList = new ArrayList<AppInfo>();
		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		progress = (CommonNetProgress) findViewById(R.id.home_play_flow_progress);
		scroll = (ViewGroup) findViewById(R.id.play_flow_scroll);
		gridview = (GridView) findViewById(R.id.app_list);
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		getFlow = (TextView) findViewById(R.id.home_get_flow_submit);
		next = (TextView) findViewById(R.id.home_play_flow_submit);
		getFlow.setOnClickListener(this);
		next.setOnClickListener(this);

		getFlow.setEnabled(false);
		// Without a signed-in user the account is the empty string, which leads to one of the two
		// error states below.
		mobile = (null == SharedStatic.user ? "" : SharedStatic.user.getString("account"));
		prefDao = new BasePreferenceDao(this, mobile);
		int type = LenjoyUtil.getImsiType(this);
		// An empty account with IMSI type 3 or 2 shows a different message from other empty
		// accounts; only the second branch also hides the grid.
		if (Util.isEmpty(mobile) && (type == 3 || type == 2)) {
			progress.setVisibility(View.VISIBLE);
			progress.hideLoading(R.string.home_not_ctc_fail);
		} else if (Util.isEmpty(mobile)) {
			progress.setVisibility(View.VISIBLE);
			progress.hideLoading(R.string.home_no_mobile);
			scroll.setVisibility(View.GONE);
		} else if (prefDao.IsGetFlow()) {
			getFlow.setEnabled(false);
		} else {

			// The check is sent only when no earlier check stored true. A stored true shows the
			// grid and enables the button at once, without a request.
			if (!prefDao.IsCanCallFlow()) {
				progress.setVisibility(View.VISIBLE);
				progress.loading(R.string.common_net_progress_loading);
				scroll.setVisibility(View.GONE);
				Bundle b = new Bundle();
				b.putString("account", mobile);
				sendECPCMD(DefaultConsts.SERVICEACTION_ISCANCALLFLOW, IsCanCallFlowHttpAction.class.getName(), b);
			} else {
				scroll.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				getFlow.setEnabled(true);
			}
		}

	}

	private BasePreferenceDao prefDao;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview: {
			finish();
			break;
		}
		case R.id.home_get_flow_submit: {
			CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorStep3Activity.this);
			mgr.start(new NetCallback() {

				@Override
				public void onConnected() {
					SubmitForm();
				}
			});
			break;
		}
		// Opens the next screen with the sum50 extra set to true.
		case R.id.home_play_flow_submit: {
			Intent i = new Intent(this, NewPlayFlowActivity.class);
			i.putExtra("sum50", true);
			startActivity(i);

		}
		default:
			break;
		}
	}

	/**
	 * Shows the loading state and sends the claim request with three empty select fields. The
	 * result arrives in getCallFlowlistener.
	 */
	private void SubmitForm() {
		progress.setVisibility(View.VISIBLE);
		progress.loading(R.string.common_net_progress_loading);
		Bundle bundle = new Bundle();
		bundle.putString("account", mobile);
		bundle.putString("select1", "");
		bundle.putString("select2", "");
		bundle.putString("select3", "");
		sendECPCMD(DefaultConsts.SERVICEACTION_GETCALLFLOW, GetCallFlowHttpAction.class.getName(), bundle);
	}

	/**
	 * Rebuilds appList from a JSON array of app objects; an empty string leaves the list
	 * untouched. APPICON, APPNAME, APPSTAR, APPSIZE, DOWNCOUNT, APPURL and SCORE are read with
	 * getters that throw when a key is missing. The exception is logged and stops the loop, so
	 * entries parsed before it stay in the list.
	 */
	private void getItemInfos(String appDatas) {
		if (Util.isNotEmpty(appDatas)) {
			appList.clear();
			// The suffix is read once per parse rather than once per entry.
			String suffix = LenjoyUtil.getAppUrlSuffix(this);
			try {
				JSONArray objArray = new JSONArray(appDatas);
				for (int i = 0, len = objArray.length(); i < len; i++) {
					AppInfo info = new AppInfo();
					JSONObject obj = objArray.getJSONObject(i);
					info.appIcon = obj.getString("APPICON");
					info.appName = obj.getString("APPNAME");
					info.appStar = obj.getInt("APPSTAR");
					info.appSize = obj.getInt("APPSIZE");
					info.downCount = obj.getInt("DOWNCOUNT");
					// optString yields an empty string when PACKAGENAME is absent, and that empty
					// name is what the installed check then receives.
					info.packageName = obj.optString("PACKAGENAME");
					String url = obj.getString("APPURL");
					// store urls get the device-specific suffix appended
					if (url.startsWith("http://a.10006.co")) {
						info.appUrl = url + suffix;
					} else {
						info.appUrl = url;
					}
					// When the object has no APPID, appID keeps its default of -1; mDetail stays
					// null when APPDETAIL is absent.
					if (obj.has("APPID")) {
						info.appID = obj.getString("APPID");
					}
					if (obj.has("APPDETAIL")) {
						info.mDetail = obj.getString("APPDETAIL");
					}
					info.appScore = obj.getInt("SCORE");

					appList.add(info);
				}
			} catch (Exception e) {
				LenjoyLog.e("back", e.getMessage(), e);
			}
		}
	}

	/**
	 * Only refreshes the grid, because getView re-checks the installed state of every row and
	 * switches the label between launch, install and download. The package name is only logged.
	 */
	class PackageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LenjoyLog.d("back", "PackageReceiver-----------");
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

				String packageName = intent.getDataString();

				adapter.notifyDataSetChanged();
				LenjoyLog.d("back", "install-----------" + packageName);

			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

				String packageName = intent.getDataString();
				adapter.notifyDataSetChanged();
				LenjoyLog.d("back", "uninstall-----------" + packageName);
			}
		}

	}

	@Override
	protected void onDestroy() {

		downloadMgr.removeDownloadObserver(observer);// 此处移除观察者
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * One parsed app entry, filled by getItemInfos and read by getView and the click listeners
	 * through the holder.
	 */
	private class AppInfo {
		public String appID = "-1";
		public String appIcon;
		public String appName;
		public int appStar;
		public int appSize;
		public String appUrl;
		public int appScore;
		public int downCount;
		public String mDetail;
		public String packageName;
	}

	/**
	 * All rows use the FUDAO type and a father index of -1, matching the type filters in the
	 * observer and the icon listener.
	 */
	private class MyAdapter extends BaseAdapter {
		private DownloadType appType = DownloadType.FUDAO;

		@Override
		public int getCount() {

			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LinearLayout.inflate(CounselorStep3Activity.this, R.layout.play_flow_app_child_item,
						null);
				holder = new ViewHolder();
				holder.appDetialLl = (LinearLayout) convertView.findViewById(R.id.play_flow_app_child_item);
				holder.appNameTxt = (TextView) convertView.findViewById(R.id.play_flow_app_child_name);
				holder.appStarBar = (TextView) convertView.findViewById(R.id.play_flow_app_child_star);
				holder.appIconImg = (ImageView) convertView.findViewById(R.id.play_flow_app_child_icon);
				holder.appDownloadTxt = (TextView) convertView.findViewById(R.id.play_flow_app_child_score);
				holder.appProgress = (ProgressBar) convertView.findViewById(R.id.play_flow_app_child_progressbar);
				convertView.setTag(holder);
				// The holder is also set as the tag of the download label, so
				// appDownloadClickListener can read it from the clicked view.
				holder.appDownloadTxt.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AppInfo info = (AppInfo) getItem(position);

			// The key is built from the url, -1 and the row position, and is passed only with the
			// icon request.
			final String key = LenjoyUtil.createAppKey(info.appUrl, -1, position);

			// The lookup is by url, so a running download shows again after recycling or a list
			// reload as long as the url is unchanged.
			DownloadAttachment attach = DownloadManager.downloadMap.get(info.appUrl);

			holder.appDetialLl.setOnClickListener(appDetialLlClickListener);
			holder.info = info;
			holder.fatherIndex = -1;
			holder.position = position;
			holder.downloadType = appType.getValue();
			holder.appType = appType;
			final String path = CommonUtil.getWritePath(apkFileName(info.appName));

			// The states are checked in order. Status 0 or 1 shows progress with a cancel label,
			// and status 3 shows the failure text with progress. After that, an installed package
			// gives launch, an existing apk gives install, and otherwise download with the score
			// suffix unless downloadApps already has the app.
			if (attach != null && (attach.status == 0 || attach.status == 1)) {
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
			} else if (LenjoyUtil.checkAppInstalled(CounselorStep3Activity.this, info.packageName)) {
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
				if (AppScoreView.downloadApps.containsKey(info.appName)) {
					holder.appDownloadTxt.setText(download);
				} else {

					holder.appDownloadTxt.setText(new StringBuilder(download).append("(+").append(info.appScore)
							.append("分)").toString());
				}
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appProgress.setVisibility(View.GONE);
				holder.appStarBar.setText(generateDownloadText(info));
			}

			// The icon name is the part of the URL after the last slash, for example a.png from
			// .../img/a.png, and serves as both the cache key and the file name.
			String iconname = info.appIcon.substring(info.appIcon.lastIndexOf("/") + 1);
			ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
			Bitmap bm = imageChche.get(iconname);
			if (bm != null) {
				holder.appIconImg.setBackgroundDrawable(new BitmapDrawable(bm));
			} else {

				String file = CommonUtil.getWritePath(iconname);
				imageChche.remove(iconname);
				Bitmap bm1 = BitmapFactory.decodeFile(file);
				if (bm1 != null) {
					holder.appIconImg.setBackgroundDrawable(new BitmapDrawable(bm1));
					imageChche.put(iconname, bm1);
				} else {
					// The default icon stays until downloadIconListlistener loads the file. The
					// request is sent with a delay argument of 800 and carries the row position as
					// childIndex, so that listener can find the cell.
					holder.appIconImg.setBackgroundResource(R.drawable.common_app_default_icon);

					Bundle iconBundle = new Bundle();
					iconBundle.putString("app_download_key", key);
					iconBundle.putString("filename", iconname);
					iconBundle.putString("file_url", info.appIcon);
					iconBundle.putInt("app_download_fatherindex", -1);
					iconBundle.putInt("app_download_childindex", position);
					iconBundle.putInt("app_download_type", appType.getValue());
					iconBundle.putString("app_name", iconname);
					iconBundle.putString("imageView", holder.appIconImg.toString());
					sendECPCMDDelay(291, HttpDownloadListIconAction.class.getName(),
							iconBundle, 800);

				}
			}
			holder.appDownloadTxt.setOnClickListener(appDownloadClickListener);
			
			return convertView;
		}

	}

	/**
	 * Counts above 10000 are shown in whole units of ten thousand using integer division. For
	 * example, 25800 becomes 2 followed by the unit character, while exactly 10000 is printed in
	 * full.
	 */
	private String generateDownloadText(AppInfo info) {
		String count;
		if (info.downCount > 10000) {
			count = new StringBuilder().append(info.downCount / 10000).append("万").toString();
		} else {
			count = new StringBuilder().append(info.downCount).toString();
		}
		return getString(R.string.play_flow_download_star, count);
	}

	/**
	 * Replaces the platform separator and '/' with '_' so the name stays a single path segment;
	 * for example, a/b becomes a_b.apk. getView and the download click use the same name, so the
	 * existence check finds the downloaded file.
	 */
	private static String apkFileName(String appName) {
		return appName.replace(File.separatorChar, '_').replace('/', '_') + ".apk";
	}

	/**
	 * Returns null when the attachment's row is off screen, and every caller skips the update in
	 * that case.
	 */
	private View getItemView(DownloadAttachment attach) {

		View itemView = gridview.getChildAt(attach.childIndex - gridview.getFirstVisiblePosition());
		return itemView;

	}

	/**
	 * Opens the detail screen using the row data and indices stored in the clicked view's holder.
	 */
	private OnClickListener appDetialLlClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			Intent intent = LenjoyIntentMgr.getAppDetial(CounselorStep3Activity.this, holder.info.appID,
					holder.info.mDetail, holder.fatherIndex, holder.position, holder.downloadType);
			startActivity(intent);
		}
	};

	/**
	 * The same label acts in four ways, tested in order: launch an installed package, install an
	 * existing apk, start a download when the progress bar is hidden, and otherwise cancel.
	 */
	private OnClickListener appDownloadClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final ViewHolder holder = (ViewHolder) v.getTag();
			final AppInfo info = holder.info;
			final String path = CommonUtil.getWritePath(apkFileName(info.appName));
			if (LenjoyUtil.checkAppInstalled(CounselorStep3Activity.this, info.packageName)) {
				LenjoyUtil.launchApp(CounselorStep3Activity.this, info.packageName);
			} else if (new File(path).exists()) {
				LenjoyUtil.installApk(CounselorStep3Activity.this, path);
			} else if (holder.appProgress.getVisibility() == View.GONE) {
				CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorStep3Activity.this);
				mgr.start(new NetCallback() {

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
						// childIndex is the adapter position, which the observer and getItemView
						// later use to find the cell.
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
				holder.appStarBar.setText(generateDownloadText(info));
				holder.appProgress.setVisibility(View.GONE);

				DownloadAttachment attach = new DownloadAttachment();
				// Once downloadApps has the app, both the restored label and the attachment's
				// score drop the score bonus.
				if (AppScoreView.downloadApps.containsKey(info.appName)) {
					holder.appDownloadTxt.setText(download);
					attach.score = 0;
				} else {

					holder.appDownloadTxt.setText(new StringBuilder(download).append("(+").append(info.appScore)
							.append("分)").toString());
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
	};

	/**
	 * Holds per-cell view references plus the row data the shared click listeners need, since one
	 * listener instance serves every cell.
	 */
	class ViewHolder {
		public LinearLayout appDetialLl;
		public TextView appNameTxt;
		public TextView appStarBar;
		public ProgressBar appProgress;
		public ImageView appIconImg;
		public TextView appDownloadTxt;
		public AppInfo info;
		public int fatherIndex;
		public int position;
		public int downloadType;
		public DownloadType appType;

	}

}
