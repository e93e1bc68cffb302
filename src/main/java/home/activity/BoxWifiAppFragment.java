/*
 * Shows the apps of one category taken from the host WifiBoxAppActivity and lets the user
 * download, install or open each one. onCreate reads the category index from the arguments and
 * shares that category's app list by reference; onCreateView builds the list and the adapter. Each
 * row's button state is derived on every bind from DownloadManager.downloadMap, the
 * installed-package check and the presence of the saved apk. Downloads go through the activity's
 * downloadMgr tagged with category and row indexes, and progress comes back through
 * refresh(attach), which repaints only the visible row for that index.
 */
package home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.data.dao.BaseAppDetialDao;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadType;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;

import home.model.wifibox.AppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用Fragment类
 */
public class BoxWifiAppFragment extends Fragment {
	/**
	 * Same list object as the activity's category entry, not a copy, so changes the activity makes
	 * show up after notifyDataSetChanged.
	 */
	private  ArrayList<AppInfo> mAppInfos;
	private  ListView mList;
	private BaseAppDetialDao base;
	private AppAdapter mAdapter;
	private WifiBoxAppActivity mActivity;
	/**
	 * Index into mActivity.categorys; also written into every DownloadAttachment as fatherIndex.
	 */
	private int categoryId;
	private String url;
	private RelativeLayout column;
	private ImageView line;
	private Button all_down;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (WifiBoxAppActivity)getActivity();
		Bundle bundle = getArguments();
		// Without arguments categoryId stays 0 and mAppInfos stays null, so the adapter reports
		// zero rows.
		if(bundle != null){
			categoryId = bundle.getInt("CATEGORY_ID");
			this.url = bundle.getString("url");
			mAppInfos = mActivity.categorys.get(categoryId).mAppInfos;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-binds all rows on return so install state changed outside the app, such as after the
		// system installer finishes, is checked again.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifi_box_app_layout, null);
		mList = (ListView) view.findViewById(R.id.hot_app_id_list);
		View header = inflater.inflate(R.layout.home_app_item_header, null);
		column = (RelativeLayout)view.findViewById(R.id.column);
		line = (ImageView)view.findViewById(R.id.line);
		all_down = (Button)view.findViewById(R.id.all_down);
		all_down.setText("一键安装");
		// Only the category named "天翼推荐" gets the batch button; elsewhere the button is INVISIBLE
		// (keeps its space) while the line and column bar are GONE.
		if(!mActivity.categorys.get(categoryId).name.equals("天翼推荐")){
			all_down.setVisibility(View.INVISIBLE);
			line.setVisibility(View.GONE);
			column.setVisibility(View.GONE);
		}else{
			//点击"一键安装"按钮
			all_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Apps already installed are skipped. An apk already on disk is handed to the
					// installer, and any other app is queued for download without touching row
					// views; row state then follows from refresh(attach).
					for (int x=0;x<mAppInfos.size();x++) {
						//应用没有安装  
						if(!LenjoyUtil.checkAppInstalled(mActivity, mAppInfos.get(x).packageName)){
							File file = new File(CommonUtil.getWritePath(mAppInfos.get(x).name + ".apk"));
							if (file.exists()) {
								LenjoyUtil.installApk(mActivity, CommonUtil.getWritePath(mAppInfos.get(x).name + ".apk"));
							}else {
								DownloadAttachment attach = new DownloadAttachment();
								attach.appID = mAppInfos.get(x).appId;
								attach.url = mAppInfos.get(x).downurl;
								attach.type = DownloadType.FUDAO;
								attach.appName = mAppInfos.get(x).name;
								attach.packageName = mAppInfos.get(x).packageName;
								attach.fileSize = mAppInfos.get(x).fileSize;
								// fatherIndex and childIndex let refresh(attach) find the matching
								// row later; childIndex is the adapter position, not the list
								// position.
								attach.fatherIndex = categoryId;
								attach.childIndex = x;
								attach.path = CommonUtil.getWritePath(mAppInfos.get(x).name + ".apk");
								mActivity.downloadMgr.download(attach);	
							}
						}
					}
				}
			});
		}
		
		base = new BaseAppDetialDao(getActivity());
		
		// The header takes list position 0, so adapter row n sits at list position n+1;
		// getItemView depends on this offset.
		mList.addHeaderView(header);
		mAdapter = new AppAdapter();
		mList.setAdapter(mAdapter);
		
		
		return view;
	}
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Repaints one row in place instead of re-binding the whole list. Statuses 0 and 1 show the
	 * bar with "取消", and only 1 copies attach.progress. Status 2 resets to "下载", 3 shows "重新装", 4
	 * only hides the bar, and any other value changes nothing.
	 */
	public void refresh(DownloadAttachment attach) {
		View convertView = getItemView(attach);

		// The row is scrolled off screen; getView restores its state from downloadMap when it
		// comes back into view.
		if (convertView == null) {
			return;
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		switch (attach.status) {
		case 0:
			holder.appProgress.setVisibility(View.VISIBLE);
			holder.mTxtState.setText("取消");
			holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_gray);
			break;

		case 1:
			holder.appProgress.setVisibility(View.VISIBLE);
			holder.appProgress.setProgress(attach.progress);
			holder.mTxtState.setText("取消");
			holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_gray);
			break;

		case 2:
			holder.appProgress.setVisibility(View.INVISIBLE);
			holder.mTxtState.setText("下载");
			holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_orange);
			break;

		case 3:
			holder.appProgress.setVisibility(View.INVISIBLE);
			holder.mTxtState.setText("重新装");
			holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_orange);
			break;
		case 4:
			holder.appProgress.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Example: childIndex 5 with first visible position 3 gives getChildAt(3), which is list
	 * position 6, which is adapter row 5. An index outside the visible children makes getChildAt
	 * return null.
	 */
	private View getItemView(DownloadAttachment attach) {
		// 按可见位置换算出该item对应的子View（+1 跳过列表头）
		View childView = mList.getChildAt(attach.childIndex
				- mList.getFirstVisiblePosition() + 1);
		if(childView == null){
			return null;
		}
		// 获取item上的holder.layout 对象
		View convertView = childView.findViewById(R.id.box_item_layout);
		return convertView;
		
	}
	/**
	 * Binds rows straight from mAppInfos by position; getItem and getItemId are not used for
	 * lookup.
	 */
	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAppInfos == null ? 0 : mAppInfos.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.wifi_box_app_item, null);
				holder = new ViewHolder();
				holder.mImgIcon = (AsyncImageView) convertView
						.findViewById(R.id.box_app_id_icon);
				
				// Caches are attached once per inflated row view and kept when the view is
				// recycled.
				holder.mImgIcon.setMemoryCache(ImageMemoryCache.getInstance());
				holder.mImgIcon.setFileCache(ImageFileCache.getInstance());
				
				holder.mTxtName = (TextView) convertView
						.findViewById(R.id.box_app_id_name);
				holder.mTxtCount = (TextView) convertView
						.findViewById(R.id.box_app_id_count);
				holder.mTxtDesc = (TextView) convertView.findViewById(R.id.box_id_desc);
				holder.mTxtState = (TextView) convertView
						.findViewById(R.id.box_app_id_state);
				holder.appProgress = (ProgressBar) convertView.findViewById(R.id.box_app_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ViewHolder finalHolder = holder;
			final AppInfo info = mAppInfos.get(position);
			
			final String appSavePath = CommonUtil.getWritePath(info.name + ".apk");
			
			boolean installed = LenjoyUtil.checkAppInstalled(mActivity, info.packageName);
			
			// The listener is replaced on every bind so a recycled view acts on its current app
			// and position. Checks run in order: installed, launch; apk on disk, install; bar
			// hidden, start a download; otherwise cancel. Bar visibility is what marks a row as
			// downloading.
			holder.mTxtState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(LenjoyUtil.checkAppInstalled(mActivity, info.packageName)){
						LenjoyUtil.launchApp(mActivity, info.packageName);
					}else if (new File(appSavePath).exists()) {
						LenjoyUtil.installApk(mActivity, appSavePath);
					} else if (finalHolder.appProgress.getVisibility() == View.INVISIBLE) {
						// 下载应用
						finalHolder.appProgress.setVisibility(View.VISIBLE);
						finalHolder.mTxtState.setText(R.string.common_button_cancel);
						
						finalHolder.appProgress.setProgress(0);
						
						DownloadAttachment attach = new DownloadAttachment();
						attach.appID = info.appId;
						attach.url = info.downurl;
						attach.type = DownloadType.FUDAO;
						attach.appName = info.name;
						attach.fileSize = info.fileSize;
						attach.packageName = info.packageName;
						attach.fatherIndex = categoryId;
						attach.childIndex = position;
						attach.path = appSavePath;
						mActivity.downloadMgr.download(attach);
					} else {
						// 取消下载
						finalHolder.appProgress.setVisibility(View.INVISIBLE);
						finalHolder.mTxtState.setText(R.string.common_button_download);
						
						finalHolder.appProgress.setProgress(0);
						
						// The cancel request carries no path or package name, only the identifying
						// fields and the indexes.
						DownloadAttachment attach = new DownloadAttachment();
						attach.appID = info.appId;
						attach.url = info.downurl;
						attach.fileSize = info.fileSize;
						attach.type = DownloadType.FUDAO;
						attach.appName = info.name;
						attach.fatherIndex = categoryId;
						attach.childIndex = position;
						mActivity.downloadMgr.cancel(attach);
					}
					
				}
			});
			
			// The default icon is set first so a recycled row does not keep the previous app's
			// icon while the new URI loads.
			holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
			holder.mImgIcon.setImageURI(Uri.parse(info.icon));
			
			holder.mTxtName.setText(info.name);
			holder.mTxtCount.setText(info.filesizestr);
			holder.mTxtDesc.setText(info.appDesc);
			
			// The map is keyed by download URL. Priority: an active status 0 or 1 wins, then
			// status 3, then installed, then apk on disk, then plain download. For example, an
			// installed app that is downloading again still shows "取消".
			DownloadAttachment attach = DownloadManager.downloadMap.get(info.downurl);
			if(attach != null && (attach.status == 0
					|| attach.status == 1))
			{
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(attach.progress);
				holder.mTxtState.setText("取消");
				holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_gray);
			}else if(attach != null && (attach.status == 3)){
				holder.appProgress.setVisibility(View.INVISIBLE);
				holder.appProgress.setProgress(attach.progress);
				holder.mTxtState.setText("重新装");
				holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_orange);
			}else if (installed) {
				holder.appProgress.setVisibility(View.INVISIBLE);
				holder.mTxtState.setText("打开");
				holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_green);
			}else if(new File(appSavePath).exists()){
				holder.mTxtState.setText("安装");
				holder.appProgress.setVisibility(View.INVISIBLE);
				holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_orange);
			} else {
				holder.mTxtState.setText("下载");
				holder.appProgress.setVisibility(View.INVISIBLE);
				holder.appProgress.setProgress(0);
				holder.mTxtState.setBackgroundResource(R.drawable.wifi_box_button_orange);
			}
			return convertView;
		}
	}

	/**
	 * Row views found once at inflate time and stored as the row's tag.
	 */
	private class ViewHolder {
		public AsyncImageView mImgIcon;
		public TextView mTxtName;
		public TextView mTxtCount;
		public TextView mTxtState;
		public TextView mTxtDesc;
		public ProgressBar appProgress;
	}
}
