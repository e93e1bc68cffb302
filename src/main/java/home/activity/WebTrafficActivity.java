/*
 * Opens a traffic store web page in a WebView, passing the phone number and the remaining
 * allowance as query parameters. onCreate turns the totals from LenjoyTrafficList into a
 * one-decimal remaining figure and builds the URL. It sets up the title bar, then waits for
 * CommonNetMgr to report a connection before initView sets up the WebView and loads the page.
 * CommonWebViewClient keeps ordinary links inside the WebView and sends wanku: links to other
 * apps. CommonWebChromeClient drives the progress bar. Back, from the title button or the key,
 * steps through WebView history before finishing.
 */
package home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.data.preference.LenjoyTrafficList;
import common.logic.external.http.HttpPlugin;
import common.ui.activity.BaseActivity;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.NetUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class WebTrafficActivity extends BaseActivity implements View.OnClickListener{

	private TextView webTitle;
	private WebView webView;
	private String weburl;
	private ProgressBar progressbar;
	/**
	 * Set once initView has run; netNormal uses it to choose between a first load and a reload.
	 */
	private boolean isLoadView=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web_activity);
		
		double trafficTotal;
		double trafficUsed;
		double leftTraffic = 0.00;
		// Locale.US symbols keep a dot as the decimal separator, so Double.parseDouble can read
		// the formatted text in any device locale.
		NumberFormat flowFormatter = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));

		LenjoyTrafficList list = LenjoyTrafficList.getInstance(this);
		// Type 1 divides by 1024; for example, total 5120 and used 1536 give 5.0 and 1.5, leaving
		// 3.5. Type 2 divides by 60; for example, 600 and 90 give 10.0 and 1.5, leaving 8.5. Any
		// other type leaves 0.0.
		if (list.getTrafficType() == 1) {
			trafficTotal = Double.parseDouble(flowFormatter
					.format(list.getTrafficTotal() / 1024.0));
			trafficUsed = Double.parseDouble(flowFormatter.format(list
					.getTrafficUsed() / 1024.0));
			leftTraffic = Double.parseDouble(flowFormatter.format(trafficTotal
					- trafficUsed));
		} else if (list.getTrafficType() == 2) {
			trafficTotal = Double.parseDouble(flowFormatter.format(list
					.getTrafficTotal() / 60.0));
			trafficUsed = Double.parseDouble(flowFormatter.format(list
					.getTrafficUsed() / 60.0));
			leftTraffic = Double.parseDouble(flowFormatter.format(trafficTotal
					- trafficUsed));
		}
		weburl = HttpPlugin.serverUrl("http://203.0.113.27/wanku/flowstore.htm?type=1&phone="+Global.mPhone+"&rf="+leftTraffic);
		
		webTitle = (TextView) findViewById(R.id.common_title_name_tv);
		webTitle.setText(R.string.home_traffic_item_web_title);
		webTitle.setSingleLine(true);
		webTitle.setEllipsize(TextUtils.TruncateAt.END);
		
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(this);
		
		ImageButton other = (ImageButton) findViewById(R.id.common_title_other_btn);
		other.setVisibility(View.GONE);

		CommonNetMgr mgr = CommonNetMgr.getInstance(this);
		// webView stays null until this callback runs, which is why onClick and onKeyDown check it
		// for null.
		mgr.start(new CommonNetMgr.NetCallback() {
			@Override
			public void onConnected() {
				initView();
				webView.loadUrl(weburl);
				
			}
		});
	}
	
	
	private void initView(){
		isLoadView=true;
		webView = (WebView)findViewById(R.id.common_web_webview);
		progressbar = (ProgressBar)findViewById(R.id.common_web_progressbar);
		
		WebSettings webSettings = webView.getSettings();
		// JavaScript and file access are enabled; wide viewport with overview mode fits the page
		// to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setUseWideViewPort(true); 
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new CommonWebChromeClient());
		// Returning false lets the WebView still handle every touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {       
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){  
   					
                }else if(event.getAction() == MotionEvent.ACTION_UP){  
                    
                }
                return false;  
            }  
        });  
        // Downloads are handed to an ACTION_VIEW intent, so another app handles the file.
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

	/**
	 * 标题栏按钮事件处理
	 */
	@Override
	public void onClick(View v) {
		
		// 返回
		if (v.getId() == R.id.common_title_return_imgview) {
			if(webView != null && webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			
		}
		
	}
	

	class CommonWebViewClient extends WebViewClient {
		/**
		 * Counts error retries over this client's lifetime: the first error reloads the failing
		 * URL once, and later errors only show a toast.
		 */
		int i=0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Image and tel: links are consumed without action. wanku: links go to whichever app
			// handles them, and everything else loads in this WebView with the progress bar shown.
			if( url!=null && url.indexOf(".jpg")!=-1 ||  url.indexOf(".png")!=-1){
				
			}else if (url != null && url.startsWith("tel:")){
				
			}else if(url.startsWith("wanku:")){
			    try {
			    	Intent intent = new Intent( Intent.ACTION_VIEW );
            	
			    	Uri uri = Uri.parse(url);
			    	intent.setData(uri);
			    	startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}else{
				progressbar.setVisibility(View.VISIBLE);
				view.loadUrl(url);	 
			}
			// Returning true tells the WebView the app handled the URL itself, so the page changes
			// only through the explicit loadUrl above.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if(i<1){
				CommonUtil.showToast(WebTrafficActivity.this,"网络不给力,正在重新加载");
				view.loadUrl(failingUrl);
				i++;	
				super.onReceivedError(view, errorCode, description, failingUrl);
			}else{
				CommonUtil.showToast(WebTrafficActivity.this,"请检查网络重新加载");
			}
			
		}
		
	}
	public class CommonWebChromeClient extends WebChromeClient {
	
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressbar.setProgress(newProgress);			
			// The bar is hidden once loading reaches 100 and shown again by
			// shouldOverrideUrlLoading on the next link.
			if(progressbar.getProgress()==100){
				progressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == (KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) { 
			webView.goBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			// Finishes here and still passes the event on to super.onKeyDown.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Child views and history are cleared before destroy releases the WebView.
			webView.removeAllViews();
			webView.clearView();
			webView.clearHistory();
			webView.destroy();
		}
		System.gc();
	}
	
	protected void netNormal(){
		if("".equals(weburl)){
			return;
		}
		boolean isHasnet = false;
		// Polls connectivity every 300 ms on the calling thread, blocking it until a connection is
		// found.
		while(!isHasnet){
			isHasnet = NetUtil.isConnectNetWork(this);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The first call builds the WebView and posts the load to its queue; later calls only
		// reload the current page.
		if(!isLoadView){
			initView();
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					webView.loadUrl(weburl);
				}
			});
		}else{
			webView.reload();
		}
	}
	
}
