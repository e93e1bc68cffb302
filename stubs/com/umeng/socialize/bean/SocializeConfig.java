/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 * 一个描述符的分享配置：平台、顺序、SSO 处理器与分享回调监听器。
 */
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocializeConfig {

	private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();
	private final List<SocializeListeners.SnsPostListener> mListeners = new CopyOnWriteArrayList<SocializeListeners.SnsPostListener>();
	private final List<UMSsoHandler> mSsoHandlers = new ArrayList<UMSsoHandler>();
	private boolean mDefaultShareLocation = true;

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.clear();
		mPlatforms.addAll(Arrays.asList(platforms));
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA platform : platforms) {
			if (mPlatforms.isEmpty() || mPlatforms.contains(platform)) {
				ordered.add(platform);
			}
		}
		for (SHARE_MEDIA platform : mPlatforms) {
			if (!ordered.contains(platform)) {
				ordered.add(platform);
			}
		}
		mPlatforms.clear();
		mPlatforms.addAll(ordered);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public List<SocializeListeners.SnsPostListener> getListeners() {
		return mListeners;
	}

	public void setDefaultShareLocation(boolean show) {
		mDefaultShareLocation = show;
	}

	public boolean isDefaultShareLocation() {
		return mDefaultShareLocation;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		if (handler != null) {
			mSsoHandlers.add(handler);
		}
	}

	/** 替身不启动任何 SSO 授权界面，因此没有等待结果的处理器 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void supportQQPlatform(Activity activity, boolean supportQZone, String appId, String targetUrl) {
	}

	public UMWXHandler supportWXPlatform(Activity activity, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Activity activity, String appId, String targetUrl) {
		return new UMWXHandler();
	}
}
