/*
 * Single-choice list dialog that is built only through its Builder. Builder.create() constructs
 * the dialog, then applies the title, any listeners that were set, the default selected position
 * and cancelability. The constructor inflates the layout and binds an adapter over the string
 * array; the adapter both renders rows and handles row clicks, holding the selected position.
 * Pressing OK or Cancel dismisses the dialog and then reports that selected position to the
 * matching listener.
 */
package home.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import home.adapter.TrafficChoicAdapter;

/**
 * 流量单选列表对话框
 */
public class TrafficChoiceDialog extends AbstractDialog{
	private Button mButtonCancel;
	private Button mButtonOK;

	private ListView mListView;
	private TextView mTVTitle;
	private TrafficChoicAdapter mSingleChoicAdapter;

	private TrafficChoiceDialog(Context context, String[] results) {
		super(context, results);
		// initView must run before initData, since initData attaches the adapter to the list view
		// found here.
		initView(mContext);
		initData();
	}

	private void initView(Context context) {
		customView =  View.inflate(context, R.layout.traffic_listview_dialog,
				null);
		mTVTitle = (TextView) customView
				.findViewById(R.id.tvTitle);
		mButtonOK = (Button) customView
				.findViewById(R.id.btnOK);
		mButtonOK.setOnClickListener(this);
		mButtonCancel = (Button) customView
				.findViewById(R.id.btnCancel);
		mButtonCancel.setOnClickListener(this);
		mListView = (ListView) customView
				.findViewById(R.id.listView);

	}

	private void initData() {
		mSingleChoicAdapter = new TrafficChoicAdapter(
				mContext, (String[]) mData,
				R.drawable.selector_checkbox2);
		mListView.setAdapter(mSingleChoicAdapter);
		// The adapter doubles as the row click listener, so the selection state lives in it and
		// getSelectItem reads it back.
		mListView.setOnItemClickListener(mSingleChoicAdapter);
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	private void setTitle(String title) {
		mTVTitle.setText(title);
	}

	/**
	 * 确认按钮
	 *
	 * @param listener
	 */
	private void setOnOKButtonListener(DialogInterface.OnClickListener listener) {
		mOkClickListener = listener;
		// The OK button is made visible only once a listener is attached here.
		mButtonOK.setVisibility(View.VISIBLE);
	}

	/**
	 * 取消按钮
	 *
	 * @param listener
	 */
	private void setOnCancelButtonListener(
			DialogInterface.OnClickListener listener) {
		mCancelClickListener = listener;
		mButtonCancel.setVisibility(View.VISIBLE);
	}

	/**
	 * 列表项点击监听
	 *
	 * @param listener
	 */
	private void setListItemListener(IListItem listener) {
		mSingleChoicAdapter.setListItemListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Only the OK and Cancel buttons register this dialog as their click listener; other ids
		// are ignored.
		switch (v.getId()) {
			case R.id.btnOK:
				onButtonOK();
				break;
			case R.id.btnCancel:
				onButtonCancel();
				break;
			default:
				break;
		}
	}

	/**
	 * 确认的方法
	 */
	private void onButtonOK() {
		this.dismiss();
		if (mOkClickListener != null) {
			// The selected list position is passed as the which argument, and the dialog is
			// already dismissed when the listener runs.
			mOkClickListener.onClick(this, getSelectItem());
		}
	}

	/**
	 * 取消的方法
	 */
	private void onButtonCancel() {
		this.dismiss();
		if (mCancelClickListener != null) {
			// Cancel also reports the currently selected position, not a cancel code.
			mCancelClickListener.onClick(this, getSelectItem());
		}
	}

	/**
	 * 得到选中的item位置
	 *
	 * @return
	 */
	private int getSelectItem() {
		return mSingleChoicAdapter.getSelectItem();
	}

	/**
	 * 设置默认选中的位置
	 * @param item
	 */
	private void setSelectItem(int item){
		mSingleChoicAdapter.setSelectItem(item);
	}

	/**
	 * 构造
	 *
	 */
	public static class Builder {
		/**
		 * Defaults: the first item is selected and the dialog is cancelable.
		 */
		private int selectItem = 0;
		private boolean flag = true;
		private String title;
		private String[] mData;
		private Context mContext;
		private android.content.DialogInterface.OnClickListener okListener,cancelListener;
		private IListItem itemsListener;
		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * 赋值数据
		 * @param data
		 * @return
		 */
		public Builder setData(String[] data){
			mData = data;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setOnOKButtonListener(
				android.content.DialogInterface.OnClickListener listener) {
			okListener = listener;
			return this;
		}

		public Builder setOnCancelButtonListener(
				android.content.DialogInterface.OnClickListener listener) {
			cancelListener = listener;
			return this;
		}

		public Builder setListItemListener(IListItem listener){
			itemsListener = listener;
			return this;
		}

		/**
		 * 设置默认项
		 * @param item
		 * @return
		 */
		public Builder setSelectItem(int item){
			selectItem = item;
			return this;
		}

		/**
		 * 是否可取消
		 * @param cancelable
		 * @return
		 */
		public Builder setCancelable(boolean cancelable){
			flag = cancelable;
			return this;
		}

		public TrafficChoiceDialog create() {
			TrafficChoiceDialog dialog = new TrafficChoiceDialog(
					mContext, mData);
			// The title is applied even when none was set, so a null title reaches the TextView.
			dialog.setTitle(title);
			if (okListener != null) {
				dialog.setOnOKButtonListener(okListener);
			}
			if (cancelListener != null) {
				dialog.setOnCancelButtonListener(cancelListener);
			}
			if (itemsListener != null) {
				dialog.setListItemListener(itemsListener);
			}
			// The default selection is set on the adapter, which the constructor has already
			// built; a position outside the data is not checked here.
			dialog.setSelectItem(selectItem);
			dialog.setCancelable(flag);
			return dialog;
		}
	}

	public interface IListItem {
		/**
		 * ListView item 监听
		 *
		 * @param position   position
		 */
		void onItemClick(int position);
	}
}
