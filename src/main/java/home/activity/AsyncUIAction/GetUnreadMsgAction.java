package home.activity.AsyncUIAction;

import android.os.Bundle;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import common.base.core.task.Task;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAsyncUIData;
import common.logic.external.base.AsyncUIAction;
import common.ui.activity.BaseActivity;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

/**
 * 查询未读消息条数，结果以 -4070 事件(unread_count)返回
 */
public class GetUnreadMsgAction extends AsyncUIAction<BaseActivity> {

	private static final String TAG = GetUnreadMsgAction.class.getName();

	public GetUnreadMsgAction(BaseActivity bActivity) {
		super(bActivity);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E e) {
		bActivity.ioAService.requestService(new GetUnreadMsgTask(), true, getBindSerial());
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == GetUnreadMsgResult.SerialNum) {
			Bundle extra = new Bundle();
			extra.putInt("unread_count", ((GetUnreadMsgResult) taskResult).count);
			bActivity.dispatchEvent(DefaultConsts.UPDATEUI_GET_UNREAD_MSG, extra);
			return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == GetUnreadMsgTask.SerialNum) {
			LenjoyLog.e(TAG, "get unread message count failed");
			return true;
		}
		return false;
	}

	final class GetUnreadMsgTask extends Task {
		public static final int SerialNum = -131121;

		public GetUnreadMsgTask() {
			super(SerialNum);
		}

		@Override
		public void run() throws Exception {
			GetUnreadMsgResult result = new GetUnreadMsgResult();
			result.count = new MessageDao(bActivity).getUnreadMsgCount();
			commitResult(result, CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	final class GetUnreadMsgResult extends AbstractAsyncUIData {
		public static final int SerialNum = -GetUnreadMsgTask.SerialNum;
		int count;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
