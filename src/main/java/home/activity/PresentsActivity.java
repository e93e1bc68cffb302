/*
 * Shows a prize page in a WebView and links it to native sharing, the title bar, a saved sign-in
 * date and the stored user score. onCreate builds the page address from the account and sets up
 * the title bar and share listener. Only after the network manager reports a connection does
 * initView configure the WebView and load that page, so webView stays null until then and the back
 * handlers check for that. The page calls native code through JSInvokeClass, registered as
 * "wanku", and sends wanku: links that CommonWebViewClient routes. Native code calls back into the
 * page with onShareSuccess() after a share and freshPage() when the activity resumes later.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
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

/**
 * 奖品去处
 * 
 */
public class PresentsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Home page address. Back navigation compares the current URL with it, ignoring case, to
	 * choose between finishing and returning home, and its host decides which links stay inside
	 * the WebView.
	 */
	private String weburl;

	/**
	 * Null until the network callback runs initView.
	 */
	private WebView webView;
	private ProgressBar progressbar;

	/**
	 * Set by initView so that netNormal builds the WebView only once and afterwards just reloads
	 * it.
	 */
	private boolean isLoadView = false;

	private TextView webTitle;
	private String shareContent;
	private String shareUrl;
	private String shareTitle;
	private String sharePic;

	ShareUtils mShareUtils;
	UMSocialService mController;

	private CommonDialog retryDialog;

	private BasePreferenceDao prefDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web_activity);
		prefDao = new BasePreferenceDao(this, Global.mAccount);
		mShareUtils = new ShareUtils();
		// After a successful share the page's own onShareSuccess() script function is run through
		// a javascript: URL. Screenshot completion needs no action here.
		mShareUtils.setShareListener(new ShareUtils.ShareListener() {

			@Override
			public void onScrShotComplete() {

			}

			@Override
			public void onShareSuccess(SHARE_MEDIA platform) {
				webView.loadUrl("javascript: onShareSuccess()");
			}
		});

		// The account is appended as the phone query parameter, and the whole address is passed
		// through HttpPlugin.serverUrl before it is stored.
		weburl = HttpPlugin.serverUrl("http://203.0.113.27/wanku/yaoyao2.htm?phone="
				+ Global.mAccount);

		webTitle = (TextView) findViewById(R.id.common_title_name_tv);
		webTitle.setText("我的奖品");
		webTitle.setSingleLine(true);
		webTitle.setEllipsize(TextUtils.TruncateAt.END);
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(this);
		ImageButton btnShare = (ImageButton) findViewById(R.id.common_title_other_btn);
		btnShare.setImageResource(R.drawable.common_share_front);
		btnShare.setBackgroundColor(Color.argb(0, 0, 0, 0));
		btnShare.setOnClickListener(this);
		// The share button stays hidden, so sharing can only be started by the page.
		btnShare.setVisibility(View.GONE);
		CommonNetMgr mgr = CommonNetMgr.getInstance(this);
		// The WebView is configured and loaded only once a connection is reported.
		mgr.start(new CommonNetMgr.NetCallback() {

			@Override
			public void onConnected() {
				initView();
				webView.loadUrl(weburl);
			}
		});
	}

	private void initView() {
		isLoadView = true;
		webView = (WebView) findViewById(R.id.common_web_webview);
		progressbar = (ProgressBar) findViewById(R.id.common_web_progressbar);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the "wanku" bridge and for the javascript: calls back into the
		// page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.setWebViewClient(new CommonWebViewClient());

		webView.setWebChromeClient(new CommonWebChromeClient());
		// The listener returns false, so the WebView still handles every touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Downloads are not handled in-app. The URL goes to another app through an ACTION_VIEW
		// intent.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Page script reaches the methods of JSInvokeClass through the global name "wanku". On
		// newer platforms only methods marked @JavascriptInterface are visible to it.
		webView.addJavascriptInterface(new JSInvokeClass(), "wanku");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Title-bar back finishes the activity when no WebView exists yet or the home page is
		// showing. Any other page reloads the home page instead of stepping back through history.
		case R.id.common_title_return_imgview:
			if (webView == null) {
				finish();
				break;
			}
			String url = webView.getUrl();
			if (weburl.equalsIgnoreCase(url)) {
				finish();
			} else {
				progressbar.setVisibility(View.VISIBLE);
				webView.loadUrl(weburl);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	 * The first onResume follows onCreate and is skipped, so freshPage() runs only when the user
	 * returns to an already loaded page.
	 */
	private boolean isFirstCreate = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null && !isFirstCreate) {
			webView.loadUrl("javascript: freshPage()");
		}
		isFirstCreate = false;
	}

	public class CommonWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressbar.setProgress(newProgress);
			// The bar is hidden at 100 and shown again by the code that starts a new navigation.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	class CommonWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ((url == null || url.indexOf(".jpg") == -1)
					&& url.indexOf(".png") == -1
					&& (url == null || !url.startsWith("tel:"))) {
				if (url.startsWith("wanku://shareto")) {
					shareInfo();
				} else if (url.startsWith("wanku:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!TextUtils.equals(Uri.parse(url).getHost(),
						Uri.parse(weburl).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					progressbar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Stops the load and replaces the error page with an empty document before offering a
			// retry.
			webView.stopLoading();
			webView.loadData("", "text/html; charset=UTF-8", null);
			showRetryDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * The dialog is built once and reused, and the isShowing check stops a second copy from
	 * opening when several errors arrive. Retry reloads the home page, and back finishes the
	 * activity.
	 */
	private void showRetryDialog() {
		if (retryDialog == null) {
			retryDialog = CommonDialog.newBuilder(this)
					.setTitle(R.string.play_flow)
					.setMessage(R.string.point_trans_load_fail)
					.setNegativeButton(R.string.common_button_retry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									webView.loadUrl(weburl);
								}
							})
					.setPositiveButton(R.string.common_button_back,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).create();
		}
		if (!retryDialog.isShowing()) {
			retryDialog.show();
		}

	}

	/**
	 * 当网络正常的时候，刷新加载页面
	 */
	protected void netNormal() {
		// Polls connectivity every 300 ms on the calling thread until a network is present. On the
		// first successful pass it builds the WebView and posts the home-page load to the
		// WebView's queue. On later passes it reloads the current page.
		if (!"".equals(weburl)) {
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the share utility can complete shares that return through
		// another activity.
		mShareUtils.onActivityResult(requestCode, resultCode, data);
	}

	private void shareInfo() {
		LenjoyLog.d("", "shareUrl2:" + shareUrl);
		String mobile = SharedStatic.user.getString("account");
		mShareUtils.shareInfo(this, shareContent, shareUrl, shareTitle,
				sharePic, mobile, null);
		LenjoyStatistics stat = LenjoyStatistics
				.getInstance(PresentsActivity.this);
		// The SMS share counter goes up each time a share is started, whatever its outcome.
		stat.setSmsShareStat(stat.getSmsShareStat() + 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes the activity when there is no WebView or no history.
		// Otherwise it follows the same home-or-finish rule as the title-bar back button, and the
		// key is consumed in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView == null || !webView.canGoBack()) {
				finish();
				return true;
			} else {
				String url = webView.getUrl();
				if (weburl.equalsIgnoreCase(url)) {
					finish();
				} else {
					progressbar.setVisibility(View.VISIBLE);
					webView.loadUrl(weburl);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class JSInvokeClass {

		@JavascriptInterface
		public void share(String share_url, String share_content,
				String share_title, String share_img_url) {
			shareContent = share_content;
			shareUrl = share_url;
			shareTitle = share_title;
			sharePic = share_img_url;
			shareInfo();
		}

		@JavascriptInterface
		public void sign() {
			// WebView bridge calls arrive on a background thread, so the preference write is
			// posted to the UI thread. It saves the current date text from CommonUtil.getNowDate
			// as "last_signin_date" in the private "app_info" preferences, and commit writes it
			// synchronously.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SharedPreferences preference = getSharedPreferences(
							"app_info", MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					String timestamp = CommonUtil.getNowDate();
					editor.putString("last_signin_date", timestamp);
					editor.commit();
				}
			});
		}

		@JavascriptInterface
		public void setTitle(final String name) {
			LenjoyLog.d("back", "setTitle ------------" + name);
			// A null or empty title from the page is ignored, which keeps the current title.
			if (webTitle != null && !TextUtils.isEmpty(name)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webTitle.setText(name);
					}
				});

			}
		}

		@JavascriptInterface
		public void updateUserScore(final int userScore) {
			LenjoyLog.d("back", "playflow updateUserScore ------------"
					+ userScore);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only positive scores are saved. A score of 0 or below leaves the stored
					// score unchanged.
					if (userScore > 0) {
						prefDao.setUserScore(userScore);
					}
				}
			});

		}
	}

}
