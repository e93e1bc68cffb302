/*
 * Shows a web page in a WebView once the network is reported connected, and lets that page trigger
 * native actions. onCreate sets up the title bar, a share helper whose success callback posts the
 * chosen platform to a server, and the start URL built from the current account. The WebView is
 * configured only in initView, which runs from the connectivity callback or from netNormal, so
 * webView stays null until then and several handlers check for that. Links are routed by
 * CommonWebViewClient, and page scripts call back through the object registered as "wanku" to
 * share, record a sign-in date, retitle the screen and store a score. Back presses return to the
 * start URL before leaving the screen.
 */
package home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.PostTaskShareHandler;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.HttpPlugin;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.LenjoyLog;
import common.util.NetUtil;
import common.util.ShareUtils;

public class KuZoneActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String weburl;
    /**
     * Set by initView so netNormal knows whether it must build the WebView or only reload it.
     */
    private boolean isLoadView = false;
    private ProgressBar progressbar;
    private TextView webTitle;
    UMSocialService mController;

    private CommonDialog retryDialog;
    private BasePreferenceDao prefDao;
    /**
     * The four share fields are filled by the page's share call and read by shareInfo; until the
     * page supplies them they hold null, and that is what gets passed on.
     */
    private String shareContent;
    private String shareUrl;
    private String shareTitle;
    private String sharePic;
    ShareUtils mShareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_activity);
        prefDao = new BasePreferenceDao(this, Global.mAccount);
        mShareUtils = new ShareUtils();
        mShareUtils.setShareListener(new ShareUtils.ShareListener() {
            @Override
            public void onShareSuccess(SHARE_MEDIA platform) {
                // After a successful share, posts the platform's enum name as the request data,
                // parsed by PostTaskShareHandler; the completion callback only logs.
                new HttpFuture.Builder(KuZoneActivity.this, "POST")
                        .setData(platform.name()).setUrl("http://203.0.113.29:8080/wanku/client_api.htm")
                        .setHandler(PostTaskShareHandler.class).setListener(new AgnettyFutureListener() {
                            @Override
                            public void onComplete(AgnettyResult result) {
                                super.onComplete(result);
                                LenjoyLog.d("back", "分享提交成功");
                            }

                        }).execute();
            }

            @Override
            public void onScrShotComplete() {
            }
        });

        // The start URL carries the account and a fixed type and goes through
        // HttpPlugin.serverUrl; back navigation and the retry dialog both return to this exact
        // string.
        weburl = HttpPlugin.serverUrl("http://203.0.113.27/wanku/eden.htm?phone=" + Global.mAccount
                + "&type=2");
        webTitle = (TextView) findViewById(R.id.common_title_name_tv);
        webTitle.setText(R.string.home_home_item_rate_title);
        webTitle.setSingleLine(true);
        webTitle.setEllipsize(TextUtils.TruncateAt.END);
        View back = findViewById(R.id.common_title_return_imgview);
        back.setOnClickListener(this);
        ImageButton btnShare = (ImageButton) findViewById(R.id.common_title_other_btn);
        btnShare.setImageResource(R.drawable.common_share_front);
        btnShare.setBackgroundColor(Color.argb(0, 0, 0, 0));
        btnShare.setOnClickListener(this);
        // The title-bar share button stays hidden, so sharing starts only from the page.
        btnShare.setVisibility(View.GONE);

        ImageView mDownloads = (ImageView) findViewById(R.id.home_title_app_g);
        mDownloads.setImageResource(R.drawable.play_flow_present);
        mDownloads.setVisibility(View.VISIBLE);
        mDownloads.setOnClickListener(this);

        CommonNetMgr mgr = CommonNetMgr.getInstance(this);
        // View setup and the first load wait for CommonNetMgr to report a connection; until then
        // webView and progressbar are null.
        mgr.start(new CommonNetMgr.NetCallback() {

            @Override
            public void onConnected() {
                initView();
                webView.loadUrl(weburl);
            }
        });
    }

    /**
     * Must run before any loadUrl call; it looks up the WebView and progress bar, enables
     * JavaScript and file access, fixes the text size and installs the clients, the download
     * handler and the script bridge.
     */
    private void initView() {
        isLoadView = true;
        webView = (WebView) findViewById(R.id.common_web_webview);
        progressbar = (ProgressBar) findViewById(R.id.common_web_progressbar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new CommonWebChromeClient());
        // Returning false lets the WebView handle every touch itself; both switch branches do
        // nothing.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Downloads are not saved by the WebView but handed to whichever app handles ACTION_VIEW
        // for the URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Page scripts reach JSInvokeClass through the global object "wanku".
        webView.addJavascriptInterface(new JSInvokeClass(), "wanku");
    }

    /**
     * Routes every link the page follows: share links, custom-scheme links to other apps, and
     * ordinary pages reloaded here with the progress bar shown.
     */
    class CommonWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.indexOf(".jpg") != -1 || url.indexOf(".png") != -1
                    || (url != null && url.startsWith("tel:")) ) { // images and phone links are not loaded
            } else if (url.startsWith("wanku://shareto")) {
                // A shareto link shares whatever the page last passed to share().
                shareInfo();
            } else if (url.startsWith("wanku:")) {
                // Other wanku: links open in an external app; if none can handle them, the
                // exception from startActivity is caught and only printed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                progressbar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            }
            // Returning true for every URL means the WebView never navigates on its own; ordinary
            // pages load only through the explicit loadUrl above.
            return true;
        }

        // 网页加载失败的提示
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            webView.stopLoading();
            // Replaces the failed page with empty content so the error page is not left behind the
            // retry dialog.
            webView.loadData("", "text/html; charset=UTF-8", null);

            showRetryDialog();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class CommonWebChromeClient extends WebChromeClient {

        // 网页加载进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar hides only at exactly 100; each new load in this class sets it visible again
            // first.
            progressbar.setProgress(newProgress);
            if (newProgress == 100)
                progressbar.setVisibility(View.GONE);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_return_imgview) {
            // On the start page, or before the WebView exists, the title back button closes the
            // activity; on any other page it jumps straight to the start URL rather than stepping
            // back through history.
            if (webView == null || weburl.equalsIgnoreCase(webView.getUrl())) {
                this.finish();
            } else {
                progressbar.setVisibility(View.VISIBLE);
                webView.loadUrl(weburl);
            }

        } else if (v.getId() == R.id.home_title_app_g) {
            // Opens PresentsActivity from the title-bar icon.
            Intent intent = new Intent(KuZoneActivity.this, PresentsActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared and destroyed only if initView ever ran.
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

    /**
     * Lets onResume skip the refresh on the first resume after onCreate.
     */
    boolean isFirstCreate = true;

    @Override
    protected void onResume() {
        super.onResume();
        // refresh the page when coming back, but not on the first start
        if (webView != null && !isFirstCreate) {
            // On every later resume asks the page to refresh itself by calling its freshPage
            // script function.
            webView.loadUrl("javascript: freshPage()");
        }
        isFirstCreate = false;
    }

    /**
     * The dialog is built once and reused; the isShowing check keeps repeated load errors from
     * stacking it.
     */
    private void showRetryDialog() {
        if (retryDialog == null) {
            retryDialog = CommonDialog.newBuilder(this)
                    .setTitle(R.string.home_home_item_rate_title).setMessage(R.string.point_trans_load_fail)
                    .setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry loads the start URL, not the URL that failed.
                            webView.loadUrl(weburl);
                        }
                    }).setPositiveButton(R.string.common_button_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            KuZoneActivity.this.finish();
                        }
                    }).create();

        }
        if (!retryDialog.isShowing()) {
            retryDialog.show();
        }
    }

    /**
     * Returns at once when weburl is empty; otherwise polls NetUtil every 300 ms on the calling
     * thread until it reports a connection, then either builds the WebView and posts the first
     * load, or reloads the current page.
     */
    protected void netNormal() {
        if ("".equals(weburl)) {
            return;
        }
        boolean isHasnet = false;
        while (!isHasnet) {
            isHasnet = NetUtil.isConnectNetWork(this);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!isLoadView) {
            initView();
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl(weburl);
                }
            });

        } else {
            webView.reload();
        }
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
            super.onActivityResult(requestCode, resultCode, data); 
            // Every activity result is passed on to the share helper after the base class sees it.
            mShareUtils.onActivityResult(requestCode, resultCode, data);
    } 

    /**
     * Methods marked JavascriptInterface are called from page script on a background thread, so UI
     * and preference work is posted with runOnUiThread.
     */
    class JSInvokeClass {
        @JavascriptInterface
        public void share(final String share_url, final String share_content, final String share_title, final String share_img_url) {
            // The fields are written on the bridge thread and then read by shareInfo on the UI
            // thread.
            shareContent = share_content;
            shareUrl = share_url;
            shareTitle = share_title;
            sharePic = share_img_url;
            runOnUiThread(new Runnable() {
                public void run() {
                    shareInfo();
                }
            });
        }

        @JavascriptInterface
        public void sign() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Saves the current date string from CommonUtil.getNowDate under
                    // "last_signin_date" in the private "app_info" preferences; commit writes
                    // synchronously.
                    SharedPreferences preference = getSharedPreferences("app_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    String timestamp = CommonUtil.getNowDate();
                    editor.putString("last_signin_date", timestamp);
                    editor.commit();
                }
            });
        }
        
        @JavascriptInterface
        public void setTitle(final String name){
            LenjoyLog.d("back", "setTitle ------------"+name);
            // A null or empty name is ignored and the current title stays.
            if (webTitle != null && !TextUtils.isEmpty(name)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        webTitle.setText(name);
                    }
                });

            }
        }


        @JavascriptInterface
        public void updateUserScore(final int userScore) {
            LenjoyLog.d("back", "playflow updateUserScore ------------" + userScore);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only positive scores are stored; 0 or a negative value from the page leaves
                    // the saved score unchanged.
                    if (userScore > 0) {
                        prefDao.setUserScore(userScore);
                    }
                }
            });
        }

    }

    /**
     * Shares the fields last set by the page along with the account from SharedStatic.user, then
     * adds one to the SMS share counter in LenjoyStatistics without waiting for the share's
     * outcome.
     */
    private void shareInfo() {
        LenjoyLog.d("", "shareUrl2:" + shareUrl);
        String mobile = SharedStatic.user.getString("account");
        mShareUtils.shareInfo(this, shareContent, shareUrl, shareTitle, sharePic, mobile,
                null);
        // record count of share .
        LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
        stat.setSmsShareStat(stat.getSmsShareStat() + 1);
    }

    /**
     * The back key leaves only when there is no WebView, no history, or the start URL is showing;
     * otherwise it reloads the start URL. Back is always consumed by returning true, and other
     * keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView == null) {
                finish();
            } else if (!webView.canGoBack()) {
                finish();
            } else {
                String url = webView.getUrl();
                if (weburl.equalsIgnoreCase(url)) {
                    finish();
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    webView.loadUrl(weburl);
                }
            }
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }


}
