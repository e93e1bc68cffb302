package setting.logic.external.ui.action;

import android.net.Uri;

import common.base.core.task.Task;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAsyncUIData;
import common.logic.external.base.AsyncUIAction;
import common.ui.activity.BaseActivity;
import common.util.LenjoyLog;

/**
 * 清除缓存：删除本地保存的全部聊天消息(表 lenjoy.message)
 */
public class DeleteMessageAction extends AsyncUIAction<BaseActivity> {

	private static final Uri MESSAGE_URI = Uri
			.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.message");

	public DeleteMessageAction(BaseActivity bActivity) {
		super(bActivity);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E e) {
		bActivity.ioAService.requestService(new DeleteMessageTask(), true, getBindSerial());
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == DeleteMessageResult.SerialNum) {
			LenjoyLog.i("back", "delete message: " + ((DeleteMessageResult) taskResult).count);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == DeleteMessageTask.SerialNum) {
			LenjoyLog.e("back", "delete message failed");
			finish();
			return true;
		}
		return false;
	}

	final class DeleteMessageTask extends Task {
		public static final int SerialNum = -131120;

		public DeleteMessageTask() {
			super(SerialNum);
		}

		@Override
		public void run() throws Exception {
			DeleteMessageResult result = new DeleteMessageResult();
			result.count = bActivity.getContentResolver().delete(MESSAGE_URI, null, null);
			commitResult(result, CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	final class DeleteMessageResult extends AbstractAsyncUIData {
		public static final int SerialNum = -DeleteMessageTask.SerialNum;
		int count;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
