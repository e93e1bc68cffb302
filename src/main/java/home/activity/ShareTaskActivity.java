/*
 * Shows a paged list of share tasks in an XListView, fetching each page by HTTP POST and appending
 * it to one of three in-memory lists chosen by the request tag. onCreate takes an optional user
 * channel from a "wanku" launch URI, binds the adapter to allLists and requests the first page of
 * 12. Each pull-up load asks for the next page, using the adapter's current count as the start
 * offset, and is skipped while isProgress() reports true. The completion callback stops the
 * load-more footer, appends any results, and turns further loading off when a page comes back
 * empty or without an attachment.
 */
package home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;

import home.activity.base.Base2Activity;
import home.adapter.ShareTaskAdapter;
import home.handler.ShareTaskHandler;
import home.model.ShareInfo;
import home.util.AppUtil;
import home.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShareTaskActivity extends Base2Activity implements XListView.IXListViewListener {

	/**
	 * KEY_VALUE1 and KEY_VALUE2 are matched by ShareWebActivity against its shareStatus extra;
	 * KEY_VALUE4 and KEY_VALUE5 are the tags that route results to the recommended and hot lists,
	 * and any other tag goes to allLists.
	 */
	public static final String KEY_VALUE1 = "n";
	public static final String KEY_VALUE2 = "y";
	public static final String KEY_VALUE3 = "1";
	public static final String KEY_VALUE4 = "2";
	public static final String KEY_VALUE5 = "3";

	private XListView listView = null;
	private ShareTaskAdapter shareAdapter = null;
	/**
	 * Sent as taskId with every request.
	 */
	private String mTaskId = "12";
	/**
	 * Stays "0" unless the launching URI supplies a first path segment.
	 */
	private String mUserChannel = "0";
	/**
	 * Empty, so every request made here takes the allLists branch of the completion callback.
	 */
	private String mFlag = "";
	private List<ShareInfo> allLists = new ArrayList<ShareInfo>();
	private List<ShareInfo> hotLists = new ArrayList<ShareInfo>();
	private List<ShareInfo> rmcdLists = new ArrayList<ShareInfo>();
	/**
	 * Set to false once the matching list gets an empty page or a result with no attachment.
	 */
	private boolean isQueryAllShareFlag = true;
	private boolean isQueryHotShareFlag = true;
	private boolean isQueryRcmdShareFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_task_activity);
		String title = "\u9177\u5206\u4eab";
		setTopTitle(title);
		enableBack(true);
		enableFunction(true);

		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null && uri.getScheme().equalsIgnoreCase("wanku")) {
				List<String> paths = uri.getPathSegments();
				if (!paths.isEmpty()) {
					mUserChannel = paths.get(0);
				}
			}
		}

		listView = (XListView) findViewById(R.id.share_task_id_list);
		// The adapter starts on allLists; refresh later points it at whichever list the tag
		// selects.
		shareAdapter = new ShareTaskAdapter(this, allLists);
		listView.setAdapter(shareAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// Only pull-up loading is on, which matches the empty onRefresh.
		listView.setPullRefreshEnable(false);
		// First page: start 0, size 12.
		queryShareTask(0, 12, mFlag);
		isQueryAllShareFlag = false;
	}

	@Override
	protected void onDestroy() {
		listView.setPullLoadEnable(true);
		super.onDestroy();
	}

	private void queryShareTask(int start, int size, final String tag) {
		Bundle bundle = new Bundle();
		bundle.putString("taskId", mTaskId);
		bundle.putInt("type", 12);
		bundle.putString("tag", tag);
		bundle.putInt("start", start);
		bundle.putInt("size", size);
		bundle.putString("userChannel", mUserChannel);

		HttpFuture.Builder future = new HttpFuture.Builder(this, "POST").setUrl("http://203.0.113.10:9201/wankuad/service/start").setData(bundle)
				.setHandler(ShareTaskHandler.class).setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						enableProgress(true);
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						enableProgress(false);
						listView.stopLoadMore();
						// Three outcomes are handled: an attachment with items, an empty
						// attachment, and no attachment at all.
						if (result.getAttach() != null) {
							// The cast assumes ShareTaskHandler attaches an ArrayList<ShareInfo>;
							// any other type fails with a ClassCastException here.
							ArrayList<ShareInfo> tempLists = (ArrayList<ShareInfo>) result.getAttach();
							// An empty page leaves the selected list unchanged, shows it again,
							// and stops further loading.
							if (tempLists == null || tempLists.size() == 0) {
								AppUtil.showToast(ShareTaskActivity.this, R.string.share_task_null);
								listView.setPullLoadEnable(false);
								if (KEY_VALUE4.equals(tag)) {
									isQueryRcmdShareFlag = false;
									shareAdapter.refresh(rmcdLists);
								} else if (KEY_VALUE5.equals(tag)) {
									isQueryHotShareFlag = false;
									shareAdapter.refresh(hotLists);
								} else {
									isQueryAllShareFlag = false;
									shareAdapter.refresh(allLists);
								}
								return;
							}
							// Load-more is turned back on after every non-empty page.
							listView.setPullLoadEnable(true);

							// Pages are appended rather than replaced, so the list grows with each
							// load.
							if (KEY_VALUE4.equals(tag)) {// 推荐
								rmcdLists.addAll(tempLists);
								shareAdapter.refresh(rmcdLists);
							} else if (KEY_VALUE5.equals(tag)) {// 热门
								hotLists.addAll(tempLists);
								shareAdapter.refresh(hotLists);
							} else {// 全部
								allLists.addAll(tempLists);
								shareAdapter.refresh(allLists);
							}
						} else {
							if (KEY_VALUE4.equals(tag)) {
								isQueryRcmdShareFlag = false;
								shareAdapter.refresh(rmcdLists);
							} else if (KEY_VALUE5.equals(tag)) {
								isQueryHotShareFlag = false;
								shareAdapter.refresh(hotLists);
							} else {
								isQueryAllShareFlag = false;
								shareAdapter.refresh(allLists);
							}
							AppUtil.showToast(ShareTaskActivity.this, R.string.share_task_null);
							listView.setPullLoadEnable(false);
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						enableProgress(false);
						listView.stopLoadMore();
						Exception ex = result.getException();
						if (ex instanceof AgnettyException) {
							AgnettyException aex = (AgnettyException) ex;
							// Code 100 opens the network dialog; any other code, or any
							// non-Agnetty exception, shows the generic failure toast.
							if (aex.getCode() == 100) {
								showNetAvaiableDialog();
							} else {
								AppUtil.showToast(ShareTaskActivity.this, R.string.app_task_failure);
							}
						} else {
							AppUtil.showToast(ShareTaskActivity.this, R.string.app_task_failure);
						}
					}
				});
		future.execute();
	}

	@Override
	public void onRefresh() {
		// 刷新若有需要新增刷新逻辑

	}

	@Override
	public void onLoadMore() {
		if (isProgress()) {
			return;
		}

		// The adapter count is the next start offset; e.g. after two full pages it holds 24 items,
		// so the request asks for start 24, size 12.
		queryShareTask(shareAdapter.getCount(), 12, mFlag);
	}

}
