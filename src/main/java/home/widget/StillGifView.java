/*
 * An ImageView that on one device maker decodes the same resource as a Movie and draws it instead
 * of the normal image. The Movie is centred at its own size without scaling. Since no time is ever
 * set on it, it draws the frame at time zero. On other devices mMovie stays null and normal
 * ImageView drawing applies.
 */
package home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 在小米设备上以 Movie 方式绘制 gif 资源的静态帧
 */
public class StillGifView extends ImageView {

	private Movie mMovie;
	private int mResource;

	public StillGifView(Context context) {
		super(context);
	}

	public StillGifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StillGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			Rect rect = new Rect();
			getDrawingRect(rect);
			mMovie.draw(canvas, rect.centerX() - mMovie.width() / 2, rect.centerY() - mMovie.height() / 2);
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public void setImageResource(int resId) {
		try {
			// The normal image is set before decoding, so it is still in place if the decode
			// throws.
			super.setImageResource(resId);
			if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
				mResource = resId;
				InputStream is = getResources().openRawResource(mResource);
				mMovie = Movie.decodeStream(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
