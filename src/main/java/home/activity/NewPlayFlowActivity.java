/*
 * Shows the earn-traffic screen: the user's score with an animated counter, a rotating banner
 * pager, the top-app list, and two count lines read from the "app_info" SharedPreferences.
 * onCreate first fills the banner and app lists from the DAO caches and renders them. It also
 * registers ECP event listeners and sends the banner, top-app and, when stale, download-count
 * requests. Each listener that gets retcode 100 reloads its data from the DAO or preferences and
 * rebinds the views. A background thread sleeps in 5-second steps and posts to viewHandler to flip
 * banner pages, stopping once the activity is finishing or destroyed.
 */
package home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.viewpagerindicator.CirclePageIndicator;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.data.dao.BaseBannerDao;
import common.data.dao.BasePreferenceDao;
import common.data.dao.TopAppListDao;
import common.logic.external.http.GetAppDownCountAction;
import common.logic.external.http.GetBannerListAction;
import common.logic.external.http.QueryTopAppListAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonDialog;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.widget.MagicImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赚流量（玩流量） 主页
 */
public class NewPlayFlowActivity extends BaseActivity {

    /**
     * Looked up lazily on the first bindBanner call; viewHandler reads it on every page flip.
     */
    private ViewPager advPager = null;
    /**
     * Written on the UI thread by pager touches and read by the rotation thread, hence volatile.
     * It starts true, so the first flip waits 5 + 5 = 10 seconds; each later touch adds one more
     * 5-second sleep before the next flip.
     */
    private volatile boolean isDelay = true;
    /**
     * Set in onDestroy; the rotation thread checks it together with isFinishing() once per cycle.
     */
    private volatile boolean destroyed = false;

    TextView tvScore; // 用户积分
    /**
     * init() is called in initView, before onResume calls setValue and, 100 ms later, start().
     */
    MagicImageView vScore; // 积分动画
    View vKuScore;

    private CirclePageIndicator indicator;

    View vBannerLayout;
    TextView tvAppInfo; // App
    TextView tvKuInfo; // Ku

    View vAppList; // 跳到APP列表
    ViewGroup vgAppList; // App 列表

    private ArrayList<String> customKeys;
    private ArrayList<String> hotKeys;
    int[] location = new int[2];

    /**
     * Account string of the logged-in user, or "" when there is none; used as the key for prefDao,
     * topDao and the banner request.
     */
    String mobile;
    BaseBannerDao bannerDao;
    /**
     * Replaced as a whole from bannerDao id 1; bindBanner builds one pager page per entry.
     */
    List<BaseBannerDao.BannerInfo> banners = new ArrayList<BaseBannerDao.BannerInfo>();
    BasePreferenceDao prefDao;
    TopAppListDao topDao;

    /**
     * initData runs first so the cached banners and apps are in place when initViewPager and
     * bindData render them. initView must come before both because they use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_play_flow_layout);
        initData();
        initView();
        initViewPager();
        bindData();
    }

    /**
     * Runs on every return to the screen: it refreshes the score text and the ku count, then
     * starts the score animation after a 100 ms delay through mHandler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvScore.setText("" + prefDao.getUserScore());
        vScore.setValue(prefDao.getUserScore());
        initKuData();
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * The flag is set before pending flips are removed so the rotation thread leaves its loop at
     * its next check. Removing message 0 drops a queued page change.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        viewHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Any message starts the score animation; onResume only posts a delayed message 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vScore.start();
        }
    };

    /**
     * Read from the "EXITHOME" extra in initView, with a default of true.
     */
    boolean exitHome;
    /**
     * The field starts as true, but initView overwrites it from the "sum50" extra, defaulting to
     * false, whenever there is an intent.
     */
    boolean sum50 = true;

