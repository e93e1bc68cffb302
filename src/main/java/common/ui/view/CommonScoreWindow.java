/*
 * Shows a one-line tip in a PopupWindow below an anchor view. showSelectBox fills in the text each
 * time the window opens. The window can be toggled by repeated calls, or reopened at offsets, and
 * closes on outside touches.
 */
package common.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

public class CommonScoreWindow{

	private Context context;
	
	private PopupWindow popupWindow;
	
	private TextView descTxt;
	
	public CommonScoreWindow(Context con, int score){
		this.context = con;
		initView(score);
	}
	
	private void initView(int score){
		LayoutInflater mLayoutInflater = LayoutInflater.from(context); 				
		View contentView = mLayoutInflater.inflate(R.layout.common_tipwindows, null);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		descTxt = (TextView) contentView.findViewById(R.id.common_tipwindows_desc);
		contentView.setFocusableInTouchMode(true);
		// A non-null background lets outside touches and the back key close the window on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches arrive because setOutsideTouchable is true; the event is
				// consumed after dismissing.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
	}
	
	public void close(){
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	/**
	 * Toggles: if the window is showing, this call only dismisses it and the new desc is not
	 * applied.
	 */
	public void showSelectBox(View v,String desc){
		if (popupWindow == null)
			return;
		if (popupWindow.isShowing())
			popupWindow.dismiss();
		else{
			descTxt.setText(desc);
			popupWindow.showAsDropDown(v);//下拉
		}
	}
	
	/**
	 * Always ends with the window showing; an open window is dismissed and reopened with the new
	 * text and offsets, so repeated calls move it instead of toggling.
	 */
	public void showSelectBox(View v,String desc,int xoff,int yoff){
		if (popupWindow == null)
			return;
		if (popupWindow.isShowing()){
			popupWindow.dismiss();
			descTxt.setText(desc);
			popupWindow.showAsDropDown(v,xoff,yoff);
		}else{
			descTxt.setText(desc);
			popupWindow.showAsDropDown(v,xoff,yoff);
		}
	}
		
}
