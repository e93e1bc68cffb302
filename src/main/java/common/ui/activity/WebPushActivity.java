package common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.logic.external.http.HttpPlugin;
import common.util.ShareUtils;

/**
 * 网页推送页面：标题栏(返回、标题、分享)加网页。
 * 参数见 LenjoyIntentMgr.getWebPushIntent：title、weburl、return(返回按钮文字)、
 * SHARE_CONTENT、SHARE_URL、shareTitle、sharePic(有分享内容时显示分享按钮)。网页地址按 lenjoy.server 设置改写
 */
public class WebPushActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ShareUtils shareUtils;
	private String shareContent;
	private String shareUrl;
	private String shareTitle;
	private String sharePic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webpush_activity);
		Intent intent = getIntent();

		TextView back = (TextView) findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(this);
		String backTxt = intent.getStringExtra("return");
		if (!TextUtils.isEmpty(backTxt)) {
			back.setText(backTxt);
		}
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(intent.getStringExtra("title"));

		shareContent = intent.getStringExtra("SHARE_CONTENT");
		shareUrl = intent.getStringExtra("SHARE_URL");
		shareTitle = intent.getStringExtra("shareTitle");
		sharePic = intent.getStringExtra("sharePic");
		if (!TextUtils.isEmpty(shareContent)) {
			TextView share = (TextView) findViewById(R.id.common_title_special_view);
			share.setText(R.string.webpush_share);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(this);
		}

		webView = (WebView) findViewById(R.id.common_webpush_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(HttpPlugin.serverUrl(url));
				return true;
			}
		});
		String url = intent.getStringExtra("weburl");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(HttpPlugin.serverUrl(url));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			finish();
			break;
		case R.id.common_title_special_view:
			if (shareUtils == null) {
				shareUtils = new ShareUtils();
			}
			String phone = SharedStatic.user == null ? null : SharedStatic.user.getString("account");
			String nickName = SharedStatic.user == null ? null : SharedStatic.user.getString("nickName");
			shareUtils.shareInfo(this, shareContent, shareUrl, shareTitle, sharePic, phone, nickName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareUtils != null) {
			shareUtils.onActivityResult(requestCode, resultCode, data);
		}
	}
}
