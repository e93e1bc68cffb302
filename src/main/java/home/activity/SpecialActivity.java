package home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.socialize.controller.UMSocialService;

import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyStatistics;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadType;
import common.logic.external.http.HttpPlugin;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.LenjoyLog;
import common.util.NetUtil;
import common.util.ShareUtils;

import java.io.File;

public class SpecialActivity extends BaseActivity implements View.OnClickListener{
	
    private WebView							webView;										//webView显示
    private TextView						webTitle;										//标题名称
    private ProgressBar 					progressbar;									//载入进度
	private String 							weburl;											//要载入的浏览器地址
    /**
     * Set by initView; netNormal reads it to choose between a first initView plus load and a plain
     * reload.
     */
    private boolean							isLoadView = false;                               //是否已经loadview过
    /**
     * Cleared at the end of the first onResume, so only later resumes ask the page to refresh
     * itself.
     */
    private boolean 						isFirstCreate = true;                             //是否为第一create
    private BasePreferenceDao 				prefDao; 
    private DownloadManager 				downloadMgr; //download service proxy
	UMSocialService							mController;
	ShareUtils 								mShareUtils;
    private String							shareContent;
    private String							shareUrl;
    private String							shareTitle;
    private String							sharePic;
    /**
     * Built on the first load error and reused for every error after that.
     */
    private CommonDialog    		     	retryDialog; 									    //重试载入页面    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_activity);

        prefDao = new BasePreferenceDao(this,Global.mAccount);
        mShareUtils = new ShareUtils();
        downloadMgr = DownloadManager.getInstance(this);
        // Start address with the account appended as the phone parameter; back handling and
        // isSameSite compare against it, and both back handlers call weburl.equalsIgnoreCase
        // directly.
        weburl = HttpPlugin.serverUrl("http://203.0.113.27/wanku/exchangegood.htm?type=1&phone=" + Global.mAccount);        
        webTitle = (TextView)findViewById(R.id.common_title_name_tv);
        webTitle.setText(R.string.home_home_item_goodchange_title);
        webTitle.setSingleLine(true);
        webTitle.setEllipsize(TextUtils.TruncateAt.END);

        //return arrow
        View view = findViewById(R.id.common_title_return_imgview);
        view.setOnClickListener(this);
        ImageButton bt_sharebtn=(ImageButton)findViewById(R.id.common_title_other_btn); 
        bt_sharebtn.setImageResource(R.drawable.common_share_front);
        bt_sharebtn.setBackgroundColor(Color.argb(0, 0, 0, 0));
        bt_sharebtn.setOnClickListener(this);
        // The share button stays hidden and onClick has no branch for it, so sharing is reached
        // only through page links and the script bridge.
        bt_sharebtn.setVisibility(View.GONE);
        
