package home.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import home.view.TrafficChoiceDialog;

/**
 * 流量单选列表适配器：每行一个选项，右侧的单选图标标出当前选中项
 */
public class TrafficChoicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context mContext;
	private String[] mData;
	private int mDrawable;
	private int mSelectItem = 0;
	private TrafficChoiceDialog.IListItem mListener;

	public TrafficChoicAdapter(Context context, String[] data, int drawable) {
		mContext = context;
		mData = data == null ? new String[0] : data;
		mDrawable = drawable;
	}

	public void setListItemListener(TrafficChoiceDialog.IListItem listener) {
		mListener = listener;
	}

	public int getSelectItem() {
		return mSelectItem;
	}

	public void setSelectItem(int item) {
		mSelectItem = item;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) convertView;
		if (item == null) {
			item = new TextView(mContext);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					mContext.getResources().getDisplayMetrics());
			item.setPadding(padding, padding, padding, padding);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setTextColor(0xFF333333);
			item.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDrawable, 0);
		}
		item.setText(mData[position]);
		// 选中项的图标显示为选中状态
		item.setSelected(position == mSelectItem);
		return item;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelectItem(position);
		if (mListener != null) {
			mListener.onItemClick(position);
		}
	}
}
