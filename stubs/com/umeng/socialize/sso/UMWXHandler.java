/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 * 微信平台：只保存标题与文字，不连接微信。
 */
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {

	private String mTitle;
	private String mShowWords;

	public void setWXTitle(String title) {
		mTitle = title;
	}

	public void setCircleTitle(String title) {
		mTitle = title;
	}

	public void setShowWords(String words) {
		mShowWords = words;
	}
}
