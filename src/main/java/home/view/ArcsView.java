/*
 * Draws a filled circular progress gauge whose sweep follows mProgress, a value from 0 to 100. One
 * background HandlerThread runs one runnable at a time. StartAnimationThread slowly creeps the
 * progress while no score is known, WidthAnimationThread accelerates it to the score given to
 * setScore, and LoadingAnimationThread only redraws a spinning gradient while inLoading is set.
 * Each frame updates mProgress under the view's lock, calls the listener on the worker thread and
 * then calls postInvalidate. A runnable posted later waits until the current one returns, which is
 * why cancel flags are raised before each new post. The usual order is startScore, then setScore,
 * with destroy to stop the thread.
 */
package home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class ArcsView extends View{
	
	public static interface ProgressChangeListener{
		void onProgressChange(float progress);
		void onProgressComplete(float score, int sort, int order);
	}

	Paint paint = new Paint();
    private Matrix mMatrix = new Matrix();
    private boolean inLoading = false;
    private WidthAnimationThread widthAnimation;
    private StartAnimationThread startAnimation;
    private HandlerThread mAnimationThread;
	private Handler mAppearHandler;
	/**
	 * This is read by onDraw on the UI thread and written by the animations on the worker thread.
	 */
	private float mProgress;
	/**
	 * A value of 0 means no score yet, and StartAnimationThread keeps creeping only while that
	 * holds.
	 */
	private float mScore;
	/**
	 * The rotation of the loading gradient, stepped by 10 on each loading draw.
	 */
	private int startAngle = 0;
	private ProgressChangeListener listener;
	/**
	 * kuSort and kuOrder are passed through unchanged to onProgressComplete.
	 */
	private int kuSort;
	private int kuOrder;
	public ArcsView(Context context) {
		super(context);
		init();
	}
	
	public ArcsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ArcsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		initThread();
	}
	
	private void initThread(){
		// The check keeps the worker thread from being created twice.
		if(mAnimationThread == null && mAppearHandler == null){
			mAnimationThread = new HandlerThread("ArcsView");
			mAnimationThread.start();
			mAppearHandler = new Handler(mAnimationThread.getLooper());
		}
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
	}
	
	
	
	/**
	 * This loop holds the worker thread until resetScore or destroy clears inLoading, so any
	 * animation posted after it waits until then.
	 */
	public void startLoading(){
		inLoading = true;
		LoadingAnimationThread animation = new LoadingAnimationThread();
		mAppearHandler.post(animation);
	}
	
	/**
	 * The constructor of WidthAnimationThread sets mScore at once, on this thread. Any nonzero
	 * score also ends the loop of a creeping StartAnimationThread.
	 */
	public void setScore(int score, int kuSort, int kuOrder){
		
		this.kuSort = kuSort;
		this.kuOrder = kuOrder;
		if(widthAnimation != null){
			widthAnimation.cancel();
		}
		if(startAnimation != null){
			startAnimation.cancel();
		}
		widthAnimation = new WidthAnimationThread(score);
		mAppearHandler.post(widthAnimation);
	}
	
	
	public void setProgress(float progress){
		this.mProgress = progress;
		postInvalidate();
	}
	
	class StartAnimationThread implements Runnable {

		 private boolean cancelFlag = false;
		 Random random = new Random();
		
		public StartAnimationThread() {
			 
		}



		@Override
		public void run() {
			try {
				Thread.sleep(700);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The creep stops when a score arrives, when progress reaches 100 or when cancel is
			// called.
			while(mScore == 0 && mProgress < 100 && !cancelFlag){
				// Each step is random below (101-p)/100, so at p=0 it is up to 1.01 and at p=90 it
				// is up to 0.11, and the growth slows as the gauge fills.
				float next = (float)(random.nextFloat() * (101 - mProgress) / 100);
				// Taking the same lock as resetScore and rechecking the flag stops an increment
				// from landing on top of a reset to 0.
				synchronized (ArcsView.this) {
					if(cancelFlag){
						break;
					}
					mProgress += next;
				}
				if(listener != null){
					listener.onProgressChange(mProgress);
				}
				postInvalidate();
				try {
					Thread.sleep(random.nextInt(40) + 70);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public void cancel(){
			cancelFlag = true;
		}

	}
	
	class WidthAnimationThread implements Runnable {

		
        private boolean cancelFlag = false;
		private float fromScore ;

		
		
		public WidthAnimationThread(float toScore) {
			this.fromScore = mProgress;
			ArcsView.this.mScore = toScore;
		}



		@Override
		public void run() {
			Interpolator interpolator = new AccelerateInterpolator(3);
			// There are 51 frames 30 ms apart, about 1.5 s. AccelerateInterpolator(3) gives x^6,
			// so going from 20 to 80 at i=25 gives 20+60*0.0156 = 20.9, which truncates to 20.
			for (int i = 0; i <= 50; i++) {
				if(!cancelFlag){
					float input = (float) i /50;
					float output = interpolator.getInterpolation(input);
	
					synchronized (ArcsView.this) {
						if(cancelFlag){
							break;
						}
						mProgress = (int)(fromScore + (mScore - fromScore) * output);
					}
					if(listener != null){
						listener.onProgressChange(mProgress);
					}
					postInvalidate();
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					break;
				}
			}
			// This runs after the loop whether the animation finished or was cancelled.
			if(listener != null){
				listener.onProgressComplete(mScore, kuSort, kuOrder);
			}
		}
		
		public void cancel(){
			cancelFlag = true;
		}

	}
	
	public void resetScore(){
		inLoading = false;
		// The lock is shared with the animations' update blocks, so once this block exits no
		// further increment can replace the zeros.
		synchronized (this) {
			if(widthAnimation != null){
				widthAnimation.cancel();
			}
			if(startAnimation != null){
				startAnimation.cancel();
			}
			mProgress = 0;
			mScore = 0;
		}
		postInvalidate();
	}
	
	public void startScore(){
		this.resetScore();
		startAnimation = new StartAnimationThread();
		mAppearHandler.post(startAnimation);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		int width = getMeasuredWidth();//获取布局的宽度
		int height = getMeasuredHeight();//获取布局的高度
		if(inLoading){
			RectF oval = new RectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
	        float cx = (oval.right + oval.left) /2;
	        float cy = (oval.bottom + oval.top) /2;
	        LinearGradient mShader = new LinearGradient(oval.left, oval.top, oval.right, oval.bottom,
	           new int[] {0xFF2BA30A,0xFF74E605,0xFFA6FC2A },
	            new float[] { 0 ,10, 100},
	            Shader.TileMode.REPEAT);
	        startAngle += 10;
	        // Steps of 10 land on exactly 360, so the equality check is enough to wrap the angle.
	        if(startAngle == 360){
	        	startAngle = 0;
	        }
	        mMatrix.setRotate(startAngle, cx, cy);
	        //绘图绑定此渲染对象
	        mShader.setLocalMatrix(mMatrix);
	        paint.setShader(mShader);
	        paint.setAntiAlias(true);
	        canvas.drawArc(oval, 0, 360, true, paint);
			
		}else{
			RectF oval = new RectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
			// A progress of 25 gives a sweep of 90 degrees. The arc starts at 90 degrees, the
			// bottom of the oval, and the gradient is rotated by the same amount, with its middle
			// colour stop at sweep/360 so the colour band lines up with the arc's tip.
			float sweep = (float)mProgress / 100 *360;
	        float cx = (oval.right + oval.left) /2;
	        float cy = (oval.bottom + oval.top) /2;
	        //渲染对象
	        SweepGradient mShader = new SweepGradient(cx, cy, new int[] { 0xAA77C011, 0xFF2B9A07, 0xFFFFFFFF}, new float[] { 0 ,sweep/ 360,  1});
	        //所有效果在父布局的中心位置
	        mMatrix.setRotate(90, cx, cy);
	        //绘图绑定此渲染对象
	        mShader.setLocalMatrix(mMatrix);
	        paint.setShader(mShader);
	        paint.setAntiAlias(true);
	        canvas.drawArc(oval, 90, sweep, true, paint);
		}


	}
	
	
	class LoadingAnimationThread implements Runnable {

		@Override
		public void run() {
			// Redraws about 25 times a second, and each onDraw advances the gradient by 10
			// degrees.
			while(inLoading){
				postInvalidate();
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		
	}
	
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
    
    private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given size. Otherwise padding is added, and under AT_MOST the result is
        // capped, so an AT_MOST of 200 with 10+10 padding still gives 200.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + this.getPaddingLeft() + this.getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
	}


	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + this.getPaddingTop() + this.getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
	}
	
	public void setProgressChangeListener(ProgressChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void finalize() throws Throwable {
		this.destroy();
		super.finalize();
	}
	
	public void destroy(){
		// Clearing inLoading first lets the loading loop return. Quitting the looper then drops
		// any runnables still queued behind it.
		inLoading = false;
		if(mAnimationThread != null){
			Looper looper = mAnimationThread.getLooper();
			if(looper != null){
				looper.quit();
			}
		}
	}
	
}
