/*
 * Custom view that paints its text in black at a 12-unit scaled size and crosses it with a bar one
 * scaled unit thick, two-thirds down the line, coloured from a resource. The constructor fixes the
 * line height from font metrics, and setText measures the bar's width, so before any setText call
 * the bar has zero width.
 */
package home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;

/**
 * 带删除线的文本视图
 */
public class ThruTextView extends View {
    private Paint paint;
    private float width,height;
	private String text=" ";
    public ThruTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff000000);
        paint.setTextSize(12*ScreenUtil.scaleDensity);
        Paint.FontMetrics fm=paint.getFontMetrics();
        height=(float)Math.ceil(fm.descent-fm.ascent);
    }

    public void setText(String text){
    	this.text=text;
        width=paint.measureText(text);
    }


    @Override  
    public void onDraw(Canvas canvas) {
        paint.setColor(0xff000000);
        canvas.drawText(text, 0, height , paint);

        paint.setColor(getResources().getColor(R.color.home_tariff_traffic_empty));
        canvas.drawRect(0,  height*2/3, width,height*2/3+1*(ScreenUtil.scaleDensity), paint);
        
    }  
  
    }
