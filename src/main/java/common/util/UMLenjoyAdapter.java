/*
 * Captures the activity's content view through its drawing cache and scales it to fit within 480
 * by 800, keeping the aspect ratio. When no cache bitmap is available, it returns the common_share
 * drawable's bitmap instead.
 */
package common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.scrshot.adapter.UMBaseAdapter;

/**
 * 截取当前界面进行分享
 * 
 *
 */
@SuppressWarnings("deprecation")
public class UMLenjoyAdapter extends UMBaseAdapter {

	private Bitmap targetBitmap;
	private Activity mContext;

	public UMLenjoyAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public Bitmap getBitmap() {

		bitmapRecycle();

		Bitmap bitmap = null;

		// 得到contentView
		View view = mContext.getWindow().findViewById(
				android.R.id.content);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		bitmap = view.getDrawingCache();

		// The fallback belongs to the resources and is not stored in targetBitmap, so
		// bitmapRecycle never recycles it.
		if (bitmap == null) {
			BitmapDrawable drawable = (BitmapDrawable) mContext.getResources()
					.getDrawable(R.drawable.common_share);

			// 默认的分享图片
			bitmap = drawable.getBitmap();
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			int newWidth = 480;
			int newHeight = 800;
			// 计算缩放比例
			float scaleWidth = (newWidth * 1.0f) / width;
			float scaleHeight = (newHeight * 1.0f) / height;

			float scaleMin;
			int targetW = 480;
			int targetH = 800;

			// Example: 1080x1920 gives scaleWidth 0.444 and scaleHeight 0.417; the smaller height
			// scale wins, so the copy is about 450 by 800.
			if (scaleWidth < scaleHeight) {
				// 触发按宽等比例缩放
				scaleMin = scaleWidth;
				targetH = (int) (height * scaleMin);
			} else {
				// 触发按高等比例缩放
				scaleMin = scaleHeight;
				targetW = (int) (width * scaleMin);
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleMin, scaleMin);

			targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
			// The cache is freed only after createBitmap has copied from it.
			view.destroyDrawingCache();
			return targetBitmap;
		}

		return bitmap;
	}

	public void bitmapRecycle() {
		if (targetBitmap != null) {
			targetBitmap.recycle();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		bitmapRecycle();
		// 回收bitmap空间
		super.finalize();
	}
}
