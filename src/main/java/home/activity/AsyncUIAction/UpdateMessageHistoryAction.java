package home.activity.AsyncUIAction;

import android.os.Bundle;

import common.base.core.task.Task;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.dao.Message_History_View_Dao;
import common.logic.external.base.AbstractAsyncUIData;
import common.logic.external.base.AsyncUIAction;
import common.ui.activity.BaseActivity;
import common.util.LenjoyLog;

/**
 * 改一条消息的状态：start 的 Bundle 带 message_id、status
 */
public class UpdateMessageHistoryAction extends AsyncUIAction<BaseActivity> {

	private static final String TAG = UpdateMessageHistoryAction.class.getName();

	public UpdateMessageHistoryAction(BaseActivity bActivity) {
		super(bActivity);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E e) {
		if (e instanceof Bundle) {
			Bundle b = (Bundle) e;
			bActivity.ioAService.requestService(new UpdateTask(b.getInt("message_id"), b.getString("status")), true,
					getBindSerial());
		}
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		return taskResult.getSerialNum() == UpdateResult.SerialNum;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == UpdateTask.SerialNum) {
			LenjoyLog.e(TAG, "update message failed");
			return true;
		}
		return false;
	}

	final class UpdateTask extends Task {
		public static final int SerialNum = -131125;
		private final int id;
		private final String status;

		public UpdateTask(int id, String status) {
			super(SerialNum);
			this.id = id;
			this.status = status;
		}

		@Override
		public void run() throws Exception {
			new Message_History_View_Dao(bActivity).updateStatus(id, status);
			commitResult(new UpdateResult(), CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	final class UpdateResult extends AbstractAsyncUIData {
		public static final int SerialNum = -UpdateTask.SerialNum;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
