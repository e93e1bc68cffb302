/*
 * Shows one share task's web page and lets the user share it through social platforms, then
 * reports each successful share to the server. onCreate copies the task's extras into fields and a
 * ShareProfitInfo, styles the share button from the share status, and loads the url extra through
 * HttpPlugin.serverUrl when it isn't blank. The share button calls onShare, which passes the
 * content to ShareUtils; on success the listener posts adId and a channel code through
 * CommitShareAdHandler, and a reply with code 100 and a positive score adds that score to the
 * user's stored score. The title-bar function button and a counter kept by SpUtil both open the
 * profit dialog.
 */
package home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.utils.SpUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.data.dao.BasePreferenceDao;
import common.logic.external.http.HttpPlugin;
import common.util.ShareUtils;

import home.activity.base.Base2Activity;
import home.handler.CommitShareAdHandler;
import home.model.ShareProfitInfo;
import home.util.AppUtil;
import home.view.ShareProfitDialog;

public class ShareWebActivity extends Base2Activity implements Base2Activity.OnBackListener,
		Base2Activity.OnFunctionListener {

	private WebView mWebView;
	private String iconUrl;
	private String isFinish;
	/**
	 * Read from the extras once, then copied into profitInfo and sent with every share commit.
	 */
	private int adId;
	private String shareHtmlUrl;
	private String shareTitle;
	private String shareContent;
	private BasePreferenceDao prefDao;
	/**
	 * Filled in onCreate and passed to ShareProfitDialog by onFunction.
	 */
	private ShareProfitInfo profitInfo = new ShareProfitInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_web_activity);
		enableBack(true);
		enableShare(false);
		enableFunction(true);
		setOnBackListener(this);
		setOnFunctionListener(this);

		// Preferences are keyed by Global.mAccount; the share callback reads and writes the user
		// score through them.
		prefDao = new BasePreferenceDao(ShareWebActivity.this, Global.mAccount);

		// 接受页面传递参赛
		Intent intent = getIntent();
		isFinish = intent.getStringExtra("shareStatus");
		// getExtras() must not be null here; if it has no adId entry, getInt returns 0.
		adId = intent.getExtras().getInt("adId");
		profitInfo.mAdId = adId;
		profitInfo.mData1 = intent.getStringExtra("shareScore");
		profitInfo.mData2 = intent.getStringExtra("browseScore");
		shareHtmlUrl = intent.getStringExtra("shareHtmlUrl");
		shareTitle = intent.getStringExtra("shareTitle");
		shareContent = intent.getStringExtra("shareContent");
		iconUrl = intent.getStringExtra("iconUrl");
		profitInfo.mData7 = iconUrl;

		setTopTitle(R.string.share_task_content);
		mImageBtn.setBackgroundResource(R.drawable.share_task_profit);

		ImageView image = (ImageView) findViewById(R.id.share_task_finished);
		// The finished badge is hidden unless the status is "y".
		image.setVisibility(View.GONE);
		Button shareBtn = (Button) findViewById(R.id.share_task_btn);
		// "n" gets the grab button, and "y" gets the normal button plus the finished badge; any
		// other value keeps the layout's default background.
		if (ShareTaskActivity.KEY_VALUE1.equals(isFinish)) {
			shareBtn.setBackgroundResource(R.drawable.share_task_btn_grab);
		} else if (ShareTaskActivity.KEY_VALUE2.equals(isFinish)) {
			shareBtn.setBackgroundResource(R.drawable.share_task_btn);
			image.setVisibility(View.VISIBLE);
		}

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShare();
			}
		});

		String url = intent.getStringExtra("url");
		// With a blank url the WebView is never set up and mWebView stays null, which onDestroy
		// and onKeyDown both check.
		if (StringUtil.isNotBlank(url)) {
			mWebView = (WebView) findViewById(R.id.share_web_id_webview);
			// 设置webview的属性
			WebSettings webSettings = mWebView.getSettings();
			// 启用JavaScript
			webSettings.setJavaScriptEnabled(true);
			// 访问SD卡webview文件（不建议使用）
			webSettings.setAllowFileAccess(true);
			// Pages loaded from file URLs may not read other files or reach other origins.
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			// 使用默认缓存模式
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 自适应
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);

			// 设置默认字号
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			// 设置WebViewclient
			mWebView.setWebViewClient(new CommonWebViewClient());
			// 设置WebChromeClient
			mWebView.setWebChromeClient(new CommonWebChromeClient());
			// 设置setDownloadListener
			mWebView.setDownloadListener(new CommonDownloadListener());
			// 设置展示进度对话框
			enableProgress(true);
			// The progress shown just before this load is cleared by CommonWebChromeClient when
			// progress reaches 100.
			mWebView.loadUrl(HttpPlugin.serverUrl(url));
		}

		// 首次进入提示
		if (SpUtil.getAutoDialog(this) > 0) {
			// The counter drops by one on each automatic showing; e.g. a stored 2 opens the dialog
			// on the next two visits and then stops.
			onFunction();
			SpUtil.setAutoDialog(this, SpUtil.getAutoDialog(this) - 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs only when a url caused the WebView to be created.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.clearView();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history while there is any; otherwise the activity finishes and the
		// key event still goes on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBack() {
		finish();
	}

	private void onShare() {
		ShareUtils share = new ShareUtils();
		share.shareInfo2(this, shareContent, shareHtmlUrl, shareTitle, iconUrl, Global.mAccount);
		share.setShareListener(new ShareUtils.ShareListener() {

			@Override
			public void onShareSuccess(SHARE_MEDIA share_media) {

				// This Intent only carries the request parameters and is never started.
				Intent intent = new Intent();
				intent.putExtra("adId", adId);
				// Channel codes: WEIXIN 1, WEIXIN_CIRCLE 2, QQ 3, SINA 4, TENCENT and QZONE 5; any
				// other platform sends an empty string.
				String shareChannel = "";
				if (share_media == SHARE_MEDIA.WEIXIN) {
					shareChannel = "1";
				}
				if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
					shareChannel = "2";
				}
				if (share_media == SHARE_MEDIA.QQ) {
					shareChannel = "3";
				}
				if (share_media == SHARE_MEDIA.SINA) {
					shareChannel = "4";
				}
				if (share_media == SHARE_MEDIA.TENCENT) {
					shareChannel = "5";
				}
				if (share_media == SHARE_MEDIA.QZONE) {
					shareChannel = "5";
				}
				intent.putExtra("shareChannel", shareChannel);

				HttpFuture.Builder future = new HttpFuture.Builder(ShareWebActivity.this, "POST").setUrl("http://203.0.113.10:9201/wankuad/service/start")
						.setData(intent).setHandler(CommitShareAdHandler.class).setListener(new AgnettyFutureListener() {

							@Override
							public void onStart(AgnettyResult result) {
								super.onStart(result);
							}

							@Override
							public void onComplete(AgnettyResult result) {
								super.onComplete(result);
								if (result.getAttach() != null) {
									Bundle bundle = (Bundle) result.getAttach();
									// Nothing is shown unless the reply code is 100.
									int code = bundle.getInt("code");
									if (code == 100) {

										final int score = bundle.getInt("score");
										if (score > 0) {

											// runOnUiThread runs the block at once if already on
											// the UI thread and otherwise posts it there, so the
											// toast always runs on the UI thread.
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// The score is added to the stored total; e.g.
													// stored 50 plus score 10 saves 60.
													int temp = prefDao.getUserScore();
													temp += score;
													prefDao.setUserScore(temp);

													AppUtil.showToast(ShareWebActivity.this, getString(R.string.toast_get_score, score));
												}
											});
										} else {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													AppUtil.showToast(ShareWebActivity.this, R.string.rcmd_task_success);
												}
											});
										}
									}
								}
							}

							@Override
							public void onException(AgnettyResult result) {
								super.onException(result);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The failure toast is also posted to the UI thread.
										AppUtil.showToast(ShareWebActivity.this, "分享结果提交失败，请检查网络后重试");
									}
								});
							}
						});
				future.execute();
			}

			@Override
			public void onScrShotComplete() {

			}
		});
	}

	@Override
	public void onFunction() {
		// The dialog shows the scores and icon collected into profitInfo in onCreate.
		ShareProfitDialog dialog = new ShareProfitDialog(this, R.style.Common_Dialog, profitInfo);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	}

	/**
	 * 实现拉取资源文件，外链链接 使用本地方法调起下载
	 */
	class CommonDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// The download URL goes to whatever app handles ACTION_VIEW; if none does,
			// startActivity throws ActivityNotFoundException.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * 打开网页，使用本地WebView 不使用浏览器打开
	 *
	 */
	class CommonWebViewClient extends WebViewClient {
		// 打开链接
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this WebView, and returning true tells the WebView the
			// navigation was already handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 通过控制进度条前台操作
	 *
	 */
	public class CommonWebChromeClient extends WebChromeClient {
		// 进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Lower progress values leave the progress indicator showing.
			if (newProgress == 100) {
				// 加载完毕取消进度框
				enableProgress(false);
			}
		}

		// 标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
}
