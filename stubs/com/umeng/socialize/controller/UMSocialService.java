/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 * 授权 doOauthVerify 在主线程回调 onStart 后回调 onError（未登录）；getPlatformInfo 答复非 200、无资料；
 * openShare 不打开外部应用，在主线程依次回调各分享监听器的 onStart 与 onComplete（状态码 NOT_SHARED，非 200）。
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

	/** 分享未完成的状态码（成功为 200） */
	public static final int NOT_SHARED = 40000;
	/** 未登录 */
	public static final int NOT_SIGNED_IN = 40001;

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final String mDescriptor;
	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity;
	private Object mShareMedia;
	private String mShareContent;

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareMedia(Object media) {
		mShareMedia = media;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		reportShareNotDone();
	}

	/** 分享未完成：通知注册的监听器 */
	public void reportShareNotDone() {
		final SHARE_MEDIA platform = mConfig.getPlatforms().isEmpty() ? SHARE_MEDIA.SINA
				: mConfig.getPlatforms().get(0);
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SocializeListeners.SnsPostListener listener : mConfig.getListeners()) {
					listener.onStart();
					listener.onComplete(platform, NOT_SHARED, mEntity);
				}
			}
		});
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(new SocializeException(NOT_SIGNED_IN, "not signed in"), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(NOT_SIGNED_IN, null);
			}
		});
	}
}
