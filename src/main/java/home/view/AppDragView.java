/*
 * Lets the user slide a LinearLayout up and down inside a RelativeLayout by changing its top
 * margin, from 0 (open) to -viewHeight (closed), where viewHeight is the measured height of its
 * alterable child. Touches go to a GestureDetector: scrolls move the margin directly, while
 * flings, releases and onClick snap it open or closed. Snap animations run on a private
 * HandlerThread, which posts each frame's margin back to the view's thread. mAnimationGeneration
 * is bumped by onDown and by each new animation, so an older animation stops as soon as it sees a
 * newer value. destroy quits the thread's looper.
 */
package home.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.zjtelecom.lenjoy.R;

import common.util.LenjoyLog;

public class AppDragView implements View.OnTouchListener, GestureDetector.OnGestureListener {
	Context context;
	LinearLayout dragLayout;
	View alterable;
	private GestureDetector detector;
	private int viewHeight;
	private HandlerThread mAnimationThread;
	private Handler mAppearHandler;
	// Changed on the UI thread; an animation whose generation no longer matches stops applying frames.
	private volatile int mAnimationGeneration;
	private static final float FLING_MIN_DISTANCE = 100.0F;
	private static final float FLING_MIN_VELOCITY = 200.0F;
	/**
	 * These are only distinct markers compared against mMode, and their values carry no other
	 * meaning.
	 */
	public static final int MODE_CLOSED = 591063091;
	public static final int MODE_OPENED = 591063092;
	public static final int MODE_MOVEING = 591063093;
	public static final int MODE_HIDDENED = 591063094;
	/**
	 * The layout starts open with a top margin of 0, so the first drag or click treats it as open.
	 */
	int mMode = AppDragView.MODE_OPENED;
	public AppDragView(Context context, LinearLayout dragLayout){
		this.context = context;
		this.dragLayout = dragLayout;
		alterable = this.dragLayout.findViewById(R.id.play_flow_alterable_layout);
		detector = new GestureDetector(context,this);
		detector.setIsLongpressEnabled(false);
		mAnimationThread = new HandlerThread("AppDragView");
		mAnimationThread.start();
		mAppearHandler = new Handler(mAnimationThread.getLooper());
		this.initView();
		
		
	}
	
