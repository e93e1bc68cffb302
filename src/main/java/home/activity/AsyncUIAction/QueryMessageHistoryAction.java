package home.activity.AsyncUIAction;

import android.os.Bundle;

import common.base.core.task.Task;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.bean.Message_History;
import common.data.dao.Message_History_View_Dao;
import common.logic.external.base.AbstractAsyncUIData;
import common.logic.external.base.AsyncUIAction;
import common.ui.activity.BaseActivity;
import common.util.LenjoyLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 分页读取消息历史：第 page 页(每页 size 条，从最新往前数)按时间先后放入界面的静态 tempMessageItems，
 * 再以 messagePageInit 给的事件通知界面
 */
public class QueryMessageHistoryAction<T> extends AsyncUIAction<BaseActivity> {

	private static final String TAG = QueryMessageHistoryAction.class.getName();

	private int cmd;
	private String userID;
	private int size;
	private int page;

	public QueryMessageHistoryAction(BaseActivity bActivity) {
		super(bActivity);
	}

	public void messagePageInit(BaseActivity activity, int cmd, String userID, int size, int page) {
		this.bActivity = activity;
		this.cmd = cmd;
		this.userID = userID;
		this.size = size;
		this.page = page;
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E e) {
		bActivity.ioAService.requestService(new QueryTask(cmd, userID, size, page), true, getBindSerial());
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == QueryResult.SerialNum) {
			QueryResult result = (QueryResult) taskResult;
			// 这一页放进界面类的静态 tempMessageItems(专家在线界面在事件里读它)
			try {
				bActivity.getClass().getField("tempMessageItems").set(null, result.items);
			} catch (Exception ex) {
				LenjoyLog.e(TAG, "no tempMessageItems in " + bActivity.getClass().getName());
			}
			Bundle extra = new Bundle();
			extra.putInt("count", result.items.size());
			bActivity.dispatchEvent(result.cmd, extra);
			return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == QueryTask.SerialNum) {
			LenjoyLog.e(TAG, "query message history failed");
			return true;
		}
		return false;
	}

	final class QueryTask extends Task {
		public static final int SerialNum = -131124;
		private final int cmd;
		private final String userID;
		private final int size;
		private final int page;

		public QueryTask(int cmd, String userID, int size, int page) {
			super(SerialNum);
			this.cmd = cmd;
			this.userID = userID;
			this.size = size;
			this.page = page;
		}

		@Override
		public void run() throws Exception {
			QueryResult result = new QueryResult();
			result.cmd = cmd;
			result.items = new Message_History_View_Dao(bActivity).getMessage_HistoryForList(userID, null, null, null, null,
					size, size * page);
			// 库里按时间倒序取出，列表从旧到新显示
			Collections.reverse(result.items);
			commitResult(result, CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	final class QueryResult extends AbstractAsyncUIData {
		public static final int SerialNum = 131124;
		int cmd;
		ArrayList<Message_History> items;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
