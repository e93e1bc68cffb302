/*
 * Shows a two-column grid of wallpapers for one category or topic, picked by the id, type and name
 * extras of the launching intent. onCreate sets up the views in initView and then loads data in
 * initDate. initDate fills mWallPapers from a cached JSON list, then sends a request whose JSON
 * reply replaces the list and overwrites the cache. NewAdapter reads mWallPapers directly, so
 * every change to that list is followed by notifyDataSetChanged. If the request gives nothing
 * while the list is empty, a retry dialog appears; tapping a tile opens WallpaperDetailActivity
 * with the whole list.
 */
package home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.GetPictureListHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import common.bean.ScreenUtil;
import common.data.dao.TopAppListDao;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.ImageLoaders;

import home.model.WallPaperInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperGenreActivity extends BaseActivity {
	
	public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_SPECIAL = 2;
    
	private NewAdapter newAdapter;
	private ArrayList<WallPaperInfo> mWallPapers;
	private TopAppListDao topDao;
	private HttpFuture getPictureListFuture;
	/**
	 * Key under which this screen's JSON list is stored in topDao; for example, type 1 and id 5
	 * give GetPictureList_1_5.
	 */
	private String mCacheKey;
	/**
	 * Built on the first failure and reused on later ones, so at most one retry dialog exists.
	 */
	private CommonDialog retryDialog;
	
	/**
	 * Both default to 0 when the extras are absent, and both go into the cache key and the request
	 * bundle.
	 */
	private int id, type;
	private String name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wallpaper_genre_activity);
		topDao = new TopAppListDao(this);
		mWallPapers = new ArrayList<WallPaperInfo>();
		
		// initView must run before initDate, because initDate calls notifyDataSetChanged on the
		// adapter that initView creates.
		initView();
		initDate();
	}
	
	private void initView() {
		
		Intent intent = getIntent();
		if (null != intent) {
			id = intent.getIntExtra("id", 0);
			type = intent.getIntExtra("type", 0);
			name = intent.getStringExtra("name");

			View back = findViewById(R.id.common_title_return_imgview);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			TextView tv = (TextView)findViewById(R.id.common_title_name_tv);
			tv.setText(name);
			
			PullToRefreshGridView mNew = (PullToRefreshGridView)findViewById(R.id.wallpaper_new_list);
			// Pull-to-refresh gestures are turned off, so the grid only changes through the loads
			// in initDate.
			mNew.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
			newAdapter = new NewAdapter();
			mNew.setAdapter(newAdapter);
			mNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				    
				    Intent intent = new Intent(getApplicationContext(), WallpaperDetailActivity.class);
	                intent.putExtra("position", position);
	                // The full list goes with the tapped position so the detail screen can start
	                // at that wallpaper.
	                intent.putParcelableArrayListExtra("wallPapers", mWallPapers);
	                startActivity(intent);
				}
				
			});
		} else {
			finish();
		}
	}
	
	private void initDate() {
    
	    mCacheKey = String.format("GetPictureList_%d_%d", type, id);
	    
	    // 获取缓存数据
	    try {
            // The cache read sits inside the try, so a bad cached string is only logged and the
            // network load below still runs.
            String cacheStr = topDao.getAppListData(mCacheKey);
            if (!TextUtils.isEmpty(cacheStr)) {
                Gson gson = new Gson();
                List<WallPaperInfo> wallPapers = gson.fromJson(cacheStr, new TypeToken<List<WallPaperInfo>>(){}.getType());
                mWallPapers.clear();
                mWallPapers.addAll(wallPapers);
                newAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
        // 网络加载
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        // POSTs id and type; GetPictureListHandler turns the response into the String that arrives
        // as the result attachment in onComplete.
        getPictureListFuture = new HttpFuture.Builder(this, "POST")
                .setUrl("http://203.0.113.29:8080/wanku/client_api.htm")
                .setData(bundle)
                .setHandler(GetPictureListHandler.class)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // An empty or null body counts as a failed load.
                        final String body = (String)result.getAttach();
                        if (!TextUtils.isEmpty(body)) {
                            Gson gson = new Gson();
                            List<WallPaperInfo> wallPapers = gson.fromJson(body, new TypeToken<List<WallPaperInfo>>(){}.getType());
                            // Clearing first means the fresh reply replaces any cached entries
                            // instead of being appended to them.
                            mWallPapers.clear();
                            mWallPapers.addAll(wallPapers);
                            // The cache is overwritten only after a non-empty reply, so an empty
                            // reply keeps the last good copy.
                            newAdapter.notifyDataSetChanged();
                            // 更新缓存数据
                            topDao.setAppListData(body, mCacheKey);
                        } else {
                            // The failure dialog appears only when nothing is on screen; if cached
                            // wallpapers are shown, a failed refresh stays silent.
                            if (mWallPapers.isEmpty()) {
                                showRetryDislog();
                            }
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        if (mWallPapers.isEmpty()) {
                            showRetryDislog();
                        }
                    }
                })
                .execute();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops the listener from updating the adapter or opening the dialog after the
		// screen is gone.
		if (getPictureListFuture != null) {
			getPictureListFuture.cancel();
		}
		super.onDestroy();
	}
	
	private void showRetryDislog() {
        if (retryDialog == null) {
            retryDialog = CommonDialog.newBuilder(this)
                    .setTitle(R.string.home_home_item_wallpaper_title)
                    .setMessage("数据加载失败")
                    .setNegativeButton(R.string.common_button_retry,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The list is checked again because it may have been filled since the
                            // dialog opened; the retry reruns the same future built in initDate.
                            if (mWallPapers.isEmpty()) {
                                getPictureListFuture.execute();
                            }
                        }

                    })
                    .setPositiveButton(R.string.common_button_back,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }

                    })
                    .create();
        }
        // Prevents stacking the dialog on itself or showing it on an activity that is already
        // finishing.
        if (!retryDialog.isShowing() && !isFinishing()) {
            retryDialog.show();
        }
    }

    /**
     * Holds the two child views of a grid cell; it is stored as the cell's tag so recycled cells
     * skip findViewById.
     */
    class ViewHodler {
		ImageView av;
		TextView collectCount;
	}
	
	/**
	 * 最新
	 */
	private class NewAdapter extends BaseAdapter {
	    
	    private int viewWidth, viewHeight;
	    
	    public NewAdapter() {
	        int spacing = 6;
	        // Two tiles share the screen width minus 6dp of spacing, at a 308:232 aspect ratio;
	        // for example, width 1080 with 18px spacing gives (1080-18)/2 = 531 and 531*232/308 =
	        // 399.
	        viewWidth = (ScreenUtil.screenWidth - ScreenUtil.dip2px(spacing)) / 2;
	        viewHeight = viewWidth * 232 / 308;
	    }

		@Override
		public int getCount() {
			return mWallPapers.size();
		}

		@Override
		public Object getItem(int position) {
			return mWallPapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    final ViewHodler hodler;
		    if (convertView == null) {
		        convertView = View.inflate(getApplicationContext(), R.layout.activity_wallpaper_new_item, null);
                hodler = new ViewHodler();
                hodler.av = (ImageView)convertView.findViewById(R.id.wallpaper_item_image);
                hodler.collectCount = (TextView)convertView.findViewById(R.id.collect_count);
                
                // The size is set only when a cell is inflated; recycled cells keep it.
                ViewGroup.LayoutParams layoutParam = hodler.av.getLayoutParams();
                layoutParam.width = viewWidth;
                layoutParam.height = viewHeight;
                hodler.av.setLayoutParams(layoutParam);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler)convertView.getTag();
            }
		    
		    WallPaperInfo info = mWallPapers.get(position);
		    hodler.av.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default picture shows until the small image loads.
            ImageLoaders.getInstance().displayImage(hodler.av, info.smallUrl, R.drawable.wallpaper_default_pic);
            // Counts are capped for display: 999 shows as 999, and 1000 or more shows as 999+.
            if (info.collectCount <= 999) {
                hodler.collectCount.setText(info.collectCount + "");
            } else {
                hodler.collectCount.setText("999+");
            }

			return convertView;
		}
		
	}
	
}
