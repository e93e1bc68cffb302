/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 * 易信平台：不连接易信。
 */
package com.umeng.socialize.controller;

import android.app.Activity;

public class UMYXHandler {

	private String mTargetUrl;

	public UMYXHandler(Activity activity, String appId) {
		this(activity, appId, false);
	}

	public UMYXHandler(Activity activity, String appId, boolean circle) {
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void addToSocialSDK() {
	}
}
