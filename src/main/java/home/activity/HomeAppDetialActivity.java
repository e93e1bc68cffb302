/*
 * Shows one app's details and lets the user download, install or cancel its APK. onCreate reads
 * intent extras, but a stored BaseAppDetialDao record for app_id takes priority, and a later
 * service query can overwrite the text. The gallery's ImageAdapter loads each screenshot from disk
 * through setAppIcon or asks the service to download it, and the UPDATEUI_DOWNLOAD_DETIAL_ICON
 * event then paints the downloaded bitmap. The button state comes from the
 * DownloadManager.downloadMap entry for appUrl or from an existing APK file, and an observer
 * filtered to this app updates progress. onDestroy removes the observer and recycles the decoded
 * bitmaps.
 */
package home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;
import common.data.dao.BaseAppDetialDao;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.HttpAppDetialIconDownloadAction;
import common.logic.external.http.QueryAppDetailAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;
import java.util.ArrayList;

public class HomeAppDetialActivity extends BaseActivity{
	/**
	 * Holds every bitmap decoded for the gallery so that onDestroy can recycle them. A bitmap is
	 * added on each successful decode, so a view bound again adds another one.
	 */
	private ArrayList<Bitmap> images = new ArrayList<Bitmap> ();
	private ImageAdapter adapter;
	/**
	 * Key into ImageMemoryCache; the small icon is shown only if it is already cached there.
	 */
	private String smallIconkey;
	/**
	 * Screenshot URLs from the intent, replaced by the stored record when one exists. The
	 * query-result listener fills the gallery only while this is null or empty.
	 */
	private String[] bigIcons;
	private String appName;
	private String appDesc;
	private String appUrl;
	private String appID;
	private int rating;
	private int appSize;
	private int appCnt;
	/**
	 * fatherIndex and childIndex are copied unchanged into each DownloadAttachment.
	 */
	private int fatherIndex;
	private int childIndex;
	/**
	 * Raw int from the intent, turned into a DownloadType both for filtering observer events and
	 * for new attachments.
	 */
	private int downloadType;
	private int appScore;
	private Gallery list;
	private ImageView smallIconImg;