    /**
     * When sum50 is set, the system back key opens the home screen and super is not called, so
     * this activity is not finished by the key. Otherwise the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        // 系统的后退点击
        if (sum50) {
            Intent intent = LenjoyIntentMgr.getHomeIntent(this);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads the cached data, registers four event listeners, then sends the banner and top-app
     * requests, and the download-count request only when needed. Replies arrive through those
     * listeners.
     */
    private void initData() {
        mobile = SharedStatic.user == null ? "" : SharedStatic.user
                .getString("account");
        bannerDao = new BaseBannerDao(getApplicationContext());
        // Banner id 1 matches the bannerId sent in getBannerRequest and the id reread in
        // getBannerListEventListener.
        List<BaseBannerDao.BannerInfo> list = bannerDao.getDataList(1);
        // A null list leaves banners as it was, which is empty on first creation.
        if (list != null) {
            banners.clear();
            banners.addAll(list);
        }
        prefDao = new BasePreferenceDao(this, mobile);

        topDao = new TopAppListDao(this);
        // getItemInfos returns an empty list for empty or unparsable JSON, so the app list is just
        // cleared in that case.
        ArrayList<AppInfo> apps = getItemInfos(topDao.getAppListData(mobile));
        applists.clear();
        applists.addAll(apps);
        registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_TOP_APPLIST,
                queryAppListlistener);
        registerECPEvent(DefaultConsts.SERVICEACTION_GET_BANNER_LIST,
                getBannerListEventListener);
        // On retcode 100, every app whose appID equals the reported app_id is marked downloaded
        // (readydown = 1). The whole list is then rebuilt so the row shows the complete marker.
        registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE,
                new OnECPEventListener() {

                    @Override
                    public void onEvent(int cmd, Bundle bundle)
                            throws RemoteException {
                        int ret = bundle.getInt("retcode");
                        if (ret == 100) {
                            String appId = bundle.getString("app_id");
                            for (AppInfo info : applists) {
                                if (appId.equals(info.appID)) {
                                    info.readydown = 1;
                                }
                            }
                            bindAppList();
                        }
                    }
                });
        registerECPEvent(DefaultConsts.SERVICEACTION_GET_APP_COUNT,
                new OnECPEventListener() {
                    @Override
                    public void onEvent(int cmd, Bundle bundle)
                            throws RemoteException {
                        int ret = bundle.getInt("retcode");
                        if (ret == 100) {
                            int appDownCount = bundle.getInt("appDownCount");
                            // The count and the save time in milliseconds go to the same file;
                            // needRequestAppDownCount compares against that time.
                            SharedPreferences preference = getSharedPreferences("app_info", MODE_PRIVATE);
                            SharedPreferences.Editor edit = preference.edit();
                            edit.putInt("get_app_down_count", appDownCount);
                            edit.putLong("get_app_down_count_last_date", new Date().getTime());
                            edit.commit();
                            initAppData();
                        }
                    }
                });
        getBannerRequest();
        sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TOP_APPLIST,
                QueryTopAppListAction.class.getName());
        // Requested again only when no count was ever saved or the saved one is more than two days
        // old.
        if(needRequestAppDownCount()){
            sendECPCMD(DefaultConsts.SERVICEACTION_GET_APP_COUNT, GetAppDownCountAction.class.getName());
        }
    }

    /**
     * 是否需要请求下载页已有下载量统计的数据
     */
    private boolean needRequestAppDownCount() {
        boolean needRequest = false;
        SharedPreferences preference = getSharedPreferences("app_info", MODE_PRIVATE);
        long getAppDownCountLastDate = preference.getLong("get_app_down_count_last_date", 0);
        // A stored time of 0 means the count was never fetched. Otherwise, for a save at time T,
        // the request is made only when T plus two calendar days is earlier than now; exactly 48
        // hours later it is still skipped.
        if(getAppDownCountLastDate != 0){
            //两天内已经请求过则不请求
            Calendar nowCalendar = Calendar.getInstance();
            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTime(new Date(getAppDownCountLastDate));
            oldCalendar.add(Calendar.DATE,2);
            if(oldCalendar.before(nowCalendar)){
                needRequest = true;
            }
        }else{
            //从未请求过
            needRequest = true;
        }
        return needRequest;
    }

    /**
     * 绑定app数量统计
     */
    private void initAppData() {
        // Builds the label from the cached count, e.g. 35 gives "已有35万人下载", while a missing or
        // zero count gives "已有?万人下载".
        SharedPreferences preference = getSharedPreferences("app_info", MODE_PRIVATE);
        String sortTextString = "已有";
        int appDownCount = preference.getInt("get_app_down_count", 0);
        if (appDownCount == 0) {
            sortTextString += "?";
        } else {
            sortTextString += appDownCount;
        }
        sortTextString += "万人下载";
        tvAppInfo.setText(sortTextString);
    }

    /**
     * Shows "0" until prefDao reports that a score has been fetched. onResume later overwrites the
     * text with getUserScore() anyway.
     */
    private void bindData() {
        if (!prefDao.IsGetUserScore()) {
            tvScore.setText("0");
        } else {
            tvScore.setText("" + prefDao.getUserScore());
        }

        bindAppList();
        initAppData();
    }

    private void initView() {// 初始化界面
        // When the "sum50" extra is true, CounselorStep2Activity is started straight away on top
        // of this screen.
        Intent intent = getIntent();
        if (intent != null) {
            exitHome = intent.getBooleanExtra("EXITHOME", true);
            sum50 = intent.getBooleanExtra("sum50", false);
            if (sum50) {
                Intent it = new Intent(this, CounselorStep2Activity.class);
                startActivity(it);
            }
        }

        ((TextView) findViewById(R.id.common_title_name_tv))
                .setText(R.string.play_flow);
        // The title back arrow calls finish() directly, so it skips the sum50 branch of
        // onBackPressed.
        View back = (View) findViewById(R.id.common_title_return_imgview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tvScore = (TextView) findViewById(R.id.play_flaw_score);
        vScore = (MagicImageView) findViewById(R.id.mivKuScore);
        vScore.init(this);

        vBannerLayout = findViewById(R.id.banner_layout);

        vAppList = findViewById(R.id.play_flaw_app); // App 跳到APP列表
        // Both this entry and the "more" text below open AppActivity.
        vAppList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        AppActivity.class);
                startActivity(intent);
            }
        });
        vKuScore = (View) findViewById(R.id.play_flaw_kuscore);

        vgAppList = (ViewGroup) findViewById(R.id.play_flow_applist);

        // 赚流量 标题
        TextView tvAppTitleInfo = (TextView) findViewById(R.id.app_title_info);
        TextView tvKuTitleInfo = (TextView) findViewById(R.id.ku_title_info);
        tvAppTitleInfo.setText(Html.fromHtml("<Font color='red'>赚</Font>流量"));
        tvKuTitleInfo.setText(Html.fromHtml("<Font color='red'>赚</Font>流量"));

        tvAppInfo = (TextView) findViewById(R.id.app_info);
        tvKuInfo = (TextView) findViewById(R.id.ku_info);

        findViewById(R.id.play_flow_more_app_txt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),
                                AppActivity.class);
                        startActivity(intent);
                    }
                });
        initKuData();
    }

    /**
     * Reads "get_ku_count" from "app_info", e.g. 120 gives "有120人正在PK" and 0 or missing gives
     * "有?人正在PK". The key is only read here, and the method runs again in every onResume.
     */
    private void initKuData() {
        SharedPreferences preference = getSharedPreferences("app_info", MODE_PRIVATE);
        String sortTextString = "有";
        int kuSort = preference.getInt("get_ku_count", 0);
        if (kuSort == 0) {
            sortTextString += "?";
        } else {
            sortTextString += kuSort;
        }
        sortTextString += "人正在PK";
        tvKuInfo.setText(sortTextString);
    }

    /**
     * The view's tag is the BannerInfo set in bindBanner. Only web banners with a non-empty webUrl
     * react to a click.
     */
    private final View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseBannerDao.BannerInfo info = (BaseBannerDao.BannerInfo) v
                    .getTag();
            if (info.isWeb && !TextUtils.isEmpty(info.webUrl)) {

                String phone = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
                String model = Build.MODEL;

                String url = info.webUrl;

                // The phone goes after "?" when the URL has no query yet, or after "&" when it
                // already has one. The model is appended only when a phone was appended. Both
                // values are URL-encoded.
                if (Util.isNotEmpty(phone)) {
                    url += (url.contains("?") ? "&" : "?") + "phone=" + Uri.encode(phone);

                    if (Util.isNotEmpty(model)) {
                        url += "&model=" + Uri.encode(model);
                    }
                }

                // The decorated url is loaded, while the undecorated webUrl is passed separately
                // alongside the share fields.
                Intent intent = LenjoyIntentMgr.getWebPushIntent(
                        NewPlayFlowActivity.this, info.title, url,
                        info.shareIntro, info.webUrl, info.shareTitle,
                        info.sharePic);
                startActivity(intent);
            }

        }
    };

    /** 绑定广告 */
    private void bindBanner() {
        // A lazy lookup, so repeated calls from the banner listener reuse the same pager and
        // indicator.
        if (advPager == null) {
            advPager = (ViewPager) findViewById(R.id.adv_pager);
            indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        }

        // With no banners the block is hidden, but a zero-page adapter is still set below.
        if (banners.size() < 1) {
            vBannerLayout.setVisibility(View.GONE);
        } else {
            vBannerLayout.setVisibility(View.VISIBLE);
        }

        // Fresh image views are built on every call. The default drawable shows until imgSrc loads
        // through the shared memory and file caches, and the tag carries the BannerInfo for the
        // click listener.
        List<View> advPics = new ArrayList<View>();
        for (int i = 0; i < banners.size(); i++) {
            BaseBannerDao.BannerInfo info = banners.get(i);
            AsyncImageView img = new AsyncImageView(this);
            img.setMemoryCache(ImageMemoryCache.getInstance());
            img.setFileCache(ImageFileCache.getInstance());
            Uri imgUri = Uri.parse(info.imgSrc);
            img.setTag(info);
            img.setImageResource(R.drawable.advertising_default);
            img.setImageURI(imgUri);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setOnClickListener(bannerClickListener);
            advPics.add(img);
        }

        WindowManager winManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The pager spans the full display width, and its height is one fifth of that width, e.g.
        // 1080 px wide gives 216 px tall.
        ViewGroup.LayoutParams layoutParams = advPager.getLayoutParams();
        layoutParams.width = winManager.getDefaultDisplay().getWidth();
        // 高度为屏幕宽度的五分之一
        layoutParams.height = winManager.getDefaultDisplay().getWidth() / 5;
        advPager.setLayoutParams(layoutParams);

        // A new adapter replaces the previous pages on each rebind, and the indicator is
        // re-attached to follow it.
        advPager.setAdapter(new AdvAdapter(advPics));
        // viewpager和indicator之间的联动
        indicator.setViewPager(advPager);

        // Any touch postpones auto-rotation. Returning false lets the pager still handle the swipe
        // itself.
        advPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isDelay = true;
                return false;
            }
        });
    }

    /**
     * Binds the cached banners once, then starts the rotation thread. Each cycle sleeps 5 s, then
     * sleeps another 5 s each time it finds isDelay set (clearing it first), then posts a flip.
     */
    private void initViewPager() {
        bindBanner();

        // 自动轮播广告，触摸后延迟切换
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!isFinishing() && !destroyed) {
                    whatOption();
                    while (isDelay) {
                        isDelay = false;
                        whatOption();
                    }
                    viewHandler.sendEmptyMessage(0);
                }

            }
        }).start();

    }

    /**
     * Created on the main thread, so page changes run there. It advances by one page and wraps to
     * 0 past the end or when there is no adapter, e.g. with 3 pages item 2 goes to 3, which is ≥
     * 3, so it goes back to 0.
     */
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int index = advPager.getCurrentItem();
            index++;
            PagerAdapter adapter = advPager.getAdapter();
            if (adapter == null || index >= adapter.getCount()) {
                index = 0;
            }
            advPager.setCurrentItem(index);

            super.handleMessage(msg);

        }

    };

    /**
     * Blocks the calling thread for 5000 ms; an interrupt just ends the sleep early.
     */
    private void whatOption() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * On retcode 100, the list is reloaded from topDao and rebound, and 101 is ignored. Any other
     * code shows the retry dialog, but only when nothing is cached for this account.
     */
    private OnECPEventListener queryAppListlistener = new OnECPEventListener() {
        @Override
        public void onEvent(int cmd, Bundle params) throws RemoteException {
            if (params.getInt("retcode") == 100) {
                ArrayList<AppInfo> apps = getItemInfos(topDao
                        .getAppListData(mobile));
                applists.clear();
                applists.addAll(apps);
                bindAppList();
            } else if (params.getInt("retcode") != 101) {
                String lastDate = topDao.getAppListData(mobile);
                if (Util.isEmpty(lastDate)) {
                    // The dialog is built once and reused. Retry resends the top-app query, and
                    // back closes this screen.
                    if (null == retryDialog) {
                        retryDialog = CommonDialog.newBuilder(
                                NewPlayFlowActivity.this)
                                .setTitle(R.string.play_flow)
                                .setMessage(R.string.point_trans_load_fail)
                                .setNegativeButton(R.string.common_button_retry,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                sendECPCMD(
                                                        DefaultConsts.SERVICEACTION_QUERY_TOP_APPLIST,
                                                        QueryTopAppListAction.class
                                                                .getName());
                                            }
                                        })
                                .setPositiveButton(R.string.common_button_back,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).create();
                    }

                    // Repeated failures do not stack a second show on the already visible dialog.
                    if (!retryDialog.isShowing()) {
                        retryDialog.show();
                    }
                }
            }
        }
    };
    /**
     * Filled in initData and replaced by the query listener. The score listener changes items in
     * place, and bindAppList renders it.
     */
    List<AppInfo> applists = new ArrayList<AppInfo>();

    private CommonDialog retryDialog;

    /**
     * Rebuilds every row from scratch. Each inflated row gets a 4 dp bottom margin and the AppInfo
     * as its tag for appDetialLlClickListener.
     */
    private void bindAppList() {

        vgAppList.removeAllViews();
        for (final AppInfo appInfo : applists) {
            View view = View.inflate(getApplicationContext(),
                    R.layout.new_play_flow_main_app_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, ScreenUtil.dip2px(4));
            view.setLayoutParams(lp);
            view.setTag(appInfo);

            view.setOnClickListener(appDetialLlClickListener);
            vgAppList.addView(view);

            TextView tvAppName = (TextView) view
                    .findViewById(R.id.app_ctx_name);
            TextView tvDownCount = (TextView) view
                    .findViewById(R.id.app_ctx_downcount);
            TextView tvAppInfo = (TextView) view
                    .findViewById(R.id.app_ctx_info);
            TextView tvAppScore = (TextView) view.findViewById(R.id.app_score);
            TextView hotTag = (TextView) view
                    .findViewById(R.id.play_flow_hosttag_txt);
            // The hot tag shows only for hottag 2; the parser defaults it to 1.
            hotTag.setVisibility(appInfo.hottag == 2 ? View.VISIBLE : View.GONE);

            tvAppName.setText(appInfo.appName);
            tvDownCount.setText(appInfo.downCount + "已下载");
            tvAppInfo.setText(appInfo.INTRO);
            tvAppScore.setText("+" + appInfo.appScore + "酷币");

            AsyncImageView appIconImg = (AsyncImageView) view
                    .findViewById(R.id.app_logo);
            View optNo = view.findViewById(R.id.app_opt_no);
            View optCom = view.findViewById(R.id.app_opt_complete);

            // INVISIBLE rather than GONE keeps the space of the hidden marker, so the row layout
            // does not shift.
            if (appInfo.readydown == 1) {
                optNo.setVisibility(View.INVISIBLE);
                optCom.setVisibility(View.VISIBLE);
            } else {
                optNo.setVisibility(View.VISIBLE);
                optCom.setVisibility(View.INVISIBLE);
            }

            appIconImg.setMemoryCache(ImageMemoryCache.getInstance());
            appIconImg.setFileCache(ImageFileCache.getInstance());
            Uri logoUri = Uri.parse(appInfo.appIcon);
            appIconImg.setImageURI(logoUri);
        }
    }

    /**
     * Opens the detail screen for the tapped row's appID and mDetail, with the remaining three
     * arguments set to 0.
     */
    private View.OnClickListener appDetialLlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppInfo info = (AppInfo) v.getTag();
            Intent intent = LenjoyIntentMgr.getAppDetial(
                    getApplicationContext(), info.appID, info.mDetail, 0, 0, 0);
            startActivity(intent);
        }
    };

    /**
     * One parsed entry of the top-app JSON array.
     */
    private class AppInfo {
        /**
         * Stays "-1" when the JSON entry has no APPID.
         */
        public String appID = "-1";
        public String appIcon;
        public String appName;
        public int downCount;
        public String INTRO;
        public int appScore;
        public int appSize;
        public int readydown; // 0 未下载,1已下载
        public String packageName;
        public int hottag;
        public String mDetail;
    }

    /**
     * 解析应用列表
     */
    private ArrayList<AppInfo> getItemInfos(String jsonStr) {
        // Any exception, such as a missing required key (getString and getInt throw for those),
        // discards the whole array and an empty list is returned. An empty or null input also
        // gives an empty list.
        LenjoyUtil.getAppUrlSuffix(this);
        ArrayList<AppInfo> infos;
        if (Util.isNotEmpty(jsonStr)) {
            try {
                infos = new ArrayList<AppInfo>();
                JSONArray array = new JSONArray(jsonStr);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    AppInfo scoreInfo = new AppInfo();
                    JSONObject obj = array.getJSONObject(i);
                    scoreInfo.appIcon = obj.getString("APPICON");
                    scoreInfo.appName = obj.getString("APPNAME");
                    scoreInfo.downCount = obj.getInt("DOWNCOUNT");
                    scoreInfo.INTRO = obj.getString("INTRO");
                    scoreInfo.readydown = obj.getInt("READYDOWN");
                    scoreInfo.packageName = obj.optString("PACKAGENAME");
                    if (obj.has("APPID"))
                        scoreInfo.appID = obj.getString("APPID");
                    scoreInfo.appScore = obj.getInt("SCORE");
                    // PACKAGENAME falls back to an empty string and HOTTAG falls back to 1 when
                    // absent.
                    scoreInfo.hottag = obj.optInt("HOTTAG", 1);
                    scoreInfo.mDetail = obj.getString("APPDETAIL");
                    infos.add(scoreInfo);
                }
                return infos;
            } catch (Exception e) {
                LenjoyLog.e("back", e.getMessage(), e);
            }
        }
        infos = new ArrayList<AppInfo>();
        return infos;
    }

    /**
     * Requests banner group 1 for the current account; the reply arrives in
     * getBannerListEventListener.
     */
    private void getBannerRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("account", mobile);
        bundle.putInt("bannerId", 1);
        sendECPCMD(DefaultConsts.SERVICEACTION_GET_BANNER_LIST,
                GetBannerListAction.class.getName(), bundle);
    }

    /**
     * Only retcode 100 is handled. A null list keeps the previous banners, and bindBanner still
     * rebuilds the pages.
     */
    private OnECPEventListener getBannerListEventListener = new OnECPEventListener() {
        public void onEvent(int cmd, Bundle data) throws RemoteException {
            int ret = data.getInt("retcode");
            switch (ret) {
                case 100:
                    List<BaseBannerDao.BannerInfo> list = bannerDao
                            .getDataList(1);
                    if (list != null) {
                        banners.clear();
                        banners.addAll(list);
                    }
                    bindBanner();
                    break;
            }
        }
    };

    /**
     * Serves the fixed list of views built by bindBanner, using each view itself as the page key.
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Adds the page at child index 0 and returns the same view, so isViewFromObject can match
         * by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so the current page is not restored.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
