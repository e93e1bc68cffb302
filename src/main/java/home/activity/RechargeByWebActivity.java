/*
 * Shows an online recharge page in a WebView. The intent's integer extra "type" chooses the page:
 * 1 selects the flow page, and any other value or a missing intent selects the call page. Loading
 * waits until CommonNetMgr reports a connection, then initView configures the WebView and the
 * chosen address is loaded after passing through HttpPlugin.serverUrl. CommonWebViewClient keeps
 * ordinary links inside the WebView, hands wanku: links to the system, and retries one failed load
 * before falling back to a toast.
 */
package home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.socialize.controller.UMSocialService;

import common.logic.external.http.HttpPlugin;
import common.ui.activity.BaseActivity;
import common.util.CommonNetMgr;
import common.util.CommonUtil;

public class RechargeByWebActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String weburl_flow = "http://wapzt.189.cn/service/distri/recharge/bankRechargeFlowIndex?shopId=2000100004";
	private static final String weburl_call = "http://wapzt.189.cn/service/distri/recharge/index?shopId=2000100004";

	private String weburl;

	private WebView webView;
	private ProgressBar progressbar;

	private boolean isLoadView = false;

	UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_by_web_activity);
		TextView webTitle = (TextView) findViewById(R.id.common_title_name_tv);
		webTitle.setText("在线充值");
		webTitle.setSingleLine(true);
		webTitle.setEllipsize(TextUtils.TruncateAt.END);
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(this);

		// The call page is the default, which also covers a null intent.
		weburl = weburl_call;
		Intent intent = getIntent();
		if (intent != null) {
			int type = intent.getIntExtra("type", 0);
			if (type == 1) {
				weburl = weburl_flow;
			} else {
				weburl = weburl_call;
			}
		}

		CommonNetMgr mgr = CommonNetMgr.getInstance(this);
		mgr.start(new CommonNetMgr.NetCallback() {

			@Override
			public void onConnected() {
				initView();
				// Only the loaded URL goes through serverUrl, and weburl keeps the raw address.
				webView.loadUrl(HttpPlugin.serverUrl(weburl));
			}
		});
	}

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
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new CommonWebChromeClient());
		// Returning false leaves all touch handling to the WebView.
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
		// Downloads are handed to another app through an ACTION_VIEW intent.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Title-bar back always finishes the activity, with no return-to-home step.
		case R.id.common_title_return_imgview:
			this.finish();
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
			// Clears the cache, including its disk files, before the WebView is destroyed.
			webView.clearCache(true);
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
	}

	public class CommonWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressbar.setProgress(newProgress);
			// The bar is hidden once its value reaches 100 and shown again when a link starts
			// loading.
			if (progressbar.getProgress() == 100) {
				progressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	class CommonWebViewClient extends WebViewClient {
		/**
		 * Retry counter. It is never reset, so only the first error in the activity's lifetime
		 * triggers a reload.
		 */
		int i = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ((url == null || url.indexOf(".jpg") == -1)
					&& url.indexOf(".png") == -1
					&& (url == null || !url.startsWith("tel:"))
					&& !(url.startsWith("wanku://shareto"))) {
				if (url.startsWith("wanku:")) {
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
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The first error shows a toast and reloads failingUrl. Each later error only asks the
			// user to check the network.
			if (i < 1) {
				CommonUtil.showToast(RechargeByWebActivity.this, "网络不给力,正在重新加载");
				view.loadUrl(failingUrl);
				i++;
				super.onReceivedError(view, errorCode, description, failingUrl);
			} else {
				CommonUtil.showToast(RechargeByWebActivity.this, "请检查网络重新加载");
			}
		}
	}
}