	private DownloadManager downloadMgr;
	private DownloadObserver observer;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_app_detial);

		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final TextView appNameTxt = (TextView) findViewById(R.id.home_app_detial_appname);
		final RatingBar ratingBar = (RatingBar) findViewById(R.id.home_app_detial_rating);
		final TextView appNumTxt = (TextView) findViewById(R.id.home_app_detial_num);
		final TextView appDescTxt = (TextView) findViewById(R.id.home_app_detial_desc);
		smallIconImg = (ImageView) findViewById(R.id.home_app_detial_smallicon);
		list = (Gallery) findViewById(R.id.home_app_detial_bigicons);
		final TextView bigIconTxt = (TextView) findViewById(R.id.home_app_detial_icondesc);

		Intent intent = getIntent();
		if(intent != null) {
			appName = intent.getStringExtra("app_name");
			rating = intent.getIntExtra("app_rating", 0);
			appSize = intent.getIntExtra("app_size", 0);
			appCnt = intent.getIntExtra("download_cnt", 0);
			appScore = intent.getIntExtra("app_score", 0);
			appDesc = intent.getStringExtra("app_desc");
			smallIconkey = intent.getStringExtra("small_icon");
			bigIcons = intent.getStringArrayExtra("big_icon");
			appUrl = intent.getStringExtra("app_downurl");
			appID = intent.getStringExtra("app_id");
			fatherIndex = intent.getIntExtra("father_index", 0);
			childIndex = intent.getIntExtra("child_index", 0);
			downloadType = intent.getIntExtra("download_type", DownloadType.UNKNOWN.getValue());

			// The adapter starts with null icons, so getCount returns 0 until setIcons is called.
			adapter = new ImageAdapter(this,null);
			list.setAdapter(adapter);

			ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
			Bitmap bm = imageChche.get(smallIconkey);
			if(bm !=null) {
				smallIconImg.setImageDrawable(new BitmapDrawable(bm));
			}


			BaseAppDetialDao dao = new BaseAppDetialDao(this);
			// A stored record, when present, wins over every value passed in the intent.
			BaseAppDetialDao.AppDetialInfo info = dao.getAppDetialByID(appID);
			if(info!=null) {
				appNameTxt.setText(info.appName);
				// parseFloat throws on a null or non-numeric star value, and nothing here catches
				// it.
				ratingBar.setRating(Float.parseFloat(info.appStar));
				appNumTxt.setText("下载"+info.appCnt+"次 | "+info.appSize+"M");
				if(Util.isNotEmpty(info.appDesc)) {
					appDescTxt.setText(info.appDesc);
				}

				// Strips brackets and quotes from array-like text and then splits on commas, so
				// ["a.png","b.png"] becomes two entries. Empty text or [] gives a zero-length
				// array, which hides the gallery.
				String iconStr = info.appBigIcons.replace("[","").replace("]","").replace("\"", "");
				bigIcons = iconStr.trim().length() == 0 ? new String[0] : iconStr.split(",");
				if(bigIcons != null && bigIcons.length != 0) {
					bigIconTxt.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					adapter.setIcons(bigIcons);
					adapter.notifyDataSetChanged();
					// Starts in the middle of the gallery; with 5 icons the selection is position
					// 2.
					list.setSelection(bigIcons.length/2);
				} else {
					bigIconTxt.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			} else {
				appNameTxt.setText(appName);
				ratingBar.setRating(rating);
				String value = null;
				// Size in bytes is truncated to whole units: 1536 gives 1KB, and 3,500,000 gives
				// 3M. The stored-record branch instead appends M to its size string as is.
				if(appSize < 1024) {
					value =appSize+"B";
				} else if(appSize < 1024 * 1024) {
					value =((int)(appSize/1024f))+"KB";
				} else {
					value =((int)(appSize/1024f/1024f))+"M";
				}	 
				appNumTxt.setText("下载"+appCnt+"次 | "+value);
				if(Util.isNotEmpty(appDesc)) {
					appDescTxt.setText(appDesc);
				}

				if(bigIcons != null && bigIcons.length != 0) {
					bigIconTxt.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					adapter.setIcons(bigIcons);
					adapter.notifyDataSetChanged();
					list.setSelection(bigIcons.length/2);
				} else {
					bigIconTxt.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}


			final TextView failTxt = (TextView) findViewById(R.id.home_app_detial_fail);
			final TextView downloadTxt = (TextView) findViewById(R.id.home_app_detial_download);
			final LinearLayout progressRoot = (LinearLayout) findViewById(R.id.home_app_detial_progress_root);
			final TextView txtProgress = (TextView) findViewById(R.id.home_app_detial_txt_progress);
			final ProgressBar downloadProgress = (ProgressBar) findViewById(R.id.home_app_detial_download_progress);

			// Shared manager; the observer registered below is removed again in onDestroy.
			downloadMgr = DownloadManager.getInstance(this);
			observer = new DownloadObserver() {

				@Override
				public void onSuccess(DownloadAttachment attach) {
					// The manager reports every download to this observer, so only events whose
					// type and URL match this app pass this check.
					if(!(DownloadType.valueOf(downloadType) == attach.type && attach.url.equals(appUrl))) {
						return;
					}

					// On success the button switches to install, and the rating and counts that
					// were hidden during download reappear.
					progressRoot.setVisibility(View.INVISIBLE);
					downloadTxt.setText(R.string.common_button_install);
					downloadTxt.setTextColor(getResources().getColor(R.color.common_color_blue));
					downloadTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_app_download_icon, 0, 0);
					ratingBar.setVisibility(View.VISIBLE);
					appNumTxt.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailed(DownloadAttachment attach) {
					if(!(DownloadType.valueOf(downloadType) == attach.type && attach.url.equals(appUrl))) {
						return;
					}
					failTxt.setVisibility(View.VISIBLE);
				}

				@Override
				public void onDownloading(DownloadAttachment attach) {
					if(!(DownloadType.valueOf(downloadType) == attach.type && attach.url.equals(appUrl))) {
						return;
					}
					// Progress is drawn only while the manager still tracks this URL in
					// downloadMap.
					if(!DownloadManager.downloadMap.containsKey(attach.url)) {
						return;
					}

					LenjoyLog.e("back", "----------onDownloading:\t" + attach.progress);
					downloadProgress.setProgress(attach.progress);
					txtProgress.setText(attach.progress+"%");
				}

				@Override
				public void onDownload(DownloadAttachment attach) {
					if(!(DownloadType.valueOf(downloadType) == attach.type && attach.url.equals(appUrl))) {
						return;
					}

				}

				@Override
				public void onDownloadEnd(DownloadAttachment attach) {
					if(!(DownloadType.valueOf(downloadType) == attach.type && attach.url.equals(appUrl))) {
						return;
					}
				}
			};

			downloadMgr.setDownloadObserver(observer);

			// getName keeps only the last path segment, so an appName of x/y gives y.apk, and a
			// null appName gives null.apk.
			final String path = CommonUtil.getWritePath(new File(appName+".apk").getName());

			// Picks the initial button state: a tracked status of 0 or 1 shows progress with
			// cancel, and status 3 shows the same plus the failure text. Otherwise an existing APK
			// file shows install, and anything else shows download.
			DownloadAttachment attach = DownloadManager.downloadMap.get(appUrl);
			if(attach != null && (attach.status == 0 || attach.status == 1)) {
				downloadTxt.setVisibility(View.VISIBLE);
				downloadTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_app_download_cancel, 0, 0);
				downloadTxt.setTextColor(getResources().getColor(R.color.common_color_red));
				downloadTxt.setText(R.string.common_button_cancel);

				ratingBar.setVisibility(View.INVISIBLE);
				appNumTxt.setVisibility(View.INVISIBLE);

				progressRoot.setVisibility(View.VISIBLE);
				failTxt.setVisibility(View.INVISIBLE);

				downloadProgress.setProgress(attach.progress);
				txtProgress.setText(attach.progress+"%");
			} else if(attach != null && attach.status == 3) {
				downloadTxt.setVisibility(View.VISIBLE);
				downloadTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_app_download_cancel, 0, 0);
				downloadTxt.setTextColor(getResources().getColor(R.color.common_color_red));
				downloadTxt.setText(R.string.common_button_cancel);

				ratingBar.setVisibility(View.INVISIBLE);
				appNumTxt.setVisibility(View.INVISIBLE);

				progressRoot.setVisibility(View.VISIBLE);
				failTxt.setVisibility(View.VISIBLE);

				downloadProgress.setProgress(attach.progress);
				txtProgress.setText(attach.progress+"%");
			} else if(new File(path).exists()) {
				downloadTxt.setVisibility(View.VISIBLE);
				downloadTxt.setText(R.string.common_button_install);
				downloadTxt.setTextColor(getResources().getColor(R.color.common_color_blue));
				downloadTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_app_download_icon, 0, 0);
				ratingBar.setVisibility(View.VISIBLE);
				appNumTxt.setVisibility(View.VISIBLE);

				progressRoot.setVisibility(View.INVISIBLE);
				failTxt.setVisibility(View.INVISIBLE);

				downloadProgress.setProgress(0);
				txtProgress.setText("");
			} else {
				downloadTxt.setVisibility(View.VISIBLE);
				downloadTxt.setText(R.string.common_button_download);
				downloadTxt.setTextColor(getResources().getColor(R.color.common_color_blue));
				downloadTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_app_download_icon, 0, 0);
				ratingBar.setVisibility(View.VISIBLE);
				appNumTxt.setVisibility(View.VISIBLE);

				progressRoot.setVisibility(View.INVISIBLE);
				failTxt.setVisibility(View.INVISIBLE);

				downloadProgress.setProgress(0);
				txtProgress.setText("");
			}

			downloadTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An existing APK is installed at once, with no network check.
					if(new File(path).exists()) {
						LenjoyUtil.installApk(HomeAppDetialActivity.this, path);
						return;
					}

					CommonNetMgr mgr = CommonNetMgr.getInstance(HomeAppDetialActivity.this);
					// Every other click first waits for CommonNetMgr to report a connection. The
					// visibility of the progress row then decides the action: hidden starts a
					// download, shown cancels it.
					mgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							if(progressRoot.getVisibility() == View.INVISIBLE) {
								failTxt.setVisibility(View.INVISIBLE);
								progressRoot.setVisibility(View.VISIBLE);
								downloadTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_app_download_cancel, 0, 0);
								downloadTxt.setTextColor(getResources().getColor(R.color.common_color_red));
								downloadTxt.setText(R.string.common_button_cancel);

								ratingBar.setVisibility(View.INVISIBLE);
								appNumTxt.setVisibility(View.INVISIBLE);

								downloadProgress.setProgress(0);
								txtProgress.setText("");

								// The new attachment carries the target path, and the manager
								// writes the download to it.
								DownloadAttachment attach = new DownloadAttachment();
								attach.appName = appName;
								attach.fatherIndex = fatherIndex;
								attach.childIndex = childIndex;
								attach.url = appUrl;
								attach.type = DownloadType.valueOf(downloadType);
								attach.path = path;
								downloadMgr.download(attach);
							} else {
								failTxt.setVisibility(View.INVISIBLE);
								progressRoot.setVisibility(View.INVISIBLE);
								downloadTxt.setText(R.string.common_button_download);
								downloadTxt.setTextColor(getResources().getColor(R.color.common_color_blue));
								downloadTxt.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_app_download_icon, 0, 0);
								ratingBar.setVisibility(View.VISIBLE);
								appNumTxt.setVisibility(View.VISIBLE);

								downloadProgress.setProgress(0);
								txtProgress.setText("");

								// Cancel builds a fresh attachment with the same URL and type
								// instead of reusing the one in downloadMap.
								DownloadAttachment attach = new DownloadAttachment();
								attach.appName = appName;
								attach.score = appScore;
								attach.fatherIndex = fatherIndex;
								attach.childIndex = childIndex;
								attach.url = appUrl;
								attach.type = DownloadType.valueOf(downloadType);
								downloadMgr.cancel(attach);
							}
						}
					});
				}
			});

			// message_id is the gallery position that setAppIcon sent. Subtracting the first
			// visible position maps it to an on-screen child, and a null child means that item is
			// scrolled off. The bitmap is then kept for recycling but shown only when getView
			// calls setAppIcon again.
			registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOAD_DETIAL_ICON // 下载结束
					,new OnECPEventListener() {

				@Override
				public void onEvent(int arg0, Bundle b) throws RemoteException {
					int position = b.getInt("message_id");
					String iconpath = b.getString("icon_path");
					Bitmap bm = BitmapFactory.decodeFile(iconpath);
					if(bm != null) {
						images.add(bm);
						View view = list.getChildAt(position - list.getFirstVisiblePosition());
						if(view != null) {
							view.setBackgroundDrawable(new BitmapDrawable(bm));
						}
					}
				}
			});
			// Query results overwrite the name, rating, counts and description. The size string
			// gets M appended, and icons are applied only if none are set yet.
			registerECPEvent(DefaultConsts.UPDATEUI_QUERY_APP_DETIAL // 返回详细信息
					,new OnECPEventListener() {

				@Override
				public void onEvent(int arg0, Bundle b) throws RemoteException {
					String appName = b.getString("app_name");
					String appStar = b.getString("app_rating");
					String appCnt = b.getString("download_cnt");
					String appSize = b.getString("app_size");
					String appDesc = b.getString("app_desc");

					appNameTxt.setText(appName);
					ratingBar.setRating(Float.parseFloat(appStar));
					appNumTxt.setText("下载"+appCnt+"次 | "+appSize+"M");
					if(Util.isNotEmpty(appDesc)) {
						appDescTxt.setText(appDesc);
					}

					if(bigIcons == null || bigIcons.length ==0) {
						String iconStr = b.getString("big_icon").replace("[","").replace("]","").replace("\"", "");
						String[] icons = iconStr.trim().length() == 0 ? new String[0] : iconStr.split(",");
						if(icons != null && icons.length != 0) {
							bigIconTxt.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							adapter.setIcons(icons);
							adapter.notifyDataSetChanged();
							list.setSelection(icons.length/2);
						} else {
							bigIconTxt.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						}
					}


				}
			});
			// 监听注册之后再查询, 以免结果先于监听到达
			Bundle bundle = new Bundle();
			// The query is keyed by app_id, and its answer arrives through the
			// UPDATEUI_QUERY_APP_DETIAL listener registered above.
			bundle.putString("app_id", appID);
			sendECPCMD(DefaultConsts.SERVERACTION_QUERY_APP_DETIAL,QueryAppDetailAction.class.getName(), bundle);
		}
	}

	private void setAppIcon(String iconUrl,ImageView view,int position) {
		String s = iconUrl.replace("\\", "");
		String iconname = s.substring(s.lastIndexOf("/")+1);
		String file = CommonUtil.getWritePath(iconname);
		Bitmap bm = BitmapFactory.decodeFile(file);
		if(bm != null) {
			view.setBackgroundDrawable(new BitmapDrawable(bm));
			images.add(bm);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("app_download_key", iconname);
			bundle.putInt("message_id",position);
			bundle.putString("filename", iconname);
			bundle.putString("file_url", s);
			sendECPCMD(DefaultConsts.SERVICEACTION_ICON_DETIAL_DOWNLOAD, HttpAppDetialIconDownloadAction.class.getName(), bundle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the observer is removed, the manager no longer calls into this finished activity;
		// the bitmaps are recycled last.
		downloadMgr.removeDownloadObserver(observer);
		for(Bitmap bm : images) {
			if(bm != null) {
				bm.recycle();
			}
		}
	}

	/**
	 * Supplies one ImageView per screenshot URL in bigIcons; it uses the outer setAppIcon to load
	 * or request each image.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private String[] bigIcons;

		public ImageAdapter(Context context,String[] bigIcons) {
			this.context = context;
			this.bigIcons = bigIcons;
		}

		public void setIcons(String[] bigIcons) {
			this.bigIcons = bigIcons;
		}

		@Override
		public int getCount() {
			return bigIcons == null?0:bigIcons.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is the position itself; callers get no URL from this method.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = null;
			if(convertView==null) {
				view= new ImageView(context);
			} else {
				view = (ImageView) convertView;
			}

			// Each cell is 200 by 300 units scaled by ScreenUtil.scaleDensity, so a factor of 1.5
			// gives 300 by 450 pixels.
			view.setLayoutParams(new Gallery.LayoutParams((int)(200*ScreenUtil.scaleDensity), (int)(300*ScreenUtil.scaleDensity)));
			// trim removes spaces left by the comma split, for example in "a.png, b.png".
			setAppIcon(bigIcons[position].trim(),view,position);
			return view;
		}
	}
}
