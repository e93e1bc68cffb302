/*
 * Lists one pager tab's apps under a header row, taking the list for its tab position from the
 * hosting ChildActivity each time its view is created. Each row shows an icon, name, download
 * count and description, plus either the score or a downloaded label, chosen by the app's down
 * flag. Tapping a row opens that app's detail screen. refresh marks one app id as downloaded and
 * redraws, and an icon-download event of type 3 also redraws so loaded icons appear.
 */
package home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.download.DownloadType;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.consts.DefaultConsts;

import home.model.MyAppInfo;

import java.util.ArrayList;

public class ChildAppFragment extends Fragment {
	
	private ChildActivity mActivity;
	/**
	 * Set by the constructor and read back from the arguments in onCreate when the fragment is
	 * recreated through the empty constructor.
	 */
	private int mPosition;
	private ArrayList<MyAppInfo> mAppInfos;
	private ListView mList;
	private AppAdapter mAdapter;
	
	public ChildAppFragment() {
		
	}
	
	public ChildAppFragment(int position) {
		mPosition = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) mPosition = getArguments().getInt("position");
		
		// The cast assumes ChildActivity is the host; any other host throws ClassCastException.
		mActivity = (ChildActivity)getActivity();
		
		mActivity.registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOAD_MEMBER_ICON, new OnECPEventListener() {
			
			@Override
			public void onEvent(int eventCode, Bundle data) throws RemoteException {
				int type = data.getInt("type");
				// mAdapter stays null until onCreateView has run, so no redraw is attempted before
				// then.
				if (type == 3 && mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	
	/**
	 * The MyAppInfo objects are shared with the activity's map, and the all-apps list holds the
	 * same instances as the sub-category lists. Setting mIsDown therefore also changes those
	 * entries for other tabs.
	 */
	public void refresh(String appID) {
		if (mAppInfos != null) {
			for(MyAppInfo info : mAppInfos) {
				if (appID.equals(info.mAppID)) {
					info.mIsDown = 1;
				}
			}
		}
		
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Reading here, not in onCreate, lets each recreated view pick up the latest parse after
		// the activity resets its adapter.
		mAppInfos = mActivity.getChildAppInfos(mPosition);
		
		View view = inflater.inflate(R.layout.child_app_layout, null);
		mList = (ListView)view.findViewById(R.id.child_app_id_list);
		
		final View header = inflater.inflate(R.layout.home_app_item_header, null);
		mList.addHeaderView(header);
		
		mAdapter = new AppAdapter();
		mList.setAdapter(mAdapter);
		
		return view;
	}
	
	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAppInfos == null ? 0 : mAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are provided; rows handle their own clicks, so the header's
			// position offset doesn't matter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// Reuses recycled rows and finds their child views only once, keeping them in the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.most_app_item, null);
				
				holder = new ViewHolder();
				holder.mImgIcon = (AsyncImageView)convertView.findViewById(R.id.most_app_id_icon);
				holder.mTxtName = (TextView)convertView.findViewById(R.id.most_app_id_name);
				holder.mTxtCount = (TextView)convertView.findViewById(R.id.most_app_id_count);
				holder.mTxtDesc = (TextView)convertView.findViewById(R.id.most_id_desc);
				holder.mTxtScore = (TextView)convertView.findViewById(R.id.most_app_id_score);
				holder.mDivider = convertView.findViewById(R.id.most_app_id_divider);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final MyAppInfo info = mAppInfos.get(position);
			// The listener is replaced on every bind so a recycled row opens the app it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = LenjoyIntentMgr.getAppDetial(mActivity, info.mAppID, info.mDetail, -1, -1, DownloadType.KUAPP.getValue());
					startActivity(intent);
				}
			});
			
			holder.mImgIcon.setMemoryCache(ImageMemoryCache.getInstance());
			holder.mImgIcon.setFileCache(ImageFileCache.getInstance());
			
			Uri imgUri = Uri.parse(info.mIconUrl);
			holder.mImgIcon.setTag(info);
			// The default icon is set before loading the URI so a recycled row doesn't keep
			// showing the previous app's icon while the new one loads.
			holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
			holder.mImgIcon.setImageURI(imgUri);
			holder.mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			
			holder.mTxtName.setText(info.mAppName);
			holder.mTxtCount.setText(getString(R.string.home_app_count, info.mCount));
			holder.mTxtDesc.setText(info.mDesc);
			
			// A value of 0 shows the score in gray with the divider visible; any other value shows
			// the downloaded label on a colored background and hides the divider while keeping its
			// space.
			if (info.mIsDown == 0) {
				holder.mDivider.setVisibility(View.VISIBLE);
				holder.mTxtScore.setBackgroundColor(Color.TRANSPARENT);
				holder.mTxtScore.setTextColor(getResources().getColor(R.color.common_color_gray));
				holder.mTxtScore.setText(getString(R.string.home_app_score, info.mScore));
			} else {
				holder.mDivider.setVisibility(View.INVISIBLE);
				holder.mTxtScore.setBackgroundColor(getResources().getColor(R.color.home_app_down_color));
				holder.mTxtScore.setTextColor(Color.WHITE);
				holder.mTxtScore.setText(R.string.home_app_isdown);
			}
			
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		public AsyncImageView mImgIcon;
		public TextView mTxtName;
		public TextView mTxtCount;
		public TextView mTxtScore;
		public TextView mTxtDesc;
		public View mDivider;
	}

}
