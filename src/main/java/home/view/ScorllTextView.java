/*
 * Draws up to three strings as stacked lines. When there are more than three, the visible window
 * moves one step every 3 seconds and wraps around to the start. setTexts resets the window and
 * requests a new layout, and onMeasure sets the width from the string with the most characters.
 */
package home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;

public class ScorllTextView extends View {
	
	/**
	 * Index of the first string shown, from 0 to length-1.
	 */
	private int step = 0;  // 是从第几个开始显示
	/**
	 * Font line height, rounded up. Line i has its baseline at height*(i+1)-2.
	 */
	private float height; // 文字的高度
	private Handler handler;
	private Paint paint;
	private String[] textList; 
	
	public ScorllTextView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.common_orange));
		// 14 is multiplied by ScreenUtil.scaleDensity to give the text size.
		paint.setTextSize(14 * ScreenUtil.scaleDensity);
		Paint.FontMetrics fm = paint.getFontMetrics();
        height = (float) Math.ceil(fm.descent - fm.ascent); 
        handler = new Handler();
	}
	
	public ScorllTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.common_orange));
		paint.setTextSize(14 * ScreenUtil.scaleDensity);
		Paint.FontMetrics fm = paint.getFontMetrics();
        height = (float) Math.ceil(fm.descent - fm.ascent); 
        handler = new Handler();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(textList != null && textList.length != 0) {
			if(textList.length > 3) {
				for(int i=0; i<3; i++) {
					int pos;
					// Wraps around the list; for example, with 5 strings and step 4 the lines show
					// positions 4, 0 and 1.
					if(step + i >= textList.length) {
						pos = step + i - textList.length;
					} else {
						pos = step + i;
					}
					canvas.drawText(textList[pos], 0, height*(i+1)-2, paint);
				}
				// 只留一个待走的下一步，否则每次重绘都多排一步
				handler.removeCallbacksAndMessages(null);
				// Each draw schedules the next step 3 seconds later. That step calls invalidate,
				// which draws again and schedules the next one, so rotation continues as long as
				// the view keeps being drawn.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// After the last index, step goes back to 0.
						if(step == textList.length-1) {
							step = 0;
						} else {
							step ++;
						}
						invalidate();
					}
				}, 3000);
			} else {
				// With three strings or fewer, all are drawn and no timer is scheduled.
				for(int i=0; i<textList.length; i++) {
					canvas.drawText(textList[i], 0, height*(i+1)-2, paint);
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(textList != null && textList.length != 0) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			if(widthMode == MeasureSpec.EXACTLY) {
				setMeasuredDimension(widthSize, MeasureSpec.getSize(heightMeasureSpec));
			} else {
				String maxLengthText = "";
				for(int i=0; i<textList.length; i++) {
					// Picks the longest string by character count, not by pixel width.
					maxLengthText = maxLengthText.length() < textList[i].length() ? textList[i] : maxLengthText;
				}
				Rect rect = new Rect();
				paint.getTextBounds(maxLengthText, 0, maxLengthText.length(), rect);
				// AT_MOST caps the width at the given size, and UNSPECIFIED uses the text width as
				// is. The height always comes from the spec's size.
				if(widthMode == MeasureSpec.AT_MOST) {
					setMeasuredDimension(Math.min(rect.width(), widthSize), MeasureSpec.getSize(heightMeasureSpec));
				} else {
					setMeasuredDimension(rect.width(), MeasureSpec.getSize(heightMeasureSpec));
				}
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setTexts(String[] texts) {
		textList = texts;
		// The new list starts from its first item, and the layout request lets the width be
		// measured again for it.
		step = 0;
		requestLayout();
	}
	
}
