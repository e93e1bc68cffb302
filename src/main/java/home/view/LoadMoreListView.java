package home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的列表
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private OnLoadMoreListener mListener;
	private TextView mFooter;
	private boolean mLoading = false;

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText("正在加载…");
		mFooter.setVisibility(View.GONE);
		addFooterView(mFooter, null, false);
		super.setOnScrollListener(this);
	}

	/**
	 * 设置加载更多的监听, null 表示已全部加载
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mListener = listener;
		if (listener == null) {
			mLoading = false;
			mFooter.setVisibility(View.GONE);
		}
	}

	/**
	 * 一页加载完成
	 */
	public void onLoadMoreComplete() {
		mLoading = false;
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只有已有数据且滑到最后一项时才加载下一页
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (mListener == null || mLoading || dataCount <= 0 || visibleItemCount == 0) {
			return;
		}
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mFooter.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}
}
