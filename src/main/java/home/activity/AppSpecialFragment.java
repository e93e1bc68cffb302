/*
 * Builds an app-topic screen with two parts: a list of apps fetched by an HTTP POST with search
 * type "5", and a banner area filled from banner list 10 (one wide top image) and list 11 (topic
 * items below it). onCreate registers the banner listener and starts the app query. onCreateView
 * binds views and first shows data cached in TopAppListDao and BaseBannerDao, then asks the
 * service to refresh both banner lists. When the HTTP reply or a banner event arrives, the shared
 * lists applists, banners and mBanners are replaced and the matching bind method rebuilds its
 * container.
 */
package home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.QuerySearchAppListHandler;
import com.umeng.analytics.MobclickAgent;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.data.dao.BaseBannerDao;
import common.data.dao.BaseBannerDao.BannerInfo;
import common.data.dao.TopAppListDao;
import common.logic.external.http.GetBannerListAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonDialog;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.util.Util;
import common.consts.DefaultConsts;

import home.model.MyAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新应用专题
 */
public class AppSpecialFragment extends Fragment {
	
	/**
	 * The cast requires the fragment to be hosted by an AppActivity; any other host throws
	 * ClassCastException here.
	 */
	private AppActivity mActivity;
	private ViewGroup vgAppList;
	private ViewGroup bdAppList;
    /**
     * applists feeds bindAppList; banners (list 10) drives the single top image mAsync, and
     * mBanners (list 11) drives the items inflated into bdAppList.
     */
    private List<MyAppInfo> applists = new ArrayList<MyAppInfo>();
    private List<BannerInfo> banners = new ArrayList<BannerInfo>();
    private List<BannerInfo> mBanners = new ArrayList<BannerInfo>();
	private String mobile;
	private TopAppListDao topDao;
	private CommonDialog retryDialog;
	private BaseBannerDao bannerDao;
	private RelativeLayout mEarnButton;
	private RelativeLayout mEssentialButton;
	private AsyncImageView mAsync;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AppActivity)this.getActivity();
		// Registered before initData sends either banner request, so the replies to both requests
		// reach getBannerListEventListener.
		mActivity.registerECPEvent(DefaultConsts.SERVICEACTION_GET_BANNER_LIST,getBannerListEventListener);
		// The network query starts before onCreateView runs; its result replaces the cached list
		// once it arrives.
		querySearch();
	}
	

	private void querySearch() {
		Bundle bundle = new Bundle();
		// Key "5" is also the key used to read the cached list from topDao, so the cache and this
		// request describe the same list.
		bundle.putString("searchType","5");
		bundle.putInt("page",0);
		new HttpFuture.Builder(mActivity, "POST")
				.setUrl("http://203.0.113.10:8080/wanku/client_api.htm").setData(bundle)
				.setHandler(QuerySearchAppListHandler.class)
				.setListener(new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						if (result.getAttach() != null) {
							String json = (String) result.getAttach();
							// A reply equal to "101" is ignored, which leaves the list already on
							// screen in place; any other reply replaces the whole list rather than
							// appending to it.
							if(!json.equals("101")){
					            ArrayList<MyAppInfo> apps = parse(json);
					            applists.clear();
					            applists.addAll(apps);
					            bindAppList();
							}
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						// The retry dialog appears only when no cached list exists; with cached
						// data the screen keeps showing it and no error is displayed.
						String lastDate = topDao.getAppListData("5");
						if(Util.isEmpty(lastDate)) {
							// The dialog is built once and reused; retry calls querySearch again,
							// and back finishes the host activity.
							if(retryDialog == null) {
								retryDialog = CommonDialog.newBuilder(mActivity)
								.setTitle(R.string.play_flow)
								.setMessage(R.string.point_trans_load_fail)
								.setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										querySearch();
									}
								}).setPositiveButton(R.string.common_button_back, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										mActivity.finish();
									}
								}).create();
							}
							// The isShowing check keeps repeated failures from stacking dialogs,
							// and the isFinishing check skips showing a dialog over an activity
							// that is closing.
							if(!retryDialog.isShowing() && !mActivity.isFinishing()) {
								retryDialog.show();
							}
						}
						
					}
				}).execute();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_project_activity, null);
		// mobile is "" when no user is stored, and that empty value is still sent as the account
		// in both banner requests.
		mobile = SharedStatic.user==null ? "" : SharedStatic.user.getString("account");
		// initView must run first, because initData and initListener use the views and the topDao
		// that it assigns.
		initView(view);
		initData();
		initListener();
		return view;
	}
	
	private void initView(View view) {
		vgAppList = (ViewGroup)view.findViewById(R.id.play_flow_applist);
		topDao = new TopAppListDao(mActivity);
		bdAppList = (ViewGroup)view.findViewById(R.id.app_list);
		mEarnButton = (RelativeLayout)view.findViewById(R.id.app_earn_button);
	    mEssentialButton = (RelativeLayout)view.findViewById(R.id.app_essential_button);
	    mAsync = (AsyncImageView)view.findViewById(R.id.app_asyncImage);
	}
	
	private void initData(){
		// The cached JSON is shown at once; parse yields an empty list when nothing is cached or
		// the data can't be read, so the list starts empty in that case.
		ArrayList<MyAppInfo> apps = parse(topDao.getAppListData("5"));
        applists.clear();
        applists.addAll(apps);
		Bundle b = new Bundle();
		b.putString("account", mobile);
		// Both requests use the same action and differ only in bannerId (10, then 11); each reply
		// goes to the same listener.
		b.putInt("bannerId", 10);
		mActivity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_BANNER_LIST, GetBannerListAction.class.getName(),b);
		Bundle b2 = new Bundle();
		b2.putString("account", mobile);
		b2.putInt("bannerId", 11);
		mActivity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_BANNER_LIST, GetBannerListAction.class.getName(),b2);
		
		bannerDao = new BaseBannerDao(mActivity);
        List<BannerInfo> list = bannerDao.getDataList(10);
        List<BannerInfo> list1 = bannerDao.getDataList(11);
	    // A null dao result leaves the current list unchanged instead of clearing it.
	    if(list != null){
			banners.clear();
			banners.addAll(list);
			
		}
	    if(list1 != null){
		   mBanners.clear();
		   mBanners.addAll(list1);
	    }
	    
		bindAppList();
		bindBanner();
	}
	
	private void bindBanner(){
		// Clearing first keeps repeated calls (the first bind, then each banner event) from
		// duplicating topic items.
		bdAppList.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, ScreenUtil.dip2px(4));
		if(banners!=null){
			for(BannerInfo banner : banners){
				mAsync.setScaleType(ScaleType.FIT_XY);
				mAsync.setMemoryCache(ImageMemoryCache.getInstance());
				mAsync.setFileCache(ImageFileCache.getInstance());
				mAsync.setImageURI(Uri.parse(banner.imgSrc));
				mAsync.setVisibility(View.VISIBLE);
				mAsync.setOnClickListener(bannerClickListener);
				mAsync.setTag(banner);
			}
		}
		
		// The top image is sized to the full display width and one third of it in height, so a
		// 1080 px display gives 1080×360; each topic image below uses the same 3:1 size.
		WindowManager winManager =  (WindowManager)mActivity.getSystemService(mActivity.WINDOW_SERVICE);
		ViewGroup.LayoutParams layoutParams = mAsync.getLayoutParams();
		layoutParams.width = winManager.getDefaultDisplay().getWidth();
		layoutParams.height =winManager.getDefaultDisplay().getWidth()/3;
		mAsync.setLayoutParams(layoutParams);
		
		//专题部分
		if(mBanners!=null){
			for(BannerInfo banner : mBanners){
				View view = View.inflate(mActivity, R.layout.app_special_item,
						null);
				view.setLayoutParams(lp);
				view.setOnClickListener(bannerClickListener);
				// The tag carries the banner to bannerClickListener, which reads it back on click.
				view.setTag(banner);
				bdAppList.addView(view);
				AsyncImageView appImg = (AsyncImageView)view.findViewById(R.id.app_special_item_image);
				appImg.setScaleType(ScaleType.FIT_XY);
				appImg.setMemoryCache(ImageMemoryCache.getInstance());
				appImg.setFileCache(ImageFileCache.getInstance());
				appImg.setImageURI(Uri.parse(banner.imgSrc));
				ViewGroup.LayoutParams layoutParam = appImg.getLayoutParams();
				layoutParam.width = winManager.getDefaultDisplay().getWidth();
				layoutParam.height =winManager.getDefaultDisplay().getWidth()/3;
				appImg.setLayoutParams(layoutParam);
				TextView content = (TextView)view.findViewById(R.id.app_specoal_item_content);
				content.setText(banner.title);
				
			}
		}
	}
	
	private void bindAppList(){
        // Also called by refresh and by the HTTP reply, so the container is emptied before the
        // rows are rebuilt.
        vgAppList.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, ScreenUtil.dip2px(4));
		for(MyAppInfo appInfo : applists){
			View view = View.inflate(mActivity, R.layout.new_play_flow_main_app_item, null);
			view.setLayoutParams(lp);
			view.setTag(appInfo);
			view.setOnClickListener(appDetialLlClickListener);
			vgAppList.addView(view);
			TextView tvAppName = (TextView) view.findViewById(R.id.app_ctx_name);
			TextView tvDownCount = (TextView) view.findViewById(R.id.app_ctx_downcount);
	    	TextView tvAppInfo = (TextView) view.findViewById(R.id.app_ctx_info);
	    	TextView tvAppScore = (TextView) view.findViewById(R.id.app_score);
	    	TextView tvHotTag = (TextView) view
					.findViewById(R.id.play_flow_hosttag_txt);
			tvHotTag.setVisibility(View.GONE);
			tvAppName.setText(appInfo.mAppName);
			tvDownCount.setText(appInfo.mCount + "已下载");
	    	tvAppInfo.setText(appInfo.mDesc);
	    	tvAppScore.setText("+" + appInfo.mScore + "酷币");
	    	AsyncImageView appIconImg = (AsyncImageView)view.findViewById(R.id.app_logo);
	    	View optNo = view.findViewById(R.id.app_opt_no);
	    	View optCom = view.findViewById(R.id.app_opt_complete);
			// A value of 1 shows the completed marker; any other value shows the pending one.
			// INVISIBLE rather than GONE keeps every row the same size.
			if(appInfo.mIsDown == 1){
				optNo.setVisibility(View.INVISIBLE);
				optCom.setVisibility(View.VISIBLE);
			}else{
				optNo.setVisibility(View.VISIBLE);
				optCom.setVisibility(View.INVISIBLE);
			}
			appIconImg.setMemoryCache(ImageMemoryCache.getInstance());
			appIconImg.setFileCache(ImageFileCache.getInstance());
			appIconImg.setImageURI(Uri.parse(appInfo.mIconUrl));
		}
	}

	/**
	 * Both buttons open EarnAppActivity with an analytics event, and differ only in the title and
	 * the searchType they pass (1 or 4).
	 */
	private void initListener() {
		mEarnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mActivity, "app_zuizhuankubi");
				Intent intent = new Intent(mActivity, EarnAppActivity.class);
				intent.putExtra("title", getString(R.string.home_app_earn));
				intent.putExtra("searchType", 1);
				startActivity(intent);
			}
		});
		
		mEssentialButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mActivity, "app_shoujibibie");
				Intent intent = new Intent(mActivity, EarnAppActivity.class);
				intent.putExtra("title", getString(R.string.home_app_essential));
				intent.putExtra("searchType", 4);
				startActivity(intent);
			}
		});
	}
    
    private OnECPEventListener getBannerListEventListener = new OnECPEventListener() {
		@Override
		public void onEvent(int cmd, Bundle arg1) throws RemoteException {
			// Only retcode 100 reloads the banners; any other code leaves them as they are. The
			// lists are reread from BaseBannerDao, not from the bundle, and both are reloaded
			// whichever request answered.
			int rc =arg1.getInt("retcode");
			if(100 == rc){
				List<BannerInfo> list = bannerDao.getDataList(10);
				List<BannerInfo> list1 = bannerDao.getDataList(11);
				if(list != null){
					banners.clear();
					banners.addAll(list);
					
				}
				if(list1 != null){
				   mBanners.clear();
				   mBanners.addAll(list1);
			    }
				bindBanner();
			}
		}
	};
	
    /**
     * Reads the "appList" array, and every entry needs all nine keys. Bad JSON, null input or a
     * missing key ends parsing in the catch block; entries read before the failure stay in the
     * result, so the method never returns null.
     */
    private  ArrayList<MyAppInfo> parse(String appInfos){
        ArrayList<MyAppInfo> infos = new ArrayList<MyAppInfo>();
    	try {
			JSONObject object = new JSONObject(appInfos);
			JSONArray array = object.getJSONArray("appList");
			int count = array.length();
			for(int i= 0;i<count;i++){
				JSONObject obj = array.getJSONObject(i);
				MyAppInfo info = new MyAppInfo();
		        info.mAppID = obj.getString("APPID");
		        info.mPackageName = obj.getString("PACKAGENAME");
		        info.mIconUrl = obj.getString("APPICON");
		        info.mAppName = obj.getString("APPNAME");
		        info.mCount = obj.getInt("DOWNCOUNT");
		        info.mDesc = obj.getString("INTRO");
		        info.mScore = obj.getInt("SCORE");
		        info.mIsDown = obj.getInt("READYDOWN");
		        info.mDetail = obj.getString("APPDETAIL");
		        infos.add(info);
			}
		} catch (Exception e) {
		}
    	return infos;
    }
    
    /**
     * Marks every entry whose ID matches as downloaded and rebinds, so its row switches to the
     * completed marker; appID must not be null because equals is called on it.
     */
    public void refresh(String appID){
        if(applists != null){
            for(MyAppInfo info:applists){
                if(appID.equals(info.mAppID)){
                    info.mIsDown = 1;
                }
            }
        }
        bindAppList();
    }
    
    private View.OnClickListener appDetialLlClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
          // The tag is the MyAppInfo that bindAppList set on the row.
          MyAppInfo info = (MyAppInfo)view.getTag();
          Intent intent = LenjoyIntentMgr.getAppDetial(mActivity,
                    info.mAppID,info.mDetail,0,0,0);
          startActivity(intent);
        }
    };
    
    private final View.OnClickListener bannerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mActivity, "enterAppHelpBanner");
			BannerInfo info = (BannerInfo) v.getTag();
			// Only web banners with a non-empty webUrl open a page; the others only record the
			// event.
			if(info.isWeb && !TextUtils.isEmpty(info.webUrl)){
				String phone = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
				String model = Build.MODEL;
				String url = info.webUrl;
				if (Util.isNotEmpty(phone)) {
					// For example, "x?a=1" with phone P and model M becomes
					// "x?a=1&phone=P&model=M", and "x" becomes "x?phone=P&model=M". The model is
					// added only when a phone is present.
					url += (url.contains("?") ? "&" : "?") + "phone=" + Uri.encode(phone);
					if (Util.isNotEmpty(model)) {
						url += "&model=" + Uri.encode(model);
					}
				}
				// The extended url is the one opened, while the unmodified info.webUrl is passed
				// on as the share link.
				Intent intent =LenjoyIntentMgr.getWebPushIntent(mActivity, info.title, url,
						info.shareIntro, info.webUrl, info.shareTitle, info.sharePic);
				startActivity(intent);
			}
		}
    };
}
