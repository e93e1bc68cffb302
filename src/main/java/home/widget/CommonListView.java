package home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 消息列表：顶部有一行"查看更早的消息"，列表在最上面时点它或往下拉都会通知 OnRefreshListener 取更早的一页；
 * 没有更早的消息时由界面 removeHeaderView() 去掉这一行
 */
public class CommonListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface TouchListener {
		void touch();
	}

	private TextView mHeader;
	private boolean mHasHeader;
	private boolean mRefreshing;
	private float mDownY;
	private OnRefreshListener mRefreshListener;
	private TouchListener mTouchListener;

	public CommonListView(Context context) {
		this(context, null);
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setText("查看更早的消息");
		mHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		addHeaderView(mHeader, null, false);
		mHasHeader = true;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setListener(TouchListener listener) {
		mTouchListener = listener;
	}

	private void refresh() {
		if (mHasHeader && !mRefreshing && mRefreshListener != null) {
			mRefreshing = true;
			mHeader.setText("正在加载…");
			mRefreshListener.onRefresh();
		}
	}

	/** 一页取完后调用，顶部一行恢复原样 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("查看更早的消息");
	}

	/** 没有更早的消息时去掉顶部一行 */
	public void removeHeaderView() {
		if (mHasHeader) {
			mHasHeader = false;
			mRefreshing = false;
			removeHeaderView(mHeader);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			if (mTouchListener != null) {
				mTouchListener.touch();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 在最上面往下拉过一行的高度
			if (getFirstVisiblePosition() == 0 && ev.getY() - mDownY > mHeader.getHeight()) {
				refresh();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