        // load the page once the network is available
        CommonNetMgr mgr = CommonNetMgr.getInstance(this);
        // initView runs inside this callback, so the WebView is configured only once a connection
        // is reported.
        mgr.start(new CommonNetMgr.NetCallback() {
            @Override
            public void onConnected() {
                initView();
                webView.loadUrl(weburl);
            }
        });
        
    }
	
    private void initView() {
        // load body manually
        isLoadView = true;
        webView = (WebView)findViewById(R.id.common_web_webview);
        progressbar = (ProgressBar)findViewById(R.id.common_web_progressbar);
        WebSettings webSettings = webView.getSettings();
        // Script must be on for the page to call the wanku bridge and for onResume's freshPage
        // call to run.
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setAllowFileAccess(true);  //支持　file
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  
        
        // 适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); 
        webSettings.setSupportZoom(false);
        
        //设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL); //中等字体
        // Both clients are inner classes that use progressbar and weburl, so they depend on the
        // findViewById calls above.
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else event.getAction();
                 return false;
            }
        });
        // Downloads are not fetched here; the URL goes to whatever app handles ACTION_VIEW, and
        // startActivity throws if no app does.
        webView.setDownloadListener(new DownloadListener() {    
          @Override    
          public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {    
            Uri uri = Uri.parse(url);    
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);    
            startActivity(intent);    
          }    
        });    
        // Page script sees JSInvokeClass as the object wanku; only its @JavascriptInterface
        // methods can be called from script.
        webView.addJavascriptInterface(new JSInvokeClass(), "wanku");
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.common_title_return_imgview) {
            // Before the first load (webView null) the arrow closes the screen; after that it
            // closes only on the start page, and on any other page it shows the progress bar and
            // reloads weburl.
            if (webView == null || weburl.equalsIgnoreCase(webView.getUrl())) {
                this.finish();
            } else {
                progressbar.setVisibility(View.VISIBLE);
                webView.loadUrl(weburl);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when no connection was ever reported, so teardown is skipped in that
        // case.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearView();
            webView.clearHistory();
            webView.destroy();
        }
        System.gc();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null){
        	// Skips the resume that directly follows onCreate, so freshPage is called only when
        	// the user comes back to the screen.
        	if(isFirstCreate==false){
        		webView.loadUrl("javascript: freshPage()");
        	}
        }
        isFirstCreate = false;
    }

    private void showRetryDialog() {
        // Created once; later errors only show it again, and the isShowing check stops repeated
        // errors from stacking dialogs.
        if (retryDialog == null) {
            retryDialog = CommonDialog.newBuilder(this)
                    .setTitle(R.string.play_flow)
                    .setMessage(R.string.point_trans_load_fail)
                    .setNegativeButton(R.string.common_button_retry,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Retry loads the start page, not the URL that failed.
                                        webView.loadUrl(weburl);
                                    }
                              })
                    .setPositiveButton(R.string.common_button_back,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                    .create();
        }
        if (!retryDialog.isShowing()) {
            retryDialog.show();
        }
    }
    /**
     * 网络恢复时执行方法
     */
    protected void netNormal() {
        // Does nothing when weburl is empty.
        if(!"".equals(weburl)) {
            boolean isHasnet = false;
            // Checks the network every 300 ms on the calling thread and returns only after NetUtil
            // reports a connection.
            while(!isHasnet){
                isHasnet = NetUtil.isConnectNetWork(this);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(isLoadView == false) {
                initView();
                // The first load is posted through the WebView, so it runs from the view's message
                // queue after initView.
                webView.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        webView.loadUrl(weburl);
                    }
                });
            } else {
                // Once the view is set up, reload repeats the current page rather than returning
                // to weburl.
                webView.reload();
            }
        }
    }
    
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share flow that shareInfo started can receive them.
        mShareUtils.onActivityResult(requestCode, resultCode, data);
    }
    
    // 分享网址
    private void shareInfo() {
    	LenjoyLog.d("", "shareUrl2:" + shareUrl);
        // The sharing account comes from SharedStatic.user, not from the Global.mAccount used in
        // onCreate.
        String mobile = SharedStatic.user.getString("account"); 
    	mShareUtils.shareInfo(this, shareContent, shareUrl, shareTitle, sharePic, mobile,null);
        LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
        // Each call adds one to the stored SMS share counter.
        stat.setSmsShareStat(stat.getSmsShareStat() + 1);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // With no WebView or no history, back closes the screen and consumes the key. On the
            // start page it calls finish and then falls through to the default handler. On any
            // other page, for example B after A to B, it reloads weburl and consumes the key.
            if(webView != null && webView.canGoBack()){ 
            	String url = webView.getUrl();
            	if(weburl.equalsIgnoreCase(url)){
            		finish();
            	}
            	else{
                    progressbar.setVisibility(View.VISIBLE);
                    webView.loadUrl(weburl);
                    return true;
            	}
            } else {
            	this.finish();
            	return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public class CommonWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressbar.setProgress(newProgress);
            // The bar is hidden only at 100, and the back paths that show it rely on the load
            // finishing to hide it again.
            if (newProgress == 100) {
                 progressbar.setVisibility(View.GONE);
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles are not shown; the header keeps the string set in onCreate.
            super.onReceivedTitle(view, title);
        }
    }
    
    class CommonWebViewClient extends WebViewClient {
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            
            // Image and tel: links are dropped: returning true without loading leaves the current
            // page as it is.
            if(url!=null&&url.indexOf(".jpg")!=-1||url.indexOf(".png")!=-1||(url!=null&&url.startsWith("tel:"))){
                return true;
            }
            // The link itself carries no data here; shareInfo uses whatever share fields the page
            // last set through JSInvokeClass.share.
            if(url.startsWith("wanku://shareto")){
            	shareInfo();
            } else if (url.startsWith("wanku:")) {
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    it.setData(uri);
                    startActivity(it);
                } catch (Exception e) {
                    
                    e.printStackTrace();
                }
            
            
            }else if (isSameSite(url)){

	            progressbar.setVisibility(View.VISIBLE);
	            view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every branch returns true, so the WebView never follows a link by itself; same-site
            // links load only through the explicit loadUrl above.
            return true;
        }

        private boolean isSameSite(String url) {
            Uri base = Uri.parse(weburl);
            Uri target = Uri.parse(url);
            return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getPort() == target.getPort();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.stopLoading();
            // The empty page replaces the WebView's own error page before the retry dialog
            // appears.
            webView.loadData("", "text/html; charset=UTF-8", null);   //网络链接有问题，为空的情况执行空白处理，并且连接中断执行空白处理
            showRetryDialog();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    
    class JSInvokeClass {
        @JavascriptInterface
        public void downApp(String appName, String appUrl, String smallIcon, String appID, String packageName) {
            // File.getName drops any directory parts, so a/b becomes b.apk, and a null appName
            // becomes null.apk through String.valueOf.
            String fileName = new File(String.valueOf(appName)).getName();
            String appSavePath = CommonUtil.getWritePath(fileName+".apk");
            DownloadAttachment attach = new DownloadAttachment();
            attach.appName = appName;
            attach.url = appUrl;
            attach.icon = smallIcon;
            attach.type = DownloadType.valueOf(6);
            attach.path = appSavePath;
            attach.appID = appID;
            attach.packageName = packageName;
            // Runs on the WebView's bridge thread and hands the attachment to the DownloadManager
            // instance obtained in onCreate.
            downloadMgr.download(attach);
        }
        
        // 分享
        @JavascriptInterface
        public void share(String share_url,String share_content,String share_title,String share_img_url) {
            shareContent = share_content;
            shareUrl = share_url;
            shareTitle = share_title;
            sharePic = share_img_url;
            shareInfo();
        }
        
        //更新用户分数
        @JavascriptInterface
        public void updateUserScore(final int userScore) {
            LenjoyLog.d("back", "point updateUserScore ------------"+userScore);
            // The preference is written on the UI thread, and scores of zero or below are ignored,
            // so this path never stores 0.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if(userScore> 0) {
                        prefDao.setUserScore(userScore);
                    }
                }
            });
            
        }

    }
}
