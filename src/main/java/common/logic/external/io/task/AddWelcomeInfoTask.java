package common.logic.external.io.task;

import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.ui.list.InWelcomeMessageHistory;

import common.base.core.task.AbstractResult;
import common.base.core.task.Task;
import common.system.LenjoyService;

/**
 * 把欢迎语存入聊天记录(MessageDao)，结果(AddWelcomeResult)带回欢迎语文字
 */
public class AddWelcomeInfoTask extends Task {
	public static final int SerialNum = -65581;

	private final LenjoyService service;
	private final InWelcomeMessageHistory message;

	public AddWelcomeInfoTask(LenjoyService service, InWelcomeMessageHistory message) {
		super(SerialNum);
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() throws Exception {
		message.save(new MessageDao(service));
		AddWelcomeResult result = new AddWelcomeResult();
		result.message = message.welcomeTxt;
		commitResult(result, CommitAction.WAKE_UP);
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	public static class AddWelcomeResult extends AbstractResult {
		public static final int SerialNum = 65581;
		public String message;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
