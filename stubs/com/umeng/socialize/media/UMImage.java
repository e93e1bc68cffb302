/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 * 分享的图片：URL、资源或位图，只保存不上传。
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Object mSource;

	public UMImage(Context context, String url) {
		mSource = url;
	}

	public UMImage(Context context, int resId) {
		mSource = resId;
	}

	public UMImage(Context context, Bitmap bitmap) {
		mSource = bitmap;
	}

	public Object getSource() {
		return mSource;
	}
}
