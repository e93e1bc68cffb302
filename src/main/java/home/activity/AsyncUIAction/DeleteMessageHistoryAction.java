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
 * 删除一条消息历史(连同附件)，以 init 给的事件回 ok、message_id
 */
public class DeleteMessageHistoryAction<T> extends AsyncUIAction<BaseActivity> {

	private static final String TAG = DeleteMessageHistoryAction.class.getName();

	private final String userID;
	private int messageId;
	private int cmd;

	public DeleteMessageHistoryAction(BaseActivity bActivity, String userID) {
		super(bActivity);
		this.userID = userID;
	}

	public void init(int messageId, int cmd) {
		this.messageId = messageId;
		this.cmd = cmd;
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E e) {
		bActivity.ioAService.requestService(new DeleteTask(messageId, cmd), true, getBindSerial());
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == DeleteResult.SerialNum) {
			DeleteResult result = (DeleteResult) taskResult;
			Bundle extra = new Bundle();
			extra.putBoolean("ok", result.ok);
			extra.putInt("message_id", result.id);
			bActivity.dispatchEvent(result.cmd, extra);
			return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == DeleteTask.SerialNum) {
			LenjoyLog.e(TAG, "delete message failed, user " + userID);
			DeleteTask task = (DeleteTask) taskResult;
			Bundle extra = new Bundle();
			extra.putBoolean("ok", false);
			extra.putInt("message_id", task.id);
			bActivity.dispatchEvent(task.cmd, extra);
			return true;
		}
		return false;
	}

	final class DeleteTask extends Task {
		public static final int SerialNum = -131123;
		private final int id;
		private final int cmd;

		public DeleteTask(int id, int cmd) {
			super(SerialNum);
			this.id = id;
			this.cmd = cmd;
		}

		@Override
		public void run() throws Exception {
			DeleteResult result = new DeleteResult();
			result.cmd = cmd;
			result.id = id;
			result.ok = new Message_History_View_Dao(bActivity).deleteMessage_History(id);
			commitResult(result, CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	final class DeleteResult extends AbstractAsyncUIData {
		public static final int SerialNum = 131123;
		int cmd;
		int id;
		boolean ok;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
