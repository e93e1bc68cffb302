/*
 * Shows apps from a network box in tabs, one tab per category. onCreate requests a home config and
 * reads the "data" then "lines" objects. It appends the categories of the first "app_center" line,
 * then those of the first "game_center" line, numbering them with a running index that equals
 * their list position. For each category, getCategoryApp fetches its app list into mAppInfos and
 * refreshes that category's fragment. Download events of type FUDAO are routed to the same
 * fragments by fatherIndex. A connectivity receiver, active between onResume and onPause, closes
 * the screen when the box connection drops.
 */
package home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;

import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.system.WifiBox;
import common.ui.activity.BaseFragmentActivity;
import common.util.LenjoyLog;

import home.model.wifibox.AppInfo;
import home.model.wifibox.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiBoxAppActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public DownloadManager downloadMgr;
	public DownloadObserver observer;

	/**
	 * Both the pager adapter and every callback index into this list. A category's id,
	 * attach.fatherIndex and the pager position all refer to the same slot.
	 */
	public ArrayList<Category> categorys;
	private TabPageIndicator mIndicator;
	private AppFragmentAdapter mAdapter;
	private Map<String, String> categoryMap;
	private MyReceiver myReceiver;

	/**
	 * Priority 1000 ranks this receiver ahead of lower-priority receivers for ordered broadcasts
	 * of this action.
	 */
	private void registerDateTransReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		mFilter.setPriority(1000);
		registerReceiver(myReceiver, mFilter);
	}

	@Override
	protected void onResume() {
		// Registration is tied to the resumed state and undone in onPause, so the receiver is
		// never registered twice.
		registerDateTransReceiver();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_box_app_activity);
		this.findViewById(R.id.common_title_return_imgview).setOnClickListener(
				this);

		((TextView) this.findViewById(R.id.common_title_name_tv))
				.setText(R.string.box_wifi_title);

		// The list must exist before the adapter is attached, since getCount reads its size. The
		// pager starts with zero pages until the config response arrives.
		categorys = new ArrayList<Category>();
		
		myReceiver = new MyReceiver();

		ViewPager pager = (ViewPager) findViewById(R.id.app_id_pager);
		mAdapter = new AppFragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);

		mIndicator = (TabPageIndicator) findViewById(R.id.app_id_indicator);
		mIndicator.setViewPager(pager);
		mIndicator.setCurrentItem(0);

		/**
		 * menu转换中文
		 */

		categoryMap = new HashMap<String, String>();
		// Tab titles found as keys here are shown with the mapped text instead, and unknown names
		// are shown unchanged.
		categoryMap.put("热门游戏", "应用专区\u200d");
		categoryMap.put("休闲游戏", "4G专区");
		categoryMap.put("网络游戏", "游戏专区");
		categoryMap.put("天翼推荐", "人气应用");
		categoryMap.put("手机必备", "装机推荐");
		categoryMap.put("热门排行", "精品游戏");
		categoryMap.put("辅导快装", "玩转4G\u200d");

		/**
		 * 获取菜单title
		 */
		String url = "http://203.0.113.8/android_control.php?method=getHomeConfig2Crm";

		new HttpFuture.Builder(this, "GET").setUrl(url)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						byte[] attach = (byte[]) result.getAttach();
						try {
							String response = new String(attach, "UTF-8");

							JSONObject jsonobj = new JSONObject(response);
							jsonobj = jsonobj.getJSONObject("data");
							jsonobj = jsonobj.getJSONObject("lines");

							// The index is shared by both passes, so ids continue across them. For
							// example, three app_center categories get ids 0, 1 and 2, and the
							// first game_center category gets 3, matching their positions in
							// categorys.
							int index = 0;
							Iterator<String> iterator = jsonobj.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								JSONObject subobj = jsonobj.getJSONObject(key);
								String code = subobj.getString("code");
								// The loop breaks after the first line whose code is "app_center",
								// so any later line with that code is ignored.
								if ("app_center".equals(code)) {
									JSONArray jsonarr = subobj
											.getJSONArray("data");
									int len = jsonarr.length();
									for (int i = 0; i < len; i++) {
										JSONObject jsonobj1 = jsonarr
												.getJSONObject(i);
										String categoryName = jsonobj1
												.getString("cateName");
										String categoryUrl = jsonobj1
												.getString("url");

										Category category = new Category(
												index++, categoryName,
												categoryUrl);
										categorys.add(category);
										// The per-category request is started at once, and its
										// callback looks the category up by id in categorys.
										getCategoryApp(category);
									}
									break;
								}

							}

							// The second pass restarts the key iteration, so game categories
							// always follow app categories whatever order the keys come in.
							iterator = jsonobj.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								JSONObject subobj = jsonobj.getJSONObject(key);
								String code = subobj.getString("code");
								if ("game_center".equals(code)) {
									JSONArray jsonarr = subobj
											.getJSONArray("data");
									int len = jsonarr.length();
									for (int i = 0; i < len; i++) {
										JSONObject jsonobj1 = jsonarr
												.getJSONObject(i);
										String categoryName = jsonobj1
												.getString("cateName");
										String categoryUrl = jsonobj1
												.getString("url");

										Category category = new Category(
												index++, categoryName,
												categoryUrl);
										categorys.add(category);
										getCategoryApp(category);
									}
									break;
								}

							}
							// This is reached only if both passes finish. A null attach or
							// malformed JSON jumps to the catch blocks, leaving categories already
							// added without adapter notification.
							mAdapter.notifyDataSetChanged();
							mIndicator.notifyDataSetChanged();

						} catch (JSONException e) {
							LenjoyLog.d("back", e.getMessage(), e);
						} catch (Exception e) {
							LenjoyLog.d("back", e.getMessage(), e);
						}
					}
				}).create().execute();

		downloadMgr = DownloadManager.getInstance(this);

		observer = new DownloadObserver() {
			@Override
			public void onSuccess(DownloadAttachment attach) {
				// Only FUDAO downloads are handled. fatherIndex is used as a position in
				// categorys, so it must be a valid category id.
				if (DownloadType.FUDAO == attach.type) {
					Category category = categorys.get(attach.fatherIndex);
					category.fragment.refresh(attach);
				}
			}

			@Override
			public void onFailed(DownloadAttachment attach) {
				if (DownloadType.FUDAO == attach.type) {
					Category category = categorys.get(attach.fatherIndex);
					category.fragment.refresh(attach);

					String tips = "应用下载失败";
					Toast.makeText(WifiBoxAppActivity.this, tips,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDownloading(DownloadAttachment attach) {
				if (DownloadType.FUDAO == attach.type) {

					// Progress is only forwarded while DownloadManager.downloadMap still holds the
					// URL.
					if (DownloadManager.downloadMap.containsKey(attach.url)) {
						LenjoyLog.e("back", "----------onDownloading:\t"
								+ attach.progress);

						Category category = categorys.get(attach.fatherIndex);
						category.fragment.refresh(attach);
					}
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				if (DownloadType.FUDAO == attach.type) {
					Category category = categorys.get(attach.fatherIndex);
					category.fragment.refresh(attach);
				}
			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				if (DownloadType.FUDAO == attach.type) {
					Category category = categorys.get(attach.fatherIndex);
					category.fragment.refresh(attach);
				}
			}
		};

		downloadMgr.setDownloadObserver(observer);

	}

	/**
	 * Fetches one category's app list and appends each parsed AppInfo to that category's
	 * mAppInfos. The fragment is refreshed once, after the whole list is added.
	 */
	private void getCategoryApp(final Category c) {
		String url = c.url;
		new HttpFuture.Builder(this, "GET").setUrl(url)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						byte[] attach = (byte[]) result.getAttach();
						final int categoryId = c.id;
						try {
							String response = new String(attach, "UTF-8");
							Gson gson = new Gson();
							JSONObject jsonobj = new JSONObject(response);
							JSONArray jsonarr = jsonobj.getJSONArray("data");
							int len = jsonarr.length();

							for (int i = 0; i < len; i++) {
								// each entry must be a JSON object
								jsonarr.getJSONObject(i);
								// The entry's text is handed to Gson to build the AppInfo.
								String appJson = jsonarr.getString(i);
								AppInfo a = gson.fromJson(appJson,
										AppInfo.class);

								// The category is found by id, relying on ids matching list
								// positions as assigned in onCreate.
								categorys.get(categoryId).mAppInfos.add(a);
							}
							(categorys.get(categoryId).fragment).refresh();

						} catch (JSONException e) {
							LenjoyLog.d("back", e.getMessage(), e);
						} catch (Exception e) {
							LenjoyLog.d("back", e.getMessage(), e);
						}
					}
				}).create().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the observer set in onCreate, so download events no longer reach this
		// activity's categories.
		downloadMgr.removeDownloadObserver(observer);
	}

	Handler handle = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			this.finish();
			break;
		}

	}

	/**
	 * Serves each page from categorys: position n returns the fragment and title of
	 * categorys.get(n), and the page count follows the list size.
	 */
	class AppFragmentAdapter extends FragmentPagerAdapter {
		public AppFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment already stored on the category, so each page keeps the same
			// fragment instance.
			return categorys.get(position).fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = categorys.get(position).name;
			if (categoryMap.containsKey(title)) {
				title = categoryMap.get(title);
			}

			return title;
		}

		@Override
		public int getCount() {
			return categorys.size();
		}
	}

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Finishes the activity when a connectivity broadcast arrives and WifiBox.isConnected reports
	 * no connection. It then shows a short toast using the receiver's context.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
				boolean isConnected = WifiBox.isConnected(context);
				if (!isConnected) {			
					WifiBoxAppActivity.this.finish();
					Toast.makeText(context, "玩库WIFI盒子已断开，请连接", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

	}

	class U {
		public String imei = "868447014656379";
		public String dev_model = "ZTE%20U930HD";
		public String nettype = "mobile";
		public int ver = 15;
		public String os = "android";
		public String os_v = "4.0.3";
		public String dev_brand = "ZTE";
	}

	class Test {
		String Imei, PhoneType, TeachPhone, userPhone;

	}
}
