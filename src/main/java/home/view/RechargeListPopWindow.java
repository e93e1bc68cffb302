/*
 * Shows a drop-down list of phone numbers taken from the map's keys, with each number's name taken
 * from the matching value. Tapping a row's image passes its number to the callback and closes the
 * window. Rows are built once in the constructor, so changes made to the map later add no rows.
 * show toggles the window, and touches outside it or on its root layout close it.
 */
package home.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeListPopWindow {
	private PopupWindow popupWindow;
	private Context context;
	/**
	 * One entry per map key, in the map's key-set iteration order, not sorted.
	 */
	private ArrayList<SharedPhone> sourcePhones = new ArrayList<SharedPhone>();
	private HashMap<String, String> sourceMap;
	private CallBack callback;
	
	public RechargeListPopWindow(Context con, HashMap<String, String> sourceMap, CallBack callback) {
		this.context = con;
		this.sourceMap = sourceMap;
		this.callback = callback;
		for(String phone : sourceMap.keySet()) {
			SharedPhone shared = new SharedPhone();
			shared.phone = phone;
			sourcePhones.add(shared);
		}
		initView();
	}
	
	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.recharge_contacts_list, null);
		ListView list = (ListView) view.findViewById(R.id.settings_share_list_list);
		SharedAdapter adapter = new SharedAdapter();
		list.setAdapter(adapter);
		list.setFocusableInTouchMode(true);
		// The window wraps its content's width and fills the parent's height.
		popupWindow = new PopupWindow(view
				, ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		// An empty background drawable is set, which PopupWindow needs on older platform versions
		// before outside touches and the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// Only touches outside the window are consumed, and they dismiss it; all other
				// events pass through.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					popupWindow.dismiss(); result = true;
				}
				return result;
			}
		});
		// Tapping the root layout, outside the rows, closes the window.
		LinearLayout root = (LinearLayout) view.findViewById(R.id.settings_share_list_root);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	/** 关闭窗口 */
	public void close() {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/** 显示窗口 */
	public void show(View view) {
		if(popupWindow != null) {
			// Calling show while the window is open closes it instead of showing it again.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAsDropDown(view);
			}
		}
	}
	
	/** 实体类，Phone */
	private class SharedPhone {
		public String phone;
		public boolean status;
	}
	
	/** 通讯录适配器 */
	private class SharedAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);
		/**
		 * Read when the adapter is created; the constructor fills sourcePhones before initView, so
		 * this equals the map's size.
		 */
		private int count = sourcePhones.size();

		public SharedAdapter() {
			super();
		}

		/**
		 * With an empty map, one row is reported so the list is not empty; that row is made
		 * invisible in getView.
		 */
		@Override		public int getCount() { return count == 0 ? 1 : count; }
		@Override		public Object getItem(int position) { return null; }
		@Override		public long getItemId(int position) { return 0; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder; 
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.recharge_contacts_item, null); 
				holder = new ViewHolder();
				holder.nameTxt = (TextView) convertView.findViewById(R.id.settings_share_item_name);
				holder.phoneTxt = (TextView) convertView.findViewById(R.id.settings_share_item_phone);
				holder.sharedCb = (ImageView) convertView.findViewById(R.id.settings_share_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(count == 0) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				final SharedPhone shared = sourcePhones.get(position);
				// The name is looked up in the map by the row's phone number.
				holder.nameTxt.setText(sourceMap.get(shared.phone));
				holder.phoneTxt.setText(shared.phone);
				// Only the image reports the number, not the whole row. The listener is set again
				// on each bind, so a reused row reports its current number.
				holder.sharedCb.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The callback runs before the window closes.
						callback.onCall(shared.phone);
						close();
					}
				});
			}
			return convertView;
		}

	}
	
	private class ViewHolder {
		public TextView nameTxt, phoneTxt; 
		public ImageView sharedCb;
	}
	
	/** 选中号码时的回调 */
	public interface CallBack {
		public void onCall(String phone);
	}
	
}
