/*
 * Hosts the payment web page for one order and detects completion by watching the WebView's
 * navigations. onCreate takes the order fields from the intent and extracts the MERCHANTURL
 * parameter of the pay address as the success prefix. It then loads the page and registers
 * queryOrderListener for order-query events. When a navigation starts with that prefix, checkUrl
 * sets payDone, posts a recharge-info command and shows a success dialog. A later query result
 * with retcode 100 opens RechargeSuccessActivity, and the caller gets 1 on back or 2 once payment
 * is done.
 */
package home.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.logic.external.http.PostRechargeInfoAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonNetProgress;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

import home.view.CommDialog;

public class RechargePayActivity extends BaseActivity implements View.OnClickListener{
	private WebView 		webview;
	private CommonNetProgress progress;
	
	private String orderSeq;
	private String phoneNum;
	private String payURL;
	private String successURL;
	private String amountName;
	/**
	 * Set once the success URL is seen. After that the WebView drops every further navigation, and
	 * the query callback reports result 2.
	 */
	private boolean payDone = false;
	/**
	 * Kept so the query callback can dismiss the dialog before finishing.
	 */
	private Dialog successDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_pay_activity);
		Intent intent = this.getIntent();
		if(intent != null) {
			orderSeq = intent.getStringExtra("orderSeq");
			phoneNum = intent.getStringExtra("phoneNum");
			amountName = intent.getStringExtra("amountName");
			payURL = intent.getStringExtra("payURL");
		}
		successURL = parseSuccessURL(payURL);
		initView();
		registerECPEvent(DefaultConsts.UPDATEUI_QUERYORDER, queryOrderListener);
	}
	
	/**
	 * Takes the text after the first '?' (the whole string if there is none), splits it on '&' and
	 * returns the raw, undecoded value of the first MERCHANTURL key. For example,
	 * "p?A=1&MERCHANTURL=m/ok&B=2" yields "m/ok". Pieces with no '=' or an empty key are skipped.
	 * When the key is absent it returns "", which turns success detection off.
	 */
	private static final String parseSuccessURL(String url) {
		url = url.substring(url.indexOf("?") + 1);
		String[] param = url.split("&");
		for(String tmp : param) {
			int index = tmp.indexOf("=");
			if(index<1) continue;
			String key = tmp.substring(0, index);
			if(key.equals("MERCHANTURL")) {
				return tmp.substring(index+1);
			}
		}
		return "";
	}

	private final void initView() {
		View backView = findViewById(R.id.common_title_return_imgview);
		backView.setOnClickListener(this);
		
		TextView titleView = (TextView) findViewById(R.id.common_title_name_tv);
		titleView.setText(getString(R.string.home_recharge));
		
		webview = (WebView) findViewById(R.id.recharge_webview);
		progress = (CommonNetProgress) findViewById(R.id.recharge_progress);
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LenjoyLog.i("back", "--------------"+url);
				if(!payDone) {
					checkUrl(url);
					view.loadUrl(url);
				}
				// Returning true keeps navigation inside this WebView. Loading by hand lets
				// checkUrl inspect each URL first.
				return true;
			};
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view,url,message,result);
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(payURL);
	}
	
	private void checkUrl(String url) {
		// This is a prefix match, so parameters appended to the merchant URL still count as
		// success.
		if( !TextUtils.isEmpty(successURL) && url.startsWith(successURL) ) {
			// Set before the dialog is shown: later redirects skip checkUrl entirely, so the
			// dialog cannot appear twice.
			payDone = true;
			LenjoyLog.i("back", "--------------successURL--");
			Bundle bundle = new Bundle();
			bundle.putString("userPhone", SharedStatic.user.getString("account"));
			bundle.putString("orderSeq", orderSeq);
			sendECPCMD(DefaultConsts.SERVICEACTION_POST_RECHARGEINFO, PostRechargeInfoAction.class.getName(), bundle);
			CommDialog.Builder builder1 = CommDialog.newBuilder(RechargePayActivity.this);
			Dialog dialog1 = builder1.setIcon(R.drawable.kuc_01)
					.setMessage("充值成功")
					.setNegativeButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 2 tells RechargeOrderActivity that payment completed.
							RechargePayActivity.this.setResult(2);
							RechargePayActivity.this.finish();
						}
					}).create();
			TextView messageTxt = (TextView)builder1.getContentView().findViewById(R.id.recharge_message_txt);
			String message1 = getResources().getString(R.string.home_traffic_recharge_success_msg, phoneNum, amountName);
			messageTxt.setText(message1);
			successDialog = dialog1;
			dialog1.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.common_title_return_imgview:onBackPressed();break;
			default:break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// 1 makes RechargeOrderActivity send its own order query before it finishes.
		this.setResult(1);
		super.onBackPressed();
	}

	private OnECPEventListener queryOrderListener = new OnECPEventListener() {
		@Override
		public void onEvent(int cmd, Bundle bundle) throws RemoteException {
			LenjoyLog.i("back","-----queryOrderListener---");
			// Only retcode 100 acts; any other code leaves the page open.
			int retcode = bundle.getInt("retcode");
			if(retcode==100) {
				String order = bundle.getString("result");
				Intent intent = new Intent(RechargePayActivity.this, RechargeSuccessActivity.class);
				intent.putExtra("order", order);
				RechargePayActivity.this.startActivity(intent);
				// Without payDone no result code is set here, so the caller receives whatever was
				// set before.
				if(payDone) {
					RechargePayActivity.this.setResult(2);
					if(successDialog != null) successDialog.dismiss();
				}
				RechargePayActivity.this.finish();
			}
		}
	};
}
