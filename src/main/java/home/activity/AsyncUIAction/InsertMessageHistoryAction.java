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

/**
 * 把要发送的消息(及附件)存入消息历史，存好后以 initInsertIm 给的事件回 message_id、recv_msgid
 */
public class InsertMessageHistoryAction extends AsyncUIAction<BaseActivity> {

	private static final String TAG = InsertMessageHistoryAction.class.getName();

	private int cmd;
	private Message_History message;

	public InsertMessageHistoryAction(BaseActivity bActivity) {
		super(bActivity);
	}

	public void initInsertIm(int cmd, Message_History message) {
		this.cmd = cmd;
		this.message = message;
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E e) {
		bActivity.ioAService.requestService(new InsertTask(cmd, message), true, getBindSerial());
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == InsertResult.SerialNum) {
			InsertResult result = (InsertResult) taskResult;
			Bundle extra = new Bundle();
			extra.putInt("message_id", result.id);
			extra.putString("recv_msgid", result.recvMsgId);
			bActivity.dispatchEvent(result.cmd, extra);
			return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == InsertTask.SerialNum) {
			LenjoyLog.e(TAG, "insert message failed");
			InsertTask task = (InsertTask) taskResult;
			Bundle extra = new Bundle();
			extra.putString("recv_msgid", task.message.msg_recv_id);
			bActivity.dispatchEvent(task.cmd, extra);
			return true;
		}
		return false;
	}

	final class InsertTask extends Task {
		public static final int SerialNum = -131122;
		private final int cmd;
		private final Message_History message;

		public InsertTask(int cmd, Message_History message) {
			super(SerialNum);
			this.cmd = cmd;
			this.message = message;
		}

		@Override
		public void run() throws Exception {
			InsertResult result = new InsertResult();
			result.cmd = cmd;
			result.id = new Message_History_View_Dao(bActivity).addMessage_History(message);
			result.recvMsgId = message.msg_recv_id;
			commitResult(result, CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	final class InsertResult extends AbstractAsyncUIData {
		public static final int SerialNum = -InsertTask.SerialNum;
		int cmd;
		int id;
		String recvMsgId;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
