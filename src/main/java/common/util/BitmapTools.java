package common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图缩放
 */
public class BitmapTools {

	/** 把位图缩放到给定的宽高 */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		if (bitmap == null || newWidth <= 0 || newHeight <= 0)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
	}

	/** 读入图片文件并缩放到给定的宽高；读不出时返回 null */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height)
			sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		return bm == null ? null : zoomImage(bm, width, height);
	}
}
