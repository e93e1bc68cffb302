/*
 * Slides the whole layout up to hide a section and back down to show it, by changing its top
 * margin inside a RelativeLayout parent. onInterceptTouchEvent decides whether a vertical drag
 * belongs to this layout rather than the list inside it. onTouchEvent then moves the margin with
 * the finger, and on release snaps it open or closed through a 250 ms animation. mMode, the shared
 * params and viewHeight tie these steps together. Taps from outside go through onClick.
 */
package home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;
import common.util.LenjoyLog;

/**
 * 可上下收起、展开的布局容器
 */
public class KuLinearLayout extends LinearLayout {

	// 上方向靠拢
	public static final int MODE_CLOSED = 591063091;// 关闭
	// 上方向远离
	public static final int MODE_OPENED = 591063092;// 打开
	// 中间
	public static final int MODE_MOVEING = 591063093;// 移动
	// 不作显示效果
	public static final int MODE_HIDDENED = 591063094;// 隐藏

	/**
	 * Shared with WidthAnimation, which writes topMargin through this same object; the casts need
	 * a RelativeLayout parent.
	 */
	private RelativeLayout.LayoutParams params;

	private ListView listView1;
	private ListView listView2;
	private View alterable;
	/**
	 * Set to 0 on each down; 1 means this gesture has been claimed and every later move is
	 * intercepted.
	 */
	private int status = 0;
	private static final int SENSITIVITY = ScreenUtil.dip2px(3);
	/**
	 * Delta of the previous move event, compared against the next one to detect a change of
	 * direction.
	 */
	private float mdy = 0;
	private float mStartY;
	private float mCurrentY;
	private static final float FLING_MIN_DISTANCE = 100;
	private static final float FLING_MIN_VELOCITY = 200;
	/**
	 * Re-measured on every down; a closed layout has topMargin equal to minus this height.
	 */
	private int viewHeight;
	private boolean inited = false;

	int mMode = MODE_OPENED;

	public KuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KuLinearLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

