/*
 * Builds a row of text tabs, added one by one through addTab. Each tab stores its selected and
 * unselected colours. A tap highlights that tab through setCurrentItem and then tells the listener
 * its index. setCurrentItem recolours every tab, so exactly one is highlighted after a valid call.
 */
package home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLinearLayout extends LinearLayout {
	private Context mContext;
	private ArrayList<TabInfo> mTabInfos;
	private OnTabSelectedListener mListener;
	
	public interface OnTabSelectedListener{
		public void onSeleted(int index);
	}
	public TabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTabInfos = new ArrayList<TabInfo>();
	}
	public TabLinearLayout(Context context) {
		this(context,null);
	}
	
	/**
	 * Returns this so calls can be chained. Indexes follow the order tabs are added, starting at
	 * 0.
	 */
	public TabLinearLayout addTab(int txtId,int selectedColorId,int unselectedColorId){
		final TabInfo info = new TabInfo();
		info.mTxtId = txtId;
		// These fields store resolved colour values, not resource ids.
		info.mSelectedColorId = mContext.getResources().getColor(selectedColorId);
		info.mUnselectedColorId = mContext.getResources().getColor(unselectedColorId);
		TextView txtItem = new TextView(mContext);
		txtItem.setText(txtId);
		txtItem.setTextColor(info.mUnselectedColorId);
		LinearLayout tabItem = new LinearLayout(mContext);
		tabItem.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER; 
		tabItem.addView(txtItem,lparams);
		// A weight of 1 makes the tabs share the row's leftover width equally.
		lparams.weight = 1;
		addView(tabItem,lparams);
		info.mTxtItem = txtItem;
		mTabInfos.add(info);
		// Fixed at the moment the tab is added, so each tab's click always reports the same index.
		final int index = mTabInfos.size() -1;
		
		tabItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tab is recoloured before the listener is told, and the listener is called
				// even when the tab was already selected.
				setCurrentItem(index);
				if(mListener != null){
					mListener.onSeleted(index);
				}
			}
		});
		
		return this;
	}
	
	public void setCurrentItem(int index){
		// An index out of range is ignored and leaves the colours unchanged.
		if(index<0 || index>mTabInfos.size()-1){
			return;
		}
		for(int i=0;i<mTabInfos.size();i++){
			TabInfo info = mTabInfos.get(i);
			if(i ==index){
				info.mTxtItem.setTextColor(info.mSelectedColorId);
			}else{
				info.mTxtItem.setTextColor(info.mUnselectedColorId);
			}
		}
	}
	
	public void setOnTabSelectedListener(OnTabSelectedListener listener){
		mListener = listener;
	}
	private class TabInfo{
		int mTxtId;
		int mSelectedColorId;
		int mUnselectedColorId;
		TextView mTxtItem;
	}
}
