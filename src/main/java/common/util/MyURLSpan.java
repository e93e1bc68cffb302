/*
 * Makes text clickable so that a tap opens an in-app web page with a title and share details.
 * onClick optionally appends encoded phone and model query parameters to the stored URL. It then
 * gets an intent from LenjoyIntentMgr and starts it with the stored context.
 */
package common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import common.system.LenjoyIntentMgr;

/**
 * 点击url跳转webview(带自己的头部和分享)
 *
 */
public class MyURLSpan extends ClickableSpan {
	public MyURLSpan(Context context, String title, String url, String share, String shareUrl, String shareTitle, String sharePic) {
		super();
		this.mContext = context;
		this.mTitle = title;
		this.mUrl = url;
		this.mShare=share;
		this.mShareUrl=shareUrl;
		this.mShareTitle=shareTitle;
		this.sharePic=sharePic;
	}
	
	/**
	 * webview拼接phone和model
	 * @param context
	 * @param title
	 * @param url
	 * @param phone
	 * @param model
	 * @param share
	 * @param shareUrl
	 * @param shareTitle
	 * @param sharePic
	 */
	MyURLSpan(Context context, String title, String url, String phone, String model, String share, String shareUrl, String shareTitle, String sharePic) {
		super();
		this.mContext = context;
		this.mTitle = title;
		this.mUrl = url;
		this.mPhone=phone;
		this.mModel=model;
		this.mShare=share;
		this.mShareUrl=shareUrl;
		this.mShareTitle=shareTitle;
		this.sharePic=sharePic;
	}
	
	private String sharePic;
	private Context mContext;
	private String mUrl;
	private String mTitle;
	private String mShare;
	private String mShareUrl;
	private String mShareTitle;
	/**
	 * Both stay null under the public seven-argument constructor, so onClick then leaves the URL
	 * unchanged.
	 */
	private String mPhone, mModel;

	@Override
	public void onClick(View widget) {
		// 跳转
		String url = mUrl;
		if (Util.isNotEmpty(mPhone)) {
			// Uses & when the URL already has a query, so a.html?x=1 becomes a.html?x=1&phone=...,
			// and ? otherwise.
			url+= (url.contains("?") ? "&" : "?") + "phone="+Uri.encode(mPhone);
			// Model is appended only inside the phone branch, so a model without a phone is
			// dropped.
			if (Util.isNotEmpty(mModel)) {
				url+= "&model="+Uri.encode(mModel);
			}
		}
		Intent intent = LenjoyIntentMgr.getWebPushIntent(mContext, mTitle, url, mShare, mShareUrl, mShareTitle, sharePic);
		mContext.startActivity(intent);
	}
}