	private ListView getCurrentListView() {
		return listView1.getVisibility() == View.VISIBLE ? listView1 : listView2;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean haldle = false;
		// Children are looked up on the first touch rather than in the constructor, when they are
		// not yet inflated.
		if (!inited) {
			inited = true;
			listView1 = (ListView) findViewById(R.id.play_flow_id_custom_list);
			listView2 = (ListView) findViewById(R.id.play_flow_id_hot_list);
			alterable = findViewById(R.id.play_flow_alterable_layout);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mStartY = event.getY();
			mCurrentY = event.getY();
			mdy = 0;
			status = 0;
			viewHeight = alterable.getMeasuredHeight();
			haldle = super.onInterceptTouchEvent(event);
			LenjoyLog.d("---", "onInterceptTouchEvent down haldle:" + haldle);
			break;
		case MotionEvent.ACTION_MOVE:
			haldle = false;
			LenjoyLog.d("---", "onInterceptTouchEvent move");
			super.onInterceptTouchEvent(event);
			// mCurrentY is only reset on down here, so dy is the total travel since the press
			// until the gesture is claimed.
			float dy = event.getY() - mCurrentY;
			LenjoyLog.d("---", "onInterceptTouchEvent dy:"+dy+"    SENSITIVITY:"+SENSITIVITY);
			if (status == 1) {
				haldle = true;
			} else {
				// A downward drag only opens a closed layout when the list is scrolled to its top;
				// an upward drag closes an open layout whatever the list's position.
				if (dy > SENSITIVITY && mMode == MODE_CLOSED && listViewIsInTop()) {
					status = 1;
					haldle = true;

				} else if (dy < -SENSITIVITY && mMode == MODE_OPENED) {
					status = 1;
					haldle = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			haldle = super.onInterceptTouchEvent(event);
			break;
		default:
			haldle = super.onInterceptTouchEvent(event);
			break;
		}
		return haldle;
	}

	/**
	 * True when the first item is showing and its top edge is not above the list, or when the list
	 * has no children.
	 */
	private boolean listViewIsInTop() {
		boolean isTop = false;
		ListView listView = getCurrentListView();
		if (listView.getFirstVisiblePosition() <= 0) {
			View topChildView = listView.getChildAt(0);
			isTop = topChildView == null || topChildView.getTop() >= 0;
		}
		return isTop;
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// 按下
			if (mMode == MODE_MOVEING) {
				// 移动中不作处理
			} else if (mMode == MODE_CLOSED) {
				params = (RelativeLayout.LayoutParams) this.getLayoutParams();
				params.topMargin = -1 * viewHeight;
				setLayoutParams(params);
			} else if (mMode == MODE_OPENED) {
				params = (RelativeLayout.LayoutParams) this.getLayoutParams();
				params.topMargin = 0;
				setLayoutParams(params);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 移动
			mMode = MODE_MOVEING;
			params = (RelativeLayout.LayoutParams) this.getLayoutParams();
			float dy = event.getY() - mCurrentY;
			LenjoyLog.d("-----", "ACTION_MOVE dy:" + dy);
			// 一个方向运动
			if ((dy > 0 && mdy > 0) || (dy < 0 && mdy < 0)) {
				params.topMargin += dy;
			}
			mdy = dy;
			mCurrentY = event.getY();
			// Keeps the margin between −viewHeight (fully closed) and 0 (fully open).
			if (params.topMargin > 0) {
				params.topMargin = 0;
			} else if (params.topMargin < -1 * viewHeight) {
				params.topMargin = -1 * viewHeight;
			}
			this.setLayoutParams(params);
			break;
		case MotionEvent.ACTION_UP:
			// 抬起
			params = (RelativeLayout.LayoutParams) this.getLayoutParams();
			LenjoyLog.d("-------", "ACTION_UP  topMargin: " + params.topMargin);
			// With viewHeight 500, release opens if the margin is above −400 and the finger ended
			// below where it started. It closes if the margin is below −100 and the finger ended
			// above. Otherwise the nearer state is chosen.
			if (params.topMargin > -1 * viewHeight * 4 / 5.0f && event.getY() > mStartY) {
				// 在可释放范围内，且顺向点击，则打开
				flingOpen();
				mMode = MODE_OPENED;
			} else if (params.topMargin < -1 * viewHeight / 5.0f && event.getY() < mStartY) {
				// 在可释放范围内，且逆向点击，则关闭
				flingClose();
				mMode = MODE_CLOSED;
			} else {
				// 否则要考虑位移进行还原
				layoutReset();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// 取消，按位移进行还原
			layoutReset();
			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}
		return ret;
	}

	private void layoutReset() {
		params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (mMode == MODE_MOVEING){
			// Integer division: with viewHeight 500, a margin below −250 closes and anything else
			// opens. Nothing happens unless a move has set MODE_MOVEING.
			if (params.topMargin < -1 * viewHeight / 2) {
				flingClose();
				mMode = MODE_CLOSED;
			} else {
				flingOpen();
				mMode = MODE_OPENED;
			}

		}
	}

	/**
	 * 拉开
	 */
	private void flingOpen() {
		WidthAnimation widthAnimation = new WidthAnimation(0);
		this.startAnimation(widthAnimation);
	}

	/**
	 * 关闭
	 */
	private void flingClose() {
		WidthAnimation widthAnimation = new WidthAnimation(-1 * viewHeight);
		this.startAnimation(widthAnimation);
	}

	class WidthAnimation extends Animation {
		private float fromScore;
		private float toScore;

		/**
		 * Starts from the margin at construction time and eases to toX over 250 ms; mMode is
		 * already updated by the caller before the animation ends.
		 */
		public WidthAnimation(float toX) {
			params = (RelativeLayout.LayoutParams) getLayoutParams();
			this.fromScore = params.topMargin;
			this.toScore = toX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			params.topMargin = (int) (fromScore + (toScore - fromScore) * interpolatedTime);
			setLayoutParams(params);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			this.setDuration(250);
			this.setInterpolator(new DecelerateInterpolator());
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick() {
		// Toggles between the two resting states; while a drag is in progress (MODE_MOVEING) it
		// does nothing.
		if (mMode == MODE_OPENED) {
			flingClose();
			mMode = MODE_CLOSED;
		} else if (mMode == MODE_CLOSED) {
			flingOpen();
			mMode = MODE_OPENED;
		}

	}
}
