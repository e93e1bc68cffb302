/*
 * A text view that can instead paint an animated GIF decoded from a raw resource. In GIF mode,
 * setBackgroundResource decodes the resource into a TypegifOpenHelper and refresh shows frame 0. A
 * Handler message then pulls the next frame into mBmp, invalidates, and re-posts itself after that
 * frame's delay, while onDraw scales mBmp to the view. setImageStyle(true) must come before
 * setBackgroundResource, because otherwise decoding is skipped. Attaching and detaching resume and
 * stop the frame loop.
 */
package com.android.zjtelecom.lenjoy.ui.widget;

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

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @ClassName: MessageTextView
 * 
 */
public class MessageTextView extends TextView {

	/** 所有的图片都播放一遍 */
	public static final int SHOW_ALL_FRAME = -1;

	/** 只显示最后一帧 */
	public static final int SHOW_LAST_FRAME = -2;

	private Bitmap mBmp;

	private TypegifOpenHelper mHelper;

	/** 静态显示时取最后一帧 */
	private boolean mShowLastFrame;

	/** 是否按GIF绘制 */
	private boolean mIsGif = false;

	/** 是否循环播放 */
	private boolean mIsOneshit = false;

	/** 显示GIF的第几帧 */
	private int mShowFrame = SHOW_ALL_FRAME;

	/**
	 * 重绘消息
	 * 
	 */
	private final int WAHT_DRAW_FRAME = 1;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// While no helper is loaded, a queued message does nothing and is not re-posted, which
			// ends the chain.
			if (mHelper != null) {
				switch (msg.what) {
				case WAHT_DRAW_FRAME:
					mBmp = mHelper.nextBitmap();// 绘制信息
					postInvalidate();
					mHandler.sendEmptyMessageDelayed(WAHT_DRAW_FRAME,
							mHelper.nextDelay());
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Checking for a queued message keeps a second chain from starting, which would advance
		// frames twice as fast.
		if (mHelper != null && !mHandler.hasMessages(WAHT_DRAW_FRAME)) {
			mHandler.sendEmptyMessage(WAHT_DRAW_FRAME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(WAHT_DRAW_FRAME);
		super.onDetachedFromWindow();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Every text change leaves the view non-focusable.
		this.setFocusable(false);
	}

	public MessageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GifView, defStyle, 0);
		// Reads the attribute at index 0 of the GifView styleable; 0 means none was given.
		int srcID = a.getResourceId(0, 0);

		if (srcID > 0) {
			setBackgroundResource(srcID);
			mHandler.sendEmptyMessage(WAHT_DRAW_FRAME);
		}

		a.recycle();
	}

	public MessageTextView(Context context) {
		this(context, null);
	}

	/**
	 * 是否循环播放
	 * 
	 * @param isOneshot
	 */
	public void setLoop(boolean isOneshot) {

		mIsOneshit = isOneshot;

	}

	/**
	 * 显示样式
	 * 
	 * @param style
	 */
	public void setImageStyle(boolean style) {

		mIsGif = style;

	}

	/**
	 * 设置显示第几帧
	 * 
	 * @param showFrame
	 */
	public void setShowFrame(int showFrame) {

		mShowFrame = showFrame;
	}

	@Override
	public void setBackgroundResource(int resid) {
		// A resource id of 0 clears the background instead of decoding anything.
		if (resid == 0) {
			setBackgroundDrawable(null);
		} else {
			if (mIsGif) {
				InputStream is = getResources().openRawResource(resid);
				try {
					refresh(is);
				} finally {
					// The stream is closed even when decoding throws.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			super.setBackgroundResource(resid);
		}
	}

	public void recycle() {
		if (mHelper != null) {
			int count = mHelper.getFrameCount();
			for (int i = 0; i < count; i++) {
			}
			mHelper = null;
			System.gc();

		}
	}

	private void refresh(InputStream is) {
		// Dropping the old helper and pending frame messages first ensures only one animation
		// chain runs. When read returns nonzero, nothing is shown or scheduled.
		recycle();
		mHandler.removeMessages(WAHT_DRAW_FRAME);
		mHelper = new TypegifOpenHelper();
		if (mHelper.read(is) == 0) {
			mBmp = mHelper.getFrame(0);
			postInvalidate();
			mHandler.sendEmptyMessageDelayed(WAHT_DRAW_FRAME,
					mHelper.nextDelay());
		}
	}

	/**
	 * Returns the last frame when mShowLastFrame is set and the first frame otherwise, or null
	 * when decoding fails; it also replaces mHelper.
	 */
	private Bitmap getStaticFrame(InputStream is) {

		recycle();

		mHelper = new TypegifOpenHelper();
		if (mHelper.read(is) != 0) {
			return null;
		}

		if (mShowLastFrame) {
			return mHelper.getFrame(mHelper.getFrameCount() - 1);
		}

		return mHelper.getFrame(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any failure while drawing, such as mBmp not yet set in GIF mode, is caught and printed,
		// so that frame is skipped.
		try {
			if (mIsGif) {
				Rect src = new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight());
				Rect dst = new Rect();
				getDrawingRect(dst);
				canvas.drawBitmap(mBmp, src, dst, new Paint());
			} else {
				super.onDraw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
