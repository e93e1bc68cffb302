/*
 * Shows a paged list of apps fetched from a background service by search type, with the raw JSON
 * of each page-0 result for types 4 and 1 stored in the app-wide preference object so the list can
 * start from it. onCreate installs the load-more listener, registers for the result event, sends
 * the page-0 request, then fills the rows from the stored JSON. Each result event appends the
 * parsed rows and advances mPage. It then re-arms or removes the load-more listener by comparing
 * the row count with mTotal. A score event marks one app's row, and an icon event only redraws the
 * list.
 */
package home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.data.preference.LenjoyApp;
import common.download.DownloadType;
import common.logic.external.http.GetEarnInfosAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.consts.DefaultConsts;

import home.model.MyAppInfo;
import home.view.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarnAppActivity extends BaseActivity implements OnClickListener {
	
	private LoadMoreListView mList;
	
	/**
	 * Backing rows for AppAdapter: filled from the stored JSON in onCreate, emptied on a page-0
	 * result, and appended to on every successful result.
	 */
	private ArrayList<MyAppInfo> mAppInfos;
	
	private AppAdapter mAdapter;
	
	/**
	 * mPage is the next page to request, starting at 0; mTotal holds the server's recordCount and
	 * is overwritten by every parse call.
	 */
	private int mPage,searchType,mTotal;
	
	/**
	 * True while a page request is outstanding, so repeated load-more callbacks send one request
	 * until the result event clears it.
	 */
	private boolean mFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_app_layout);
		mList=(LoadMoreListView)findViewById(R.id.hot_app_id_list);
		View header=View.inflate(EarnAppActivity.this,R.layout.home_app_item_header,null);
		mList.addHeaderView(header);
		mAdapter=new AppAdapter();
		mList.setAdapter(mAdapter);
		Intent intent=getIntent();
		Bundle b=intent.getExtras();
		searchType=b.getInt("searchType");
		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.common_title_name_tv);
		title.setText(b.getString("title"));
		// During onCreate mTotal still holds its default 0, so this listener is installed; later
		// arming is decided in the result event.
		if(mTotal==0 || mAppInfos.size()<mTotal){
			mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
	        	@Override
	        	public void onLoadMore() {
	        		if(!mFlag){
	        			mFlag=true;
	        			Bundle bundle=new Bundle();
	        			bundle.putInt("page", mPage);
	        			bundle.putInt("searchType", searchType);
	        			sendECPCMD(DefaultConsts.SERVICEACTION_GET_EARNINFOS, GetEarnInfosAction.class.getName(), bundle);
	        		}
	        	}
	        });
		}
		registerECPEvent(DefaultConsts.UPDATEUI_GET_EARNINFOS, new OnECPEventListener() {
			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				// Only retcode 100 changes the list; any other code still falls through to clear
				// mFlag and end the loading state below.
				if (bundle.getInt("retcode") == 100) {
					String appinfos = bundle.getString("hot_infos");
					ArrayList<MyAppInfo> infos = parse(appinfos);
					// A page-0 result replaces the rows loaded from storage: the raw JSON is saved
					// under the current search type and the list emptied before appending. Other
					// search types are not stored.
					if (mPage == 0) {
						if(searchType==4){
							LenjoyApp.getInstance(EarnAppActivity.this).setEarnInfos(appinfos);
						}else if(searchType==1){
							LenjoyApp.getInstance(EarnAppActivity.this).setRisingInfos(appinfos);
						}
						mAppInfos.clear();
					}
					// Example: with recordCount 25 and pages of 10 rows, the first result leaves
					// mPage at 1 and 10 < 25 re-arms the listener; the third result brings the
					// count to 25, 25 >= 25, and the listener is removed.
					mPage++;
					mAppInfos.addAll(infos);
					mAdapter.notifyDataSetChanged();
					if(mAppInfos.size()>=mTotal){
						mList.setOnLoadMoreListener(null);
					}else{
						mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				        	@Override
				        	public void onLoadMore() {
				        		if(!mFlag){
				        			mFlag=true;
				        			Bundle bundle=new Bundle();
				        			bundle.putInt("page", mPage);
				        			bundle.putInt("searchType", searchType);
				        			sendECPCMD(DefaultConsts.SERVICEACTION_GET_EARNINFOS, GetEarnInfosAction.class.getName(), bundle);
				        		}
				        	}
				       });
					}
				}
				// Runs on success and failure alike, so a failed request does not block later
				// loads.
				mFlag=false;
				mList.onLoadMoreComplete();
			}
		});
		// 监听注册之后再查询, 以免结果先于监听到达
		mFlag=true;
		// Asks for page 0; mFlag, set just above, keeps load-more from sending a second request
		// before this reply comes back.
		Bundle bundle=new Bundle();
		bundle.putInt("page", mPage);
		bundle.putInt("searchType", searchType);
		sendECPCMD(DefaultConsts.SERVICEACTION_GET_EARNINFOS, GetEarnInfosAction.class.getName(), bundle);
		
		registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOAD_MEMBER_ICON, new OnECPEventListener() {
			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				// Only type 1 triggers a redraw; other types are ignored.
				int state=bundle.getInt("type");
				if(state==1){
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// Rows come from the stored JSON of the last page-0 result, which also sets mTotal from
		// that data. This runs after the request is sent, and the page-0 reply then discards these
		// rows.
		if(searchType==4){
			mAppInfos=parse(LenjoyApp.getInstance(EarnAppActivity.this).getEarnInfos());
		}else if(searchType==1){
			mAppInfos=parse(LenjoyApp.getInstance(EarnAppActivity.this).getRisingInfos());
		}
		registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, new OnECPEventListener() {
			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				// Marks the matching row only after a successful score update.
				if (bundle.getInt("retcode") == 100) {
						String appID = bundle.getString("app_id");
						refresh(appID);
				}
			}
		});
		
	}
	/**
	 * Sets mIsDown to 1 on every row whose mAppID equals appID, which switches that row to the
	 * highlighted score style in getView. A null list is skipped, but the adapter is still told to
	 * redraw.
	 */
	public void refresh(String appID){
		if(mAppInfos!=null){
			for(MyAppInfo info:mAppInfos){
				if(appID.equals(info.mAppID)){
					info.mIsDown=1;
				}
			}
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds rows from a JSON object with recordCount and an appList array, storing recordCount
	 * into mTotal as a side effect. Any failure, such as a missing key or unparsable text, is
	 * swallowed and the rows read before it are returned. Bad input therefore yields a short or
	 * empty list.
	 */
	private ArrayList<MyAppInfo> parse(String appInfos){
		ArrayList<MyAppInfo> infos=new ArrayList<MyAppInfo>();
		try {
			JSONObject body=new JSONObject(appInfos);
			mTotal=body.getInt("recordCount");
			JSONArray array=body.getJSONArray("appList");
			for(int i=0,count=array.length();i<count;i++){
				JSONObject obj=array.getJSONObject(i);
				MyAppInfo info=new MyAppInfo();
				info.mAppID=obj.getString("APPID");
				info.mPackageName=obj.getString("PACKAGENAME");
				info.mIconUrl=obj.getString("APPICON");
				info.mAppName=obj.getString("APPNAME");
				info.mCount=obj.getInt("DOWNCOUNT");
				info.mDesc=obj.getString("INTRO");
				info.mScore=obj.getInt("SCORE");
				info.mIsDown=obj.getInt("READYDOWN");
				info.mDetail=obj.getString("APPDETAIL");
				infos.add(info);
			}
		} catch (Exception e) {
		}
		
		return infos;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_return_imgview:
			finish();
			break;
		}
	}
	
	/**
	 * Reports 0 rows while mAppInfos is null; getView reads rows from mAppInfos by position.
	 */
	private class AppAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mAppInfos==null?0:mAppInfos.size();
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
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so the findViewById lookups run
			// only when a row is first inflated.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.hot_app_item, null);
				holder=new ViewHolder();
				holder.mImgIcon=(AsyncImageView)convertView.findViewById(R.id.hot_app_id_icon);
				holder.mTxtName=(TextView)convertView.findViewById(R.id.hot_app_id_name);
				holder.mTxtCount=(TextView)convertView.findViewById(R.id.hot_app_id_count);
				holder.mTxtDesc=(TextView)convertView.findViewById(R.id.hot_id_desc);
				holder.mTxtScore=(TextView)convertView.findViewById(R.id.hot_app_id_score);
				holder.mImgStatus=(ImageView)convertView.findViewById(R.id.hot_app_id_status);
				holder.mImgRank=(ImageView)convertView.findViewById(R.id.hot_app_id_rank);
				holder.mDivider=(View)convertView.findViewById(R.id.hot_app_id_divider);
				holder.hot_app_icon=(Button)convertView.findViewById(R.id.hot_app_icon);
				holder.hot_level=(Button)convertView.findViewById(R.id.hot_level);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			final MyAppInfo info=mAppInfos.get(position);
			// Rebound on every call because a recycled row may now show a different app; it opens
			// the detail screen for this row's app ID and detail string.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=LenjoyIntentMgr.getAppDetial(EarnAppActivity.this, info.mAppID, info.mDetail, -1, -1, DownloadType.KUAPP.getValue());
					startActivity(intent);
				}
			});
			holder.hot_level.setVisibility(View.GONE);
			holder.mImgStatus.setVisibility(View.GONE);
			holder.hot_app_icon.setVisibility(View.GONE);
			holder.mImgIcon.setMemoryCache(ImageMemoryCache.getInstance());
			holder.mImgIcon.setFileCache(ImageFileCache.getInstance());
			Uri imgUri=Uri.parse(info.mIconUrl);
			holder.mImgIcon.setTag(info);
			// The default icon is set before the URI, so the row shows it first rather than the
			// previous app's image.
			holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
			holder.mImgIcon.setImageURI(imgUri);	
			holder.mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		
			holder.mTxtName.setText(info.mAppName);
			holder.mTxtCount.setText(getString(R.string.home_app_count, info.mCount));
			holder.mTxtDesc.setText(info.mDesc);
			// mIsDown 0 shows the score in gray with the divider; any other value hides the
			// divider and shows the fixed down text in white on a colored background.
			if(info.mIsDown==0){
				holder.mDivider.setVisibility(View.VISIBLE);
				holder.mTxtScore.setBackgroundColor(0);
				holder.mTxtScore.setTextColor(getResources().getColor(R.color.common_color_gray));
				holder.mTxtScore.setText(getString(R.string.home_app_score, info.mScore));
			}else{
				holder.mDivider.setVisibility(View.INVISIBLE);
				holder.mTxtScore.setBackgroundColor(getResources().getColor(R.color.home_app_down_color));
				holder.mTxtScore.setTextColor(Color.WHITE);
				holder.mTxtScore.setText(R.string.home_app_isdown);
			}
			return convertView;
		}
	}
	
	/**
	 * Child views of one row, cached in the row's tag.
	 */
	private class ViewHolder{
		public AsyncImageView mImgIcon;
		public TextView mTxtName,mTxtCount,mTxtDesc,mTxtScore;
		public ImageView mImgRank,mImgStatus;
		public View mDivider;
		public Button hot_app_icon;
		public Button hot_level; 
	}
}
