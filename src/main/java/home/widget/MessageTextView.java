/*
 * A TextView that can draw an animated GIF in place of its normal content. When GIF style is on,
 * setting a background resource decodes it through TypegifOpenHelper. A handler loop then swaps in
 * each next frame after that frame's delay and redraws. The loop stops on detach and restarts on
 * attach while a decoder is held. setImageStyle(true) must come before setBackgroundResource, or
 * no decoding happens.
 */
package home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import com.android.zjtelecom.lenjoy.utils.TypegifOpenHelper;

import java.io.InputStream;

public class MessageTextView extends TextView {

	private Bitmap mBmp;

	private boolean mShowLastFrame;

	private boolean mIsGif = false;

	private boolean mIsOneshit = false;

	private TypegifOpenHelper mHelper;

	public static final int SHOW_ALL_FRAME = -1;

	public static final int SHOW_LAST_FRAME = -2;

	private int mShowFrame = SHOW_ALL_FRAME;

	private final int WAHT_DRAW_FRAME = 1;

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// Runs after every text change, so the view loses focusability each time text is set.
		setFocusable(false);
	}

	/**
	 * Each tick advances to the next frame and schedules itself again, so the loop runs until
	 * messages are removed or the decoder is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mHelper == null) {
				return;
			}

			switch (msg.what) {
			case WAHT_DRAW_FRAME:
				mBmp = mHelper.nextBitmap();
				postInvalidate();
				mHandler.sendEmptyMessageDelayed(WAHT_DRAW_FRAME, mHelper.nextDelay());
				break;
			}
		}
	};

	public MessageTextView(Context context) {
		this(context, null);
	}

	public MessageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads the first attribute of the GifView styleable as a resource id. mIsGif is still
		// false here, so no decoder exists yet and the first tick returns at once.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
		int resId = a.getResourceId(0, 0);
		if (resId > 0) {
			setBackgroundResource(resId);
			mHandler.sendEmptyMessage(WAHT_DRAW_FRAME);
		}
		a.recycle();
	}

	public void setLoop(boolean oneshit) {
		this.mIsOneshit = oneshit;
	}

	public void setImageStyle(boolean isGif) {
		this.mIsGif = isGif;
	}

	public void setShowFrame(int frame) {
		this.mShowFrame = frame;
	}

	@Override
	public void setBackgroundResource(int resId) {
		if (resId == 0) {
			setBackgroundDrawable(null);
		} else {
			// refresh gif
			if (mIsGif) {
				// The same resource is also set as the ordinary background below, which is used
				// whenever onDraw does not draw a frame.
				InputStream is = getResources().openRawResource(resId);
				refresh(is);
			}
			super.setBackgroundResource(resId);
		}
	}

	public void recycle() {
		if (mHelper != null) {
			for (int i = 0; i < mHelper.getFrameCount(); i++) {
			}
			mHelper = null;
			System.gc();
		}
	}

	/**
	 * Drops the old decoder and pending ticks before reading. If the read fails, the new decoder
	 * is kept but no tick is scheduled.
	 */
	private void refresh(InputStream is) {
		recycle();
		mHandler.removeMessages(WAHT_DRAW_FRAME);
		mHelper = new TypegifOpenHelper();
		// 0 表示读取成功
		if (mHelper.read(is) == 0) {
			mBmp = mHelper.getFrame(0);
			postInvalidate();
			mHandler.sendEmptyMessageDelayed(WAHT_DRAW_FRAME, mHelper.nextDelay());
		}
	}

	private Bitmap getStaticFrame(InputStream is) {
		recycle();
		mHelper = new TypegifOpenHelper();
		if (mHelper.read(is) == 0) {
			if (mShowLastFrame) {
				return mHelper.getFrame(mHelper.getFrameCount() - 1);
			} else {
				return mHelper.getFrame(0);
			}
		}
		return null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pending ticks are cleared first so that reattaching never runs two loops at once.
		if (mHelper != null) {
			mHandler.removeMessages(WAHT_DRAW_FRAME);
			mHandler.sendEmptyMessage(WAHT_DRAW_FRAME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(WAHT_DRAW_FRAME);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (mIsGif && mBmp != null) {
				Rect rect = new Rect();
				getDrawingRect(rect);
				// Stretches the whole frame to fill the view's drawing rectangle, ignoring its
				// aspect ratio.
				canvas.drawBitmap(mBmp, new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight()), rect, new Paint());
			} else {
				super.onDraw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
