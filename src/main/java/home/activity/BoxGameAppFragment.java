/*
 * Lists the game apps whose JSON descriptions sit in external storage under embed/json, and lets
 * each row install or launch its app. After the view is built, a posted task reads the files and
 * parses each one into a BoxAppInfo. It keeps those typed as games, marks any whose package is an
 * installed non-system package with state 2, then replaces the list and redraws. A row's state is
 * 0 for installable, 1 for installing and 2 for openable. Taps move it from 0 to 1, and the host
 * activity calls refresh to apply install results by ID.
 */
package home.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cydanix.MyService;

import com.android.zjtelecom.lenjoy.R;

import home.model.BoxAppInfo;
import home.view.LoadMoreListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoxGameAppFragment  extends Fragment {


	private ArrayList<BoxAppInfo> mAppInfos;
	/**
	 * The host must be a BoxAppActivity, since onCreate casts to it; it supplies the package
	 * manager and the toast context.
	 */
	private BoxAppActivity mActivity;
	private int mTotal;
	private int mPage;
	/**
	 * Set true on creation and cleared once the file scan completes.
	 */
	private boolean mFlag;
	private LoadMoreListView mList;
	private AppAdapter   mAdapter;
	/**
	 * Posting through this main-thread handler delays the scan until after onCreateView has
	 * returned the view.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BoxAppActivity)this.getActivity();
		mAppInfos = new ArrayList<BoxAppInfo>();
		mFlag = true;
	}
	
	public void refresh(String appID, int state){
		// These null checks let refresh arrive before onCreate or before the adapter exists. Every
		// entry with a matching ID is updated, so duplicate IDs all change.
		if(mAppInfos != null){
			for(BoxAppInfo info: mAppInfos){
				if(appID.equals(info.id)){
					info.state = state;
				}
			}
		}
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	


	/**
	 * Every key is required: getString throws when a key is missing, and the whole entry then
	 * becomes null rather than a partly filled object.
	 */
	private BoxAppInfo parse(String appInfos) {
		try {
			JSONObject obj = new JSONObject(appInfos);
			BoxAppInfo info = new BoxAppInfo();
			info.id = obj.getString("id");
			info.title = obj.getString("title");
			info.name = obj.getString("name");
			info.type = obj.getString("type");
			info.size = obj.getString("size");
			info.icon = obj.getString("icon");
			
			info.url = obj.getString("url");
			info.pkg = obj.getString("pkg");
			info.contVal=obj.getString("contVal");
			return info;
		} catch (Exception e) {
			return null;
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_app_layout, null);
		mList = (LoadMoreListView) view.findViewById(R.id.hot_app_id_list);
		// The header sits above the adapter's rows and is not one of mAppInfos.
		View header = inflater.inflate(R.layout.home_app_item_header, null);
		mList.addHeaderView(header);
	

		mAdapter = new AppAdapter();
		mList.setAdapter(mAdapter);
		// The load-more listener is set while the total is unknown (zero) or not yet reached; its
		// body is empty, and the scan below removes it.
		if (mTotal == 0 || mAppInfos.size() < mTotal) {
			mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					
				}
			});
		}
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Resolves to <external storage>/embed/json, which holds one JSON description per
				// app.
				File boxAppDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "embed", "json");
    			File[] files = boxAppDir.listFiles(); 
    			// If the directory is missing or unreadable, listFiles returns null: the list
    			// stays empty and the load-more listener stays in place.
    			if(files != null){
    				ArrayList<BoxAppInfo> infos = new ArrayList<BoxAppInfo>();
    				// The installed user packages are fetched once, before the loop, rather than
    				// once per file.
    				List<PackageInfo> installed = getAllApps();
    				for(File file: files){
    					BufferedReader br = null;
    					try {
    						br = new BufferedReader(new FileReader(file));
        		    		StringBuffer sb = new StringBuffer();
        		    		String temp = br.readLine();
        		    		while(temp != null){
        		    			// Lines are joined without separators, which leaves the JSON
        		    			// valid.
        		    			sb.append(temp);
        		    			temp = br.readLine();
        		    		}
        		    		String json = sb.toString();
        		    		BoxAppInfo info = parse(json);
        		    		// Only games are kept. Any exception while reading, parsing or
        		    		// filtering a file is printed, and only that file is skipped.
        		    		if("游戏".equals(info.type)){
        		    			infos.add(info);
        		    			// Matches on package name; for example, a pkg equal to an
        		    			// installed non-system package gives state 2, so the row shows
        		    			// open.
        		    			for(PackageInfo pack: installed){
        		    				if(pack.packageName.equals(info.pkg)){
        		    					info.state = 2;
        		    					break;
        		    				}
        		    			}
        		    		}
    					} catch (Exception e) {
    						e.printStackTrace();
    					} finally {
    						if(br != null){
    							try {
    								br.close();
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    						}
    					}
    				}
    				
    				// The list is replaced in place because the adapter reads mAppInfos directly.
    				mAppInfos.clear();
    				mAppInfos.addAll(infos);
    				mAdapter.notifyDataSetChanged();
    				// Loading is done: the listener is removed and the list's load-more footer is
    				// finished.
    				mList.setOnLoadMoreListener(null);
    				mFlag = false;
					mList.onLoadMoreComplete();
					
    			}
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	public List<PackageInfo> getAllApps(){ 
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
	    List<PackageInfo> paklist = mActivity.getPackageManager().getInstalledPackages(0); 
	    for (int i = 0; i < paklist.size(); i++) { 
	        PackageInfo pak = (PackageInfo) paklist.get(i); 
	        //判断是否为非系统预装的应用
	        if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0 ) { 
	        	apps.add(pak);
	        } 
	    } 
	    return apps;
	}
	
	private class AppAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return (mAppInfos == null) ? 0 : mAppInfos.size();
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
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored as its tag instead of searching for its
			// views again.
			if (view == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				view = inflater.inflate(R.layout.box_app_item, null);
				holder = new ViewHolder();
				holder.mImgIcon  =(ImageView) view.findViewById(R.id.box_app_id_icon);
				holder.mTxtName = (TextView) view.findViewById(R.id.box_app_id_name);
				holder.mTxtCount = (TextView) view.findViewById(R.id.box_app_id_count);
				holder.mTxtDesc = (TextView) view.findViewById(R.id.box_id_desc);
				holder.mTxtState = (TextView) view.findViewById(R.id.box_app_id_state);
	
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			final BoxAppInfo info = mAppInfos.get(position);
			// The listener is set on every bind so it captures the info of the row currently
			// shown.
			view.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v) {
					// On state 0 the label changes at once, the install request is sent, and the
					// state becomes 1, so further taps do nothing until refresh changes it. Taps
					// on state 1 are ignored.
					if(info.state == 0){
						ViewHolder holder = (ViewHolder) v.getTag();
						holder.mTxtState.setText("正在\n安装");
						holder.mTxtState.setBackgroundColor(Color.parseColor("#218BE2"));
						MyService.send(info.id, info.url, info.name);
						info.state = 1;
					}else if(info.state == 2){
						ViewHolder holder = (ViewHolder) v.getTag();
						holder.mTxtState.setText("打开");
						holder.mTxtState.setBackgroundColor(Color.parseColor("#218BE2"));
		             	try
		                {
		                    PackageManager packageManager = mActivity.getPackageManager(); 
		                    //启动这个包名的intent,相当于桌面的点某个app弹出来的intent
		                    Intent intent = packageManager.getLaunchIntentForPackage(info.pkg); 
		                    startActivity(intent); 
		                } catch (Exception e)
		                {
							Toast.makeText(mActivity, "程序未安装", 0).show();
		                }

					}
				}});
			
			// Icon names are paths relative to the embed directory, not the json subdirectory.
			File icon = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "embed"+File.separator+ info.icon);
			if(icon.exists()){
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes half of each dimension, so a 144x144 icon loads as
				// 72x72.
				options.inSampleSize = 2; 
				Bitmap bm = BitmapFactory.decodeFile(icon.getPath(), options);
				holder.mImgIcon.setImageBitmap(bm);
			}else{
				holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
			}
			
			holder.mImgIcon.setTag(info);
			holder.mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);

			holder.mTxtName.setText(info.name);
			
			// The count shown is the fixed value 2000 formatted into the string resource.
			holder.mTxtCount.setText(BoxGameAppFragment.this.getString(
					R.string.home_app_count, 2000));
			holder.mTxtDesc.setText(info.contVal);
			if(info.state == 0){
				holder.mTxtState.setText("一键\n安装");
				holder.mTxtState.setBackgroundColor(Color.parseColor("#FFA701"));
			}else if(info.state == 1){

				holder.mTxtState.setText("正在\n安装");
				holder.mTxtState.setBackgroundColor(Color.parseColor("#218BE2"));
			}else if(info.state == 2){

				holder.mTxtState.setText("打开");
				holder.mTxtState.setBackgroundColor(Color.parseColor("#218BE2"));
			}
			
			return view;
		}
		
	}
	
	/**
	 * Caches a row's views; it is stored as the row's tag and read back both on recycling and in
	 * the click handler.
	 */
	private class ViewHolder {
		public ImageView mImgIcon;
		public TextView mTxtName;
		public TextView mTxtCount;
		public TextView mTxtDesc;
		public TextView mTxtState;
	}

}