	private void initView(){
		// A spec of 0 means UNSPECIFIED, so the child reports its natural height even before any
		// layout pass has run.
		alterable.measure(0, 0);
		viewHeight = alterable.getMeasuredHeight();
		dragLayout.setOnTouchListener(this);
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = detector.onTouchEvent(event);
			break;
		// When no fling or tap consumed the release, layoutReset snaps a half-dragged panel, and
		// true is still returned so the touch stream stays with this listener.
		case MotionEvent.ACTION_UP:
			result = detector.onTouchEvent(event);
			LenjoyLog.d("back", "up result:" + result);
			if(!result){
				layoutReset();
				result = true;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			result = detector.onTouchEvent(event);
			break;
		// On a cancelled gesture the panel snaps from wherever the drag left it.
		case MotionEvent.ACTION_CANCEL:
			LenjoyLog.d("back", "cancel----");
			layoutReset();
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		LenjoyLog.d("back", "onDown----");
		// Bumping the generation makes any running snap animation stop before the user starts
		// dragging.
		mAnimationGeneration++;
		// The margin is pinned back to its resting value for the current mode, so a drag begins
		// from 0 or -viewHeight even when an animation was cut short.
		if(mMode != AppDragView.MODE_MOVEING){
			if(mMode == AppDragView.MODE_CLOSED){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dragLayout.getLayoutParams();
				params.topMargin = -viewHeight;
				dragLayout.setLayoutParams(params);
			}else if(mMode == AppDragView.MODE_OPENED){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dragLayout.getLayoutParams();
				params.topMargin = 0;
				dragLayout.setLayoutParams(params);
			}
			return true;
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("@robin", "触摸手势：onShowPress");
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("@robin", "触摸手势：onSingleTapUp");
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mMode = MODE_MOVEING;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dragLayout.getLayoutParams();
		// The whole offset since the down event, in the view's own coordinates, is added to the
		// current margin and then clamped. For example, with viewHeight 300 and margin -100, an
		// offset of 50 gives -50, and an offset of -400 clamps to -300.
		params.topMargin = (int)(params.topMargin + (e2.getY() - e1.getY()));
		if(params.topMargin > 0){
			params.topMargin = 0;
		}else if(params.topMargin < -viewHeight){
			params.topMargin = -viewHeight;
		}
		dragLayout.setLayoutParams(params);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("@robin", "触摸手势：onLongPress");
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		LenjoyLog.d("back", "onFling+++++:");
		LenjoyLog.d("back", "onFling-----FLING_MIN_DISTANCE:" + (e2.getRawY() - e1.getRawY()));
		LenjoyLog.d("back", "onFling+++++FLING_MIN_VELOCITY:" + velocityY);
		// The drag must cover more than 100 px in screen coordinates, moving at more than 200
		// px/s, to count as a fling. Downward opens, upward closes, and anything weaker snaps by
		// position.
		if ((e2.getRawY() - e1.getRawY()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			flingOpen();
			mMode = MODE_OPENED;
		} else if ((e1.getRawY() - e2.getRawY()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			flingClose();
			mMode = MODE_CLOSED;
		}else{
			layoutReset();
		}
		return true;
	}
	
	private void layoutReset(){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dragLayout.getLayoutParams();
		// This only acts after a drag. It closes past the halfway point: with viewHeight 300, a
		// margin of -160 (below -150) closes and -140 opens.
		if(mMode == MODE_MOVEING){
			if(params.topMargin < (-viewHeight / 2)){
				flingClose();
				mMode = MODE_CLOSED;
			}else{
				flingOpen();
				mMode = MODE_OPENED;
			}
		}
	}
	
	private void flingOpen(){
		mAppearHandler.post(new WidthAnimationThread(0));
	}
	
	private void flingClose(){
		mAppearHandler.post(new WidthAnimationThread(-viewHeight));
	}
	
	class WidthAnimationThread implements Runnable {

		

		/**
		 * Field initializers run on the calling thread when the runnable is created. They capture
		 * the start margin and claim a new generation, which halts every earlier animation.
		 */
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dragLayout.getLayoutParams();
		private float fromScore = params.topMargin;
		private float toScore;
		private final int generation = ++mAnimationGeneration;

		
		
		public WidthAnimationThread(float toScore) {
			 this.toScore = toScore;
		}



		@Override
		public void run() {
			Interpolator interpolator = new DecelerateInterpolator(3);
			// Eleven frames 45 ms apart take about 450 ms. DecelerateInterpolator(3) gives
			// 1-(1-x)^6, so going from -300 to 0 at i=5 gives an output of 0.984 and a margin of
			// (int)-4.69 = -4.
			for (int i = 0; i <= 10; i++) {
				float input = (float) i / 10;
				float output = interpolator.getInterpolation(input);

				// The generation is checked on the worker thread before each frame, and again on
				// the UI thread, since a touch may arrive between the post and the run.
				if(generation != mAnimationGeneration){
					return;
				}
				// The posted runnable writes the margin on the UI thread and reapplies the params
				// so that a new layout is requested.
				final int margin = (int)(fromScore + (toScore - fromScore) * output);
				dragLayout.post(new Runnable(){

					@Override
					public void run() {
						if(generation != mAnimationGeneration){
							return;
						}
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)dragLayout.getLayoutParams();
						lp.topMargin = margin;
						dragLayout.setLayoutParams(lp);
						
					}});
				try {
					Thread.sleep(45);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	@Override
	protected void finalize() throws Throwable {
		this.destroy();
		super.finalize();
	}
	
	public void destroy(){
		// getLooper can return null when the thread is no longer alive, so the check avoids
		// calling quit on null.
		Looper looper = mAnimationThread.getLooper();
		if(looper != null){
			looper.quit();
		}
	}
	
	/**
	 * This toggles between the resting states and ignores clicks while the mode is MODE_MOVEING.
	 */
	public void onClick(){
		if(mMode == AppDragView.MODE_OPENED){
			flingClose();
			mMode = MODE_CLOSED;
		}else if(mMode == AppDragView.MODE_CLOSED){
			flingOpen();
			mMode = MODE_OPENED;
		}
	}
}
