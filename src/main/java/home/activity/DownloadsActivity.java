/*
 * Shows the download history kept by DownloadDao as a list where each row's button switches
 * between open, install, downloading and continue. onCreate loads dao.getAll() into downloadData,
 * and MyAdapter renders that list. Three listeners keep it current: a ContentObserver on
 * DownloadDao.uri reloads the list, a DownloadObserver on the shared DownloadManager repaints
 * visible rows during transfers, and a package broadcast receiver redraws rows when apps are
 * installed or removed. Tapping a row's button launches the app, installs the APK, or starts or
 * cancels the download once CommonNetMgr reports a connection. All three listeners are registered
 * in initData and released in onDestroy.
 */
package home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;

import common.download.DownloadAttachment;
import common.download.DownloadDao;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.CommonNetMgr;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Text colour for the install, downloading and continue states; colorOpen is used only for the
	 * open state of installed apps.
	 */
	private int colorDownload;
	private int colorOpen;
	private DownloadDao dao;
	private TextView txtHistoryCount;
	private TextView txtHistoryClear;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Backing list for MyAdapter. PersonObserver refills this same instance in place, so the
	 * adapter keeps reading the current data.
	 */
	private List<DownloadDao.DownItem> downloadData;
	private View contentView;
	/**
	 * Formats megabyte sizes with two decimals, for example 5242880 bytes gives 5.00.
	 */
	private NumberFormat formatter = new DecimalFormat("#0.00");
	public DownloadManager downloadMgr;
	public DownloadObserver observer;
	private AppInstallReceiver installReceiver;
	private PersonObserver personObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads_activity);
		colorDownload = getResources().getColor(
				R.color.common_color_white);
		colorOpen = getResources().getColor(
				R.color.common_color_55_gray);

		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		((TextView) findViewById(R.id.common_title_name_tv))
				.setText(R.string.downloads_title);
		// The dao and the list must exist before initView and initData run, because initData fills
		// downloadData and the adapter reads it.
		dao = new DownloadDao(this);
		downloadData = new ArrayList<DownloadDao.DownItem>();
		initView();
		initData();
	}

	private void initView() {

		contentView = findViewById(R.id.content);
		txtHistoryCount = (TextView) findViewById(R.id.history_count_txt);
		txtHistoryClear = (TextView) findViewById(R.id.history_clear_txt);
		txtHistoryClear.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.downloads_list);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Loads the first snapshot of the history and registers the listeners that onDestroy later
	 * removes.
	 */
	private void initData() {
		personObserver = new PersonObserver(new Handler());
		getContentResolver().registerContentObserver(DownloadDao.uri, true,
				personObserver);
		final List<DownloadDao.DownItem> data = dao.getAll();
		// With no history the whole content area is hidden and the count label is left unset.
		if (data.isEmpty()) {
			contentView.setVisibility(View.GONE);
		} else {
			txtHistoryCount.setText("下载历史(" + data.size() + ")");
			downloadData.addAll(data);
		}
		downloadMgr = DownloadManager.getInstance(this);
		// Each callback finds the row for the attachment's URL among the visible rows only. Rows
		// scrolled off screen are not touched here; getView rebuilds their state from downloadMap
		// when they are bound again.
		observer = new DownloadObserver() {
			@Override
			public void onSuccess(DownloadAttachment attach) {
				View view = getItemView(attach);
				if (view != null) {
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.control.setText("安装");
					holder.control.setTextColor(colorDownload);
					holder.control.setBackgroundResource(R.drawable.install_btn_bg);
				}
			}

			@Override
			public void onFailed(DownloadAttachment attach) {
				View view = getItemView(attach);
				if (view != null) {
					ViewHolder holder = (ViewHolder) view.getTag();
					String appName = "应用下载失败";
					Toast.makeText(DownloadsActivity.this, appName,
							Toast.LENGTH_SHORT).show();
					holder.progressBar.setVisibility(View.INVISIBLE);
					// A true tag on the progress bar marks the row as resumable, so the next tap
					// starts the download instead of cancelling it.
					holder.progressBar.setTag(true);
					holder.control.setText("继续");
					holder.control.setTextColor(colorDownload);
					holder.control.setBackgroundResource(R.drawable.download_btn_bg);
				}
			}

			@Override
			public void onDownloading(DownloadAttachment attach) {
				LenjoyLog.e("back", "----------onDownloading:\t"
						+ attach.progress);
				View view = getItemView(attach);
				if (view != null) {
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(attach.progress);
					holder.control.setText("下载中");
					holder.control.setTextColor(colorDownload);
					holder.control.setBackgroundResource(R.drawable.download_btn_bg);
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				getItemView(attach);
			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				View view = getItemView(attach);
				if (view != null) {
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setTag(true);
					holder.control.setText("继续");
					holder.control.setTextColor(colorDownload);
					holder.control.setBackgroundResource(R.drawable.download_btn_bg);
				}
			}
		};
		downloadMgr.setDownloadObserver(observer);
		
		installReceiver = new AppInstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry package: URIs, so the filter needs this data scheme or they
		// will not match.
		filter.addDataScheme("package");
		filter.setPriority(-400);
		registerReceiver(installReceiver, filter); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases each listener registered in initData so none of them outlives the activity and
		// touches its views.
		downloadMgr.removeDownloadObserver(observer);
		unregisterReceiver(installReceiver);
		getContentResolver().unregisterContentObserver(personObserver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			finish();
			break;
		case R.id.history_clear_txt:
			// The list is not refreshed here; only PersonObserver's onChange reloads downloadData.
			dao.clearHistory();
			break;

		default:
			break;
		}
	}

	/**
	 * Scans only the visible positions for an item whose key equals the attachment URL and maps
	 * the position to a child index. For example, with the first visible position at 3 and a match
	 * at 5, it returns child 2. It returns null when the row is off screen.
	 */
	private View getItemView(DownloadAttachment attach) {
		View childView = null;
		int f = listView.getFirstVisiblePosition();
		int l = listView.getLastVisiblePosition();
		for (int i = f; i <= l; i++) {
			DownloadDao.DownItem item = (DownloadDao.DownItem) adapter
					.getItem(i);
			if (item.key.equals(attach.url)) {
				childView = listView.getChildAt(i - f);
				break;
			}
		}
		return childView;
	}

	/**
	 * The button's tag holds the row position set in getView, which is used to fetch the item and
	 * its holder.
	 */
	View.OnClickListener itemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			final DownloadDao.DownItem item = (DownloadDao.DownItem) adapter
					.getItem(position);
			boolean isInstall = LenjoyUtil.checkAppInstalled(
					DownloadsActivity.this, item.packageName);
			// The clicked row is on screen, so subtracting the first visible position gives its
			// child index.
			View convertView = listView.getChildAt(position
					- listView.getFirstVisiblePosition());
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			if (isInstall) {
				LenjoyUtil.launchApp(DownloadsActivity.this, item.packageName);
			} else {
				File file = new File(item.path);
				// An APK already on disk is installed directly; only a missing file leads to a
				// download or cancel.
				if (file.exists()) {
					LenjoyUtil.installApk(DownloadsActivity.this, item.path);
				} else {
					CommonNetMgr mgr = CommonNetMgr
							.getInstance(DownloadsActivity.this);
					mgr.start(new CommonNetMgr.NetCallback() {
						@Override
						public void onConnected() {
							// The progress bar tag decides the action: true starts or resumes the
							// download and flips the tag to false, while false cancels it and
							// flips the tag back to true.
							boolean isDownload = (Boolean) holder.progressBar
									.getTag();
							if (isDownload) {
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.progressBar.setTag(false);
								holder.control.setText(R.string.common_button_cancel);
								holder.progressBar.setProgress(0);
								holder.control.setBackgroundResource(R.drawable.download_btn_bg);
								// The item's key is the download URL that DownloadManager and
								// getItemView both match on.
								DownloadAttachment attach = new DownloadAttachment();
								attach.appName = item.name;
								attach.url = item.key;
								attach.path = item.path;
								attach.appID = item.appid;
								attach.type = DownloadType.CUSTOMAPP;
								downloadMgr.download(attach);
							} else {
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.progressBar.setTag(true);
								holder.control.setText(R.string.common_button_download);
								holder.progressBar.setProgress(0);
								holder.control.setBackgroundResource(R.drawable.download_btn_bg);
								// Cancelling passes only the name and URL, which identify the
								// transfer to cancel.
								DownloadAttachment attach = new DownloadAttachment();
								attach.appName = item.name;
								attach.url = item.key;
								downloadMgr.cancel(attach);
							}
						}
					});
				}
			}
		}
	};

	/**
	 * Builds each row from downloadData. The row state is chosen in this order: installed, a live
	 * attachment in downloadMap, an APK file on disk, and otherwise resumable.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadData.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated with its holder and click listener attached once. A recycled
			// row is reset to the default icon so the previous app's icon does not linger.
			if (convertView == null) {
				convertView = LinearLayout.inflate(DownloadsActivity.this,
						R.layout.download_app_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.appIcon = (AsyncImageView) convertView
						.findViewById(R.id.download_app_id_icon);
				holder.appIcon.setMemoryCache(ImageMemoryCache.getInstance());
				holder.appIcon.setFileCache(ImageFileCache.getInstance());
				holder.appName = (TextView) convertView
						.findViewById(R.id.download_app_id_name);
				holder.fileSize = (TextView) convertView
						.findViewById(R.id.download_id_filesize);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.download_id_progress);
				holder.control = (TextView) convertView
						.findViewById(R.id.download_app_id_control);
				holder.control.setOnClickListener(itemOnClick);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.appIcon.setImageResource(R.drawable.common_app_default_icon);
			}
			// Refreshed on every bind, because recycled rows move to new positions.
			holder.control.setTag(position);
			DownloadDao.DownItem item = (DownloadDao.DownItem) this
					.getItem(position);
			if (item.icon != null) {
				holder.appIcon.setImageURI(Uri.parse(item.icon));
			}
			// Converts bytes to megabytes, for example 3145728 bytes gives 3.00M.
			float total = item.total / 1024f / 1024f;
			holder.fileSize.setText(formatter.format(total) + "M");
			holder.appName.setText(item.name);
			// A live attachment exists only for URLs the shared manager is tracking; its status
			// overrides the file check below.
			DownloadAttachment attach = downloadMgr.downloadMap.get(item.key);
			boolean isInstall = LenjoyUtil.checkAppInstalled(
					DownloadsActivity.this, item.packageName);
			// Installed apps show open with the bar hidden, and the false tag means a tap launches
			// the app.
			if (isInstall) {
				holder.control.setBackgroundResource(R.drawable.open_btn_bg);
				holder.control.setText("打开");
				holder.control.setTextColor(colorOpen);
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.progressBar.setTag(false);
			} else if (attach != null) {
				holder.control.setTextColor(colorDownload);
				// Status 4 is drawn as install, 0 or 1 as downloading, and 2 or 3 as continue;
				// each case sets the tag itemOnClick later reads.
				if (attach.status == 4) {
					holder.control.setBackgroundResource(R.drawable.install_btn_bg);
					holder.control.setText("安装");
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.progressBar.setTag(true);
				}

				if (attach.status == 0
						|| attach.status == 1) {
					holder.control.setBackgroundResource(R.drawable.download_btn_bg);
					holder.control.setText("下载中");
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setTag(false);
				}

				if (attach.status == 3
						|| attach.status == 2) {
					holder.control.setBackgroundResource(R.drawable.download_btn_bg);
					holder.control.setText("继续");
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setTag(true);
				}
			} else {
				holder.control.setTextColor(colorDownload);
				String path = item.path;
				File file = new File(path);
				// A completed file on disk shows install; itemOnClick sees the file and installs
				// it before the tag matters.
				if (file.exists()) {
					holder.control.setBackgroundResource(R.drawable.install_btn_bg);
					holder.control.setText("安装");
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.progressBar.setTag(false);
				} else {
					holder.control.setBackgroundResource(R.drawable.download_btn_bg);
					holder.control.setText("继续");
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setTag(true);
					// Percent complete is computed in long arithmetic to avoid int overflow on
					// large files. For example, 512000 of 2048000 bytes gives 25. A zero or
					// unknown total shows 0 instead of dividing by zero.
					if (item.downlen > 0 && item.total > 0) {
						holder.progressBar.setProgress((int) (item.downlen
								* 100L / item.total));
					} else {
						holder.progressBar.setProgress(0);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so getView, the observer
	 * callbacks and itemOnClick can reach them.
	 */
	class ViewHolder {
		public AsyncImageView appIcon;
		public TextView appName;
		public TextView fileSize;
		public TextView control;
		public ProgressBar progressBar;
	}

	/**
	 * Created with a Handler made on the main thread in initData, so onChange runs on the UI
	 * thread and can touch views.
	 */
	class PersonObserver extends ContentObserver {
		public PersonObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Reloads the whole history. When it is empty the content is only hidden, and
			// downloadData and the adapter keep their old rows.
			List<DownloadDao.DownItem> data = dao.getAll();
			if (data.isEmpty()) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
				txtHistoryCount.setText("下载历史(" + data.size() + ")");
				downloadData.clear();
				downloadData.addAll(data);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * An install or removal changes what checkAppInstalled returns, so the adapter is notified and
	 * getView redraws every visible row's button.
	 */
	class AppInstallReceiver extends BroadcastReceiver 
    {      
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            
            //接收安装广播
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) 
            {
                intent.getDataString().substring("package:".length());
                adapter.notifyDataSetChanged();
            }  
            //接收卸载广播
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) 
            {
                intent.getDataString().substring("package:".length());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
