/*
 * 替身：友盟截屏分享的适配器（com.umeng.scrshot，不可获得）。子类提供要分享的截图。
 */
package com.umeng.scrshot.adapter;

import android.graphics.Bitmap;

public abstract class UMBaseAdapter {

	public abstract Bitmap getBitmap();
}
