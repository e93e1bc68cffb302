/*
 * Shows a drop-down menu in a PopupWindow. Each entry pairs a string from one resource array with
 * a drawable named by the matching entry of another, and a click reports that entry's index to a
 * CallBack. Items are Buttons interleaved with divider views in one LinearLayout, so item i sits
 * at child 2*i. disableItem and enableItem rely on that layout to swap the icon, text color and
 * enabled state. showSelectBox toggles the window below an anchor, and outside touches close it.
 */
package common.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;

public class CommonPopWindows implements View.OnClickListener{

	private Context context;
	
	private PopupWindow popupWindow;
	
	private String[] text;
	
	/**
	 * Holds drawable names that are resolved at build time; its length sets the item count, so
	 * text needs at least as many entries.
	 */
	private String[] image;
	
	/**
	 * Set only by the second constructor; disableItem reads it by index.
	 */
	private String[] disableImage;

	
	private CallBack back;
	
	public CommonPopWindows(Context con,int imageIdArray,int textIdArray,CallBack back){
		this.context = con;
		this.back = back;
		this.text = context.getResources().getStringArray(textIdArray);
		this.image = context.getResources().getStringArray(imageIdArray);
		initView();
	}
	
	public CommonPopWindows(Context con,int imageIdArray,int disableImageIdArray,int textIdArray,CallBack back){
		this.context = con;
		this.back = back;
		this.text = context.getResources().getStringArray(textIdArray);
		this.image = context.getResources().getStringArray(imageIdArray);
		this.disableImage = context.getResources().getStringArray(disableImageIdArray);
		initView();
	}
	
	private void initView(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(context); 				
		View contentView = mLayoutInflater.inflate(R.layout.common_popwindows, null);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout root = (LinearLayout) contentView.findViewById(R.id.common_pop_windows_root);
		for(int i =0;i<image.length;i++){
			Button item = new Button(context);
			item.setSingleLine(true);
			item.setBackgroundResource(R.drawable.common_popwindow_item_background);
			item.setTextColor(context.getResources().getColor(R.color.common_color_white));
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			item.setText(text[i]);
			// getIdentifier resolves the name among this package's drawables; an unknown name
			// gives 0, and getDrawable then throws Resources.NotFoundException.
			Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier(image[i],"drawable",context.getPackageName()));
			item.setCompoundDrawablesWithIntrinsicBounds (drawable, null, null, null);
			root.addView(item);
			// The index is stored as an Integer tag; onClick turns it back into an int through
			// toString and parseInt.
			item.setTag(i);
			item.setOnClickListener(this);
			// Dividers go only between items: with 3 items the children are item, line, item,
			// line, item, so item 2 is child 4.
			if(i != image.length-1){
				View line = new View(context);
				line.setBackgroundResource(R.drawable.common_menu_divider);
				// The divider is 120 units times scaleDensity wide and 2 pixels high.
				root.addView(line,(int)(120*ScreenUtil.scaleDensity),2);
			}
		}
		contentView.setFocusableInTouchMode(true);
		// A non-null background lets the window handle outside touches and the back key on older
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
				// ACTION_OUTSIDE reaches this interceptor because outside touches are enabled;
				// returning true consumes the event.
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
	
	public void showSelectBox(View v){
		// Without a CallBack the menu never opens.
		if (back != null) {
			if (popupWindow == null)
				return;
			// Calling again while the menu is showing closes it, so the same anchor click toggles
			// the menu.
			if (popupWindow.isShowing())
				popupWindow.dismiss();
			else
				popupWindow.showAsDropDown(v);//下拉
		}
	}
	
	public void disableItem(int index){
		LinearLayout root = (LinearLayout) popupWindow.getContentView().findViewById(R.id.common_pop_windows_root);
		// index*2 skips the divider views placed between items.
		Button item = (Button) root.getChildAt(index*2);
		item.setEnabled(false);
		item.setTextColor(context.getResources().getColor(R.color.common_color_gray));
		Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier(disableImage[index],"drawable",context.getPackageName()));
		item.setCompoundDrawablesWithIntrinsicBounds (drawable, null, null, null);
	}
	
	public void enableItem(int index){
		LinearLayout root = (LinearLayout) popupWindow.getContentView().findViewById(R.id.common_pop_windows_root);
		Button item = (Button) root.getChildAt(index*2);
		item.setEnabled(true);
		item.setTextColor(context.getResources().getColor(R.color.common_color_white));
		Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier(image[index],"drawable",context.getPackageName()));
		item.setCompoundDrawablesWithIntrinsicBounds (drawable, null, null, null);
	}
	
	@Override
	public void onClick(View v) {
		// Disabled items deliver no clicks; the window stays open after a selection unless the
		// callback closes it.
		if(back != null)
			back.onPopItemClick(Integer.parseInt(v.getTag().toString()));		
	}

	public interface CallBack{
		void onPopItemClick(int position);
	}
		
}
