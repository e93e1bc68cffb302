/*
 * Shows the user's locally saved wallpapers as a two-column image grid and opens the detail pager
 * on tap. onCreate builds the grid once, and onResume reloads mWallPapers from WallpaperCollectDao
 * each time the screen comes back to the front, then tells the adapter to redraw. The adapter
 * reads that same list directly, and a tap hands the whole list plus the tapped index to
 * WallpaperDetailActivity.
 */
package home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import common.bean.ScreenUtil;
import common.data.dao.WallpaperCollectDao;
import common.ui.activity.BaseActivity;
import common.util.ImageLoaders;

import home.model.WallPaperInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCollectActivity extends BaseActivity {
	private PullToRefreshGridView mNew;
	private NewAdapter newAdapter;
	/**
	 * Backs both the grid adapter and the extras sent to the detail screen. It is cleared and
	 * refilled in place, never replaced, so the adapter keeps seeing the same object.
	 */
	private ArrayList<WallPaperInfo> mWallPapers;
	private WallpaperCollectDao collectDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_genre_activity);
		mWallPapers = new ArrayList<WallPaperInfo>();
		collectDao = new WallpaperCollectDao(this);
		initView();
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means a wallpaper un-saved on the detail screen is gone from
		// the grid once the user comes back.
		List<WallpaperCollectDao.CollectInfo> infos = collectDao.getAllCollect();
		mWallPapers.clear();
		for (WallpaperCollectDao.CollectInfo info : infos) {
			WallPaperInfo wall = new WallPaperInfo();
			// Stored IDs must be decimal integer text, or parseInt throws NumberFormatException
			// here. Only id and smallUrl are filled, so the detail screen has to fetch the rest.
			wall.id = Integer.parseInt(info.wallpaperID);
			wall.smallUrl = info.wallpaperImg;
			mWallPapers.add(wall);
		}
		if(infos.size() == 0){
			findViewById(R.id.default_img).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.default_img).setVisibility(View.GONE);
		}
		if(newAdapter != null){
			newAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(R.string.wallpaper_collect_title);
		mNew = (PullToRefreshGridView) findViewById(R.id.wallpaper_new_list);
		// Manual-refresh-only mode disables the pull gesture, so the grid acts as a plain
		// scrolling list.
		mNew.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		newAdapter = new NewAdapter();
		mNew.setAdapter(newAdapter);
		mNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						WallpaperDetailActivity.class);
				intent.putExtra("position", position);
				// The detail screen pages through this list, starting at the tapped index.
				intent.putParcelableArrayListExtra("wallPapers", mWallPapers);
				startActivity(intent);
			}
		});
	}

	private void initDate() {
		
	}

	private class NewAdapter extends BaseAdapter {
		private int viewWidth;
		private int viewHeight;
		
		public NewAdapter() {
			int spacing = 6;
			// The two columns share the screen width minus a 6dp gap, and the height keeps a
			// 308:232 ratio. For example, with a 1080px screen and dip2px(6) returning 18: width =
			// (1080 - 18) / 2 = 531, and height = 531 * 232 / 308 = 399 after integer division.
			viewWidth = (ScreenUtil.screenWidth - ScreenUtil.dip2px(spacing)) / 2;
			viewHeight = (viewWidth * 232) / 308;
		}

		@Override
		public int getCount() {
			return mWallPapers == null ? 0 : mWallPapers.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.activity_wallpaper_new_item, null);
				hodler = new ViewHodler();
				hodler.av = (ImageView) convertView
						.findViewById(R.id.wallpaper_item_image);
				hodler.collect_linear = (LinearLayout)convertView.findViewById(R.id.collect_linear);
				android.view.ViewGroup.LayoutParams layoutParam = hodler.av.getLayoutParams();
				layoutParam.width = viewWidth;
				layoutParam.height = viewHeight;
				hodler.av.setLayoutParams(layoutParam);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// The save badge area stays hidden because every item in this grid comes from the
			// saved store.
			hodler.av.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaders.getInstance().displayImage(hodler.av,
					mWallPapers.get(position).smallUrl,
					R.drawable.wallpaper_default_pic);
			hodler.collect_linear.setVisibility(View.GONE);
			return convertView;
		}
	}

	class ViewHodler {
		ImageView av;
		LinearLayout collect_linear;
	}

}
