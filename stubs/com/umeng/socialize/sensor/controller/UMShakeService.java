/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 * 摇一摇截屏分享：不取截图、不向外发送，经同一描述符的 UMSocialService 报告分享未完成。
 */
package com.umeng.socialize.sensor.controller;

import android.app.Activity;

import com.umeng.scrshot.adapter.UMBaseAdapter;
import com.umeng.socialize.controller.UMSocialService;

public class UMShakeService {

	private final UMSocialService mService;
	private boolean mAsyncTakeScrShot;

	public UMShakeService(UMSocialService service) {
		mService = service;
	}

	public void setAsyncTakeScrShot(boolean async) {
		mAsyncTakeScrShot = async;
	}

	public void openShare(Activity activity, boolean forceLogin, UMBaseAdapter adapter) {
		mService.reportShareNotDone();
	}
}
