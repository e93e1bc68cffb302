/*
 * Holds chart inputs, a context plus value and title arrays set by setters, and an OnSaveBitmap
 * callback that receives a Bitmap.
 */
package common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 自定义饼状标统计图
 * 
 */
public class CustomRoundChartUtil{

	private Context mContext;
	private double[] values;
	String[] titles;
	OnSaveBitmap mOnSaveBitmap;
	
	public void setOnSaveBitmap(OnSaveBitmap onSaveBitmap){
		
		mOnSaveBitmap = onSaveBitmap;
	}

	public CustomRoundChartUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the caller's array reference, not a copy.
	 */
	public void setVaues(double[] values2) {
		values = values2;
	}
	
	public void setTitles(String[] titles2) {
		titles = titles2;
	}

	public void initView() {
	}
	
	public interface OnSaveBitmap{
		
		public void saveBitmap(Bitmap bitmap);
	}
}
