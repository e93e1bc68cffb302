/*
 * Pages through a list of wallpapers received in the launching Intent and lets the user set one as
 * the desktop wallpaper, download its original, share it or toggle its saved state. When the pager
 * creates a page whose entry lacks a downUrl, the page fetches full details over HTTP. The parsed
 * result replaces the list entry, and its image is loaded into the pager child tagged with that
 * index. currentDetail follows the selected page through showWallpaper, and the action buttons do
 * nothing until that entry has a downUrl. Download progress goes from a worker thread through a
 * Handler that shows toasts on the main thread.
 */
package home.activity;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.AddUserCollectHandler;
import com.android.zjtelecom.lenjoy.handler.GetPicDetailHandler;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import common.consts.SharedStatic;
import common.data.dao.WallpaperCollectDao;
import common.data.preference.LenjoyStatistics;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.ui.view.ImageFileCache;
import common.util.BitmapTools;
import common.util.ImageLoaders;
import common.util.LenjoyLog;
import common.util.ShareUtils;

import home.model.WallPaperInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WallpaperDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager wallpaperPager;
	private WallpaperAdapter adapter;
	private Button mWallpaper;
	private Button mLock;
	/**
	 * The checked state mirrors whether the selected wallpaper is in WallpaperCollectDao. It is
	 * updated on each page change and after each toggle.
	 */
	private RadioButton mCollect;
	/** 壁纸列表 */
	private ArrayList<WallPaperInfo> mWallPapers;
	/** 当前壁纸 */
	private WallPaperInfo currentDetail;
	/**
	 * Built lazily on the first failure and reused afterwards.
	 */
	private CommonDialog retryDialog;
	/** 图片文件缓存 */
	private ImageFileCache fileCache;
	private WallpaperCollectDao collectDao;
	
	private ShareUtils mShareUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_detail_activity);
		collectDao = new WallpaperCollectDao(this);
		initView();
		initDate();
	}

	private void initView() {
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mShareUtils = new ShareUtils();
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(R.string.wallpaper_title);

		mLock = (Button) findViewById(R.id.button_lock);
		mWallpaper = (Button) findViewById(R.id.button_wallpaper);
		mLock.setOnClickListener(this);
		mWallpaper.setOnClickListener(this);
		mCollect = (RadioButton) findViewById(R.id.wallpaper_collect);
		LinearLayout mShare = (LinearLayout) findViewById(R.id.wallpaper_liner_share);
		mShare.setOnClickListener(this);
		LinearLayout len = (LinearLayout) findViewById(R.id.wallpaper_liner_collect);
		len.setOnClickListener(this);

		ImageView iv = (ImageView) findViewById(R.id.imageView_explain);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "玩库手机壁纸有部分资源来源于互联网,图片版权归原作者所有!", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	private void initDate() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// The adapter shares this list, and its entries are replaced one by one as details
			// arrive.
			mWallPapers = intent.getParcelableArrayListExtra("wallPapers");

			fileCache = ImageFileCache.getInstance();

			wallpaperPager = (ViewPager) findViewById(R.id.wallpaper_pager);
			adapter = new WallpaperAdapter();
			wallpaperPager.setAdapter(adapter);
			wallpaperPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					showWallpaper(position);
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// A nonzero index fires onPageSelected through setCurrentItem, and that call is what
			// first sets currentDetail.
			int position = intent.getIntExtra("position", 0);
			wallpaperPager.setCurrentItem(position);
			if (position == 0) {// 如果从第一页进来, viewpager不会主动show一下
				showWallpaper(position);
			}
		}
	}

	/**
	 * Fetches full details for one page. The index goes in as the request data. The listener
	 * expects it back in the Bundle attached to the result, under "position", with the response
	 * body under "response". That returned index, not the parameter, picks the list entry to
	 * update.
	 */
	private void questDetail(Integer position, WallPaperInfo info) {
		String currentDetailUrl = "http://203.0.113.57:8080/downfile/picdetail/" + info.id;
		HttpFuture getPicDetailFuture = new HttpFuture.Builder(this, "GET")
				.setHandler(GetPicDetailHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						Bundle bundle = (Bundle) result.getAttach();
						int position = bundle.getInt("position");
						String body = bundle.getString("response");
						if (!TextUtils.isEmpty(body)) {
							Gson gson = new Gson();
							WallPaperInfo picDetail = gson.fromJson(body,
									WallPaperInfo.class);
							if (picDetail != null) {
								// Replacing the entry means a later instantiateItem for this page
								// finds a downUrl and loads the image directly instead of
								// requesting it again.
								mWallPapers.set(position, picDetail);
								// If the user is still on this page, refreshing currentDetail
								// gives it the downUrl that the action buttons require.
								if (picDetail.id == currentDetail.id) {
									currentDetail = picDetail;
								}
								showPaperDetail(position, picDetail);
							}
						} else {
							// An empty body counts as a failure. The retry dialog appears only if
							// the failed page is the one being viewed and it still has no downUrl,
							// so preloaded neighbouring pages fail silently.
							WallPaperInfo info = mWallPapers.get(position);
							if (currentDetail.id == info.id) {
								if (TextUtils.isEmpty(currentDetail.downUrl)) {
									showRetryDislog();
								}
							}
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						Bundle bundle = (Bundle) result.getAttach();
						int position = bundle.getInt("position");
						WallPaperInfo info = mWallPapers.get(position);
						// The same rule applies as for an empty body: only a viewed page without a
						// downUrl raises the retry dialog.
						if (currentDetail.id == info.id) {
							if (TextUtils.isEmpty(currentDetail.downUrl)) {
								showRetryDislog();
							}
						}
					}
				}).create();
		getPicDetailFuture.setData(position);
		getPicDetailFuture.setUrl(currentDetailUrl);
		getPicDetailFuture.execute();
	}

	private void showWallpaper(Integer position) {
		// Sets the page that the action buttons act on and syncs the saved toggle with the local
		// store.
		currentDetail = mWallPapers.get(position);

		if (collectDao.ifCollect(currentDetail.id + "")) {
			mCollect.setChecked(true);
		} else {
			mCollect.setChecked(false);
		}
	}

	private void showPaperDetail(int position, WallPaperInfo info) {
		int count = wallpaperPager.getChildCount();
		ImageView appIconImg = null;
		// Pages are tagged with their index in instantiateItem, and this loop picks the live child
		// for that index. If the pager has already destroyed the page, the miss is only logged,
		// and the image loads from imageUrl when the page is recreated.
		for (int i = 0; i < count; i++) {
			View view = (View) wallpaperPager.getChildAt(i);
			int tag = (Integer) view.getTag();
			if (tag == position) {
				appIconImg = (ImageView) view;
				break;
			}
		}
		if (null != appIconImg) {
			ImageLoaders.getInstance().displayImage(appIconImg, info.imageUrl,
					R.drawable.wallpaper_default_pic);
		} else {
			LenjoyLog.e("back", "appIconImg is null");
		}
	}

	private void showRetryDislog() {
		if (retryDialog == null) {
			retryDialog = CommonDialog
					.newBuilder(this)
					.setTitle(R.string.home_home_item_wallpaper_title)
					.setMessage("数据加载失败")
					.setNegativeButton(R.string.common_button_retry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Retry requests the viewed wallpaper again, using its current
									// index from indexOf, but only if it still lacks a downUrl.
									if (currentDetail == null
											|| TextUtils
													.isEmpty(currentDetail.downUrl)) {
										questDetail(
												mWallPapers.indexOf(currentDetail),
										           currentDetail);
									}
								}
							})
					.setPositiveButton(R.string.common_button_back,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).create();
		}
		// Skipping an already visible dialog avoids stacking it when several pages fail. Skipping
		// a finishing activity avoids showing a window on a closing screen.
		if (!retryDialog.isShowing() && !isFinishing()) {
			retryDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wallpaper_liner_share:// 分享
			MobclickAgent.onEvent(this, "wallpaper_share");
			// Every action here needs a downUrl, which exists only after the page details have
			// loaded. Until then, the share, wallpaper and download taps still log their analytics
			// event but do nothing else.
			if (null != currentDetail
					&& !TextUtils.isEmpty(currentDetail.downUrl)) {
				shareInfo();
			}
			break;
		case R.id.button_wallpaper:// 设置桌面
			MobclickAgent.onEvent(this, "wallpaper_set_wallpaper");
			if (null != currentDetail
					&& !TextUtils.isEmpty(currentDetail.downUrl)) {
				SetWallPaper();
			}
			break;
		case R.id.button_lock:// 下载
			MobclickAgent.onEvent(this, "wallpaper_download");
			if (null != currentDetail
					&& !TextUtils.isEmpty(currentDetail.downUrl)) {
				SetLockWallPaper();
			}
			break;
		case R.id.wallpaper_liner_collect: {// 收藏
			if (null != currentDetail
					&& !TextUtils.isEmpty(currentDetail.downUrl)) {
				WallpaperCollectDao.CollectInfo info = new WallpaperCollectDao.CollectInfo();
				info.wallpaperID = currentDetail.id + "";
				// smallUrl is stored because the saved-wallpapers grid rebuilds its thumbnails
				// from that field.
				info.wallpaperImg = currentDetail.smallUrl;

				if (collectDao.ifCollect(currentDetail.id + "")) {
					MobclickAgent.onEvent(this, "wallpaper_uncollect");
					// The toggle is unchecked only when the delete reports success.
					if (collectDao.deleteCollectInfo(currentDetail.id + "")) {
						Toast.makeText(getApplicationContext(), "取消收藏",
								Toast.LENGTH_SHORT).show();
						mCollect.setChecked(false);
					}
				} else {
					MobclickAgent.onEvent(this, "wallpaper_collect");
					// 只有收藏时告诉服务器
					addCollect();
					// The server is told before the local insert, whatever the insert's result.
					// The toggle turns on only if the insert succeeds.
					if (collectDao.addCollectInfo(info)) {
						Toast.makeText(getApplicationContext(), "已收藏",
								Toast.LENGTH_SHORT).show();
						mCollect.setChecked(true);
					}
				}
			}
		}
			break;
		}
	}

	/** 设置成桌面 */
	private void SetWallPaper() {
		// Uses the display-size imageUrl, not the original downUrl, and scales it to the
		// WallpaperManager's desired minimum width and height before applying it. An IOException
		// is only printed, so no toast reports that failure.
		ImageLoaders.getInstance().loadImage(currentDetail.imageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Toast.makeText(getApplicationContext(), "壁纸设置失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitMap) {
						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(getApplicationContext());
						try {
							wallpaperManager.setBitmap(BitmapTools.zoomImage(
									bitMap, wallpaperManager
											.getDesiredMinimumWidth(),
									wallpaperManager.getDesiredMinimumHeight()));
							Toast.makeText(getApplicationContext(), "壁纸设置成功",
									Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/** 下载壁纸原图 */
	private void SetLockWallPaper() {
		// Despite the method name, this saves the original image file and does not change the lock
		// screen. Capturing downUrl now keeps the save target fixed even if the user swipes to
		// another page before loading ends.
		final String downUrl = currentDetail.downUrl;
		ImageLoaders.getInstance().loadImage(downUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Toast.makeText(getApplicationContext(), "下载失败请重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap bitMap) {
						// The save starts on a new thread so it runs off the main thread, and its
						// callbacks reach the UI through handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								setBitmap(bitMap, downUrl);
							}
						}).start();

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private void setBitmap(Bitmap bitMap) {
		// Falls back to the viewed wallpaper's downUrl. With nothing selected, the save is
		// skipped.
		setBitmap(bitMap, null != currentDetail ? currentDetail.downUrl : null);
	}

	/**
	 * The file is stored under the given downUrl.
	 */
	private void setBitmap(Bitmap bitMap, String downUrl) {
		// An empty URL skips the save and reports nothing. The listener only posts message codes
		// because it may be called off the main thread, and handler turns those codes into toasts.
		if (!TextUtils.isEmpty(downUrl)) {
			fileCache.downBitmap(getApplicationContext(), downUrl,
					bitMap, new ImageFileCache.OnDownBitmapListener() {

						@Override
						public void onOK() {
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onErr() {
							handler.sendEmptyMessage(1);
						}

						@Override
						public void onStart() {
							handler.sendEmptyMessage(2);
						}
					});
		}
	}

	/**
	 * Created without a Looper argument during field setup on the main thread, so its messages are
	 * handled on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				/** 下载成功 */
				File cacheDir = StorageUtils.getOwnCacheDirectory(
						getApplicationContext(), "/lenjoy/down");
				// The toast shows the directory that StorageUtils resolves for /lenjoy/down under
				// the app's own cache location.
				Toast.makeText(getApplicationContext(), "已下载至：" + cacheDir,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				/** 下载失败 */
				Toast.makeText(getApplicationContext(), "下载失败请重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				/** 开始下载 */
				Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A fire-and-forget POST that carries the wallpaper id. No listener is set, so its outcome
	 * never reaches the user or the local saved state.
	 */
	private void addCollect() {
		new HttpFuture.Builder(this, "POST")
				.setUrl("http://203.0.113.29:8080/wanku/client_api.htm")
				.setData(currentDetail.id)
				.setHandler(AddUserCollectHandler.class).execute();
	}

	/**
	 * Each page is a single ImageView that is also returned as its own key. That is why
	 * isViewFromObject compares by identity and destroyItem removes that object.
	 */
	private class WallpaperAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mWallPapers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			WallPaperInfo info = mWallPapers.get(position);
			ImageView view = (ImageView) LinearLayout.inflate(
					WallpaperDetailActivity.this,
					R.layout.wallpaper_detail_item, null);
			((ViewPager) collection).addView(view);
			// The index tag lets showPaperDetail find this page when its details arrive.
			view.setTag(position);
			// Without a downUrl, the details are fetched first and showPaperDetail sets the image
			// later. Otherwise imageUrl is shown at once.
			if (TextUtils.isEmpty(info.downUrl)) {
				questDetail(position, info);
			} else {
				ImageLoaders.getInstance().displayImage(view, info.imageUrl,
						R.drawable.wallpaper_default_pic);
			}
			return view;
		}
	}
	
	private void shareInfo() {
		String mobile = SharedStatic.user.getString("account");
		mShareUtils.shareInfo(this,
				              currentDetail.shareContent,
				              currentDetail.imageUrl,
				              currentDetail.shareTitle,
							  currentDetail.shareImage,
				              mobile,
				              null);
		LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
		// The SMS share counter goes up every time shareInfo runs, whatever the share helper does.
		stat.setSmsShareStat(stat.getSmsShareStat() + 1);
	}
}
