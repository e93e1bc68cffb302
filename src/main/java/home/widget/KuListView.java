/*
 * A ListView that locks each gesture to one axis. Once vertical travel from the press passes 10
 * dp, it takes every later move of that gesture. If horizontal travel passes first, it releases
 * the gesture to its children until the next press.
 */
package home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import common.bean.ScreenUtil;

public class KuListView extends ListView {
	private static final int SENSITIVITY = ScreenUtil.dip2px(10);
	private float mStartX;
	private float mStartY;
	private int status = 0;

	public KuListView(Context context) {
		super(context);
		init(context);
	}

	public KuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean ret=super.onTouchEvent(ev);
		return ret;
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean handle = false;
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mStartX = event.getX();
			mStartY = event.getY();
			status = 0;
			handle = super.onInterceptTouchEvent(event);
			break;

		case MotionEvent.ACTION_MOVE:
			// 移动
			handle = super.onInterceptTouchEvent(event);
			float dx = event.getX() - mStartX;
			float dy = event.getY() - mStartY;
			// status 1 locks vertical interception and 2 locks horizontal release. Vertical is
			// tested first, so a move past both limits at once counts as vertical.
			if (status == 1) {
				handle = true;
			} else if (status == 2) {
				handle = false;
			} else {
				float absX = Math.abs(dx);
				float absY = Math.abs(dy);
				if (absY > SENSITIVITY) {
					status = 1;
					handle = true;
				} else if (absX > SENSITIVITY) {
					status = 2;
					handle = false;
				}
			}
		      
			break;

		case MotionEvent.ACTION_UP:
			handle = super.onInterceptTouchEvent(event);
			break;
		default:
			handle = super.onInterceptTouchEvent(event);
			break;
		}
		return handle;
	}

}
