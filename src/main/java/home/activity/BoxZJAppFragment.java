/*
 * Lists apps described by JSON files in the external storage folder embed/json, keeping only those
 * whose type is "装机必备", and lets the user ask for installation or open them. onCreateView posts
 * the loader to a Handler. The loader parses each file, marks apps whose package is installed as
 * non-system with state 2, then swaps the results into mAppInfos and refreshes the adapter. A row
 * click reads the app's state: 0 sends an install request through MyService and moves to 1, 1 is
 * ignored, and any other value launches the package. Outside code can change a state by app id
 * through refresh(appID, state).
 */
package home.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用Fragment类
 */
public class BoxZJAppFragment extends Fragment {

	private BoxAppActivity mActivity;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the posted loader runs
	 * there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Created in onCreate and only cleared and refilled afterwards, so the adapter always reads
	 * the same list object.
	 */
	private  ArrayList<BoxAppInfo> mAppInfos;
	private  LoadMoreListView mList;
	
	private AppAdapter mAdapter;
	/**
	 * 总记录条数
	 */
	private int mTotal;
	/**
	 * 页索引
	 */
	private int mPage;
	/**
	 * 刷新标识
	 */
	private boolean mFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BoxAppActivity)getActivity();
		mAppInfos = new ArrayList<BoxAppInfo>();
		mFlag=true;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Every entry whose id matches is updated, duplicates included; appID must be non-null because
	 * equals is called on it. Before onCreateView the adapter is null and only the data changes.
	 */
	public void refresh(String appID,int state){
		if(mAppInfos!=null){
			for(BoxAppInfo info: mAppInfos ){
				if(appID.equals(info.id)){
					info.state=state;
				}
			}
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * All nine keys are required: getString throws on a missing key, and any failure returns null
	 * instead of a partial object.
	 */
	private BoxAppInfo parse(String appInfos){
		try{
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
			info.contVal =obj.getString("contVal");
			
			return info;
			
		}catch(Exception e){
			return null;
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_app_layout, null);
		mList = (LoadMoreListView) view.findViewById(R.id.hot_app_id_list);
		View header = inflater.inflate(R.layout.home_app_item_header, null);
		mList.addHeaderView(header);
		mAdapter = new AppAdapter();
		mList.setAdapter(mAdapter);
		// mTotal is still 0 here, so a no-op load-more listener is installed; the loader removes
		// it once files are read.
		if(mTotal == 0 ||mAppInfos.size()< mTotal){
			mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
				}
			});
		}
		// Posted so the file scan runs after the view is returned, on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				
				File appDir = new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"embed","json");
				File[] fs =appDir.listFiles();
				// listFiles returns null when the folder is missing or unreadable; the list then
				// stays empty and the load-more listener stays attached.
				if(fs==null)return;
				
				ArrayList<BoxAppInfo> infos = new ArrayList<BoxAppInfo>();
				// Installed packages are read once and reused for every file.
				List<PackageInfo> installApps= getAllApps();
				for(File f:fs){
					
					BufferedReader br = null;
					try{
						// readLine strips line endings, so the lines of a file are joined with no
						// separator before parsing.
						br = new BufferedReader(new FileReader(f));
						StringBuffer sb = new StringBuffer();
						String temp = br.readLine();
						while (temp != null) {
							sb.append(temp);
							temp = br.readLine();
						}
						String json = sb.toString();
						
						
						
						
						// A file that fails to parse yields null, and reading info.type then
						// throws; the catch below skips that file.
						BoxAppInfo info=parse(json);
						if("装机必备".equals(info.type)){
							infos.add(info);
							for(PackageInfo pack:installApps){
								// Package names are compared exactly; the first match sets state 2
								// and stops the search.
								if(pack.packageName.equals(info.pkg)){
									info.state=2;
									break;
								}
							}
						}
					
							
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(br!=null){
							try{
								br.close();
							}catch(Exception e){
							}
						}
					}
				}
				
				// Contents are replaced in place rather than swapping the reference, because the
				// adapter reads this field.
				mAppInfos.clear();
				mAppInfos.addAll(infos);
				
				mAdapter.notifyDataSetChanged();
				mList.setOnLoadMoreListener(null);
				mFlag=false;
				mList.onLoadMoreComplete();
				
			}
		});
		return view;
	}
	
	/**
	 * Keeps packages whose FLAG_SYSTEM bit is clear. The masked value is either 0 or the flag
	 * itself, so "<=0" means non-system, and system apps are never marked as installed.
	 */
	public List<PackageInfo> getAllApps(){
		List<PackageInfo> apps=new ArrayList<PackageInfo>();
		List<PackageInfo> paklist=mActivity.getPackageManager().getInstalledPackages(0);
		for(int i=0;i<paklist.size();i++){
			PackageInfo pak=paklist.get(i);
		    if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)<=0){
		    	apps.add(pak);
		    }
		}
		
		return apps;
		
		
		
	}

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
						R.layout.box_app_item, null);
				holder = new ViewHolder();
				holder.mImgIcon = (ImageView) convertView
						.findViewById(R.id.box_app_id_icon);
				holder.mTxtName = (TextView) convertView
						.findViewById(R.id.box_app_id_name);
				holder.mTxtCount = (TextView) convertView
						.findViewById(R.id.box_app_id_count);
				holder.mTxtDesc = (TextView) convertView.findViewById(R.id.box_id_desc);
				holder.mTxtState = (TextView) convertView
						.findViewById(R.id.box_app_id_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			
			final BoxAppInfo info = mAppInfos.get(position);
			// The listener sits on the whole row; v is the row view, whose tag holds the holder
			// set above.
			convertView.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					
					// State 0 updates the label, sends the request and moves to 1, so a second tap
					// while state is 1 does nothing.
					if (info.state==0 ) { //安装
						ViewHolder holder = (ViewHolder) v.getTag();
						holder.mTxtState.setText("正在\n安装");
						holder.mTxtState.setBackgroundColor(Color
								.parseColor("#218BE2"));
						MyService.send(info.id,info.url,info.name);//通知盒子发起安装请求
						info.state=1;
						
						
					}else if (info.state!=1){
						
						ViewHolder holder = (ViewHolder) v.getTag();
						holder.mTxtState.setText("打开");
						holder.mTxtState.setBackgroundColor(Color
								.parseColor("#218BE2"));
					
						// 启动程序
						try {
							// getLaunchIntentForPackage gives null for a package with no launch
							// activity; any exception while launching ends in the "程序未安装" toast.
							PackageManager packageManager = mActivity .getPackageManager();
							Intent intent = packageManager
									.getLaunchIntentForPackage(info.pkg);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(mActivity, "程序未安装", Toast.LENGTH_SHORT)
									.show();
						}
						
					}
				}
			});
			
			// The icon path is relative to the embed folder and is decoded synchronously on every
			// bind, with no cache.
			File icon =new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"embed"+File.separator+info.icon);
			if(icon.exists()){
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bm = BitmapFactory.decodeFile(icon.getPath(), options);
				holder.mImgIcon.setImageBitmap(bm);

			}else{
				holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
			}
			
			
			holder.mImgIcon.setTag(info);
			holder.mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.mTxtName.setText(info.name);
			holder.mTxtCount.setText(getString(R.string.home_app_count, 2000));
			
			holder.mTxtDesc.setText(info.contVal);
			// Label and color follow state 0, 1 or 2.
			if (info.state==0) {//未安装
				holder.mTxtState.setText("一键\n安装");
				holder.mTxtState.setBackgroundColor(Color
						.parseColor("#FFA701"));
			}else if(info.state==1){ //正在安装
				holder.mTxtState.setText("正在\n安装");
				holder.mTxtState.setBackgroundColor(Color
						.parseColor("#218BE2"));
			}else if(info.state==2){ //安装完成
				holder.mTxtState.setText("打开");
				holder.mTxtState.setBackgroundColor(Color
						.parseColor("#218BE2"));
			}
			return convertView;
		}
	}

	private class ViewHolder {
		public ImageView mImgIcon;
		public TextView mTxtName;
		public TextView mTxtCount;
		public TextView mTxtState;
		public TextView mTxtDesc;
	}
}
