package common.base.io.net.socket;

import common.base.core.task.TaskService;
import common.base.core.task.Task;
import common.base.io.IoSession;

/**
 * 建立会话的连接：连上 session.url 后开始读入，并把会话(4097)交给监听者；
 * 连不上时本任务(-4094，带 url)作为异常交给监听者。
 */
public class CSocketTask extends Task {
	public static final int SerialNum = -4094;
	private static final int CONNECT_TIME_OUT = 10 * 1000;

	public String url;
	private final IoSession<NioSocketICon> session;
	private final TaskService service;

	@SuppressWarnings("unchecked")
	public CSocketTask(TaskService service, IoSession<?> session) {
		super(SerialNum);
		this.service = service;
		this.session = (IoSession<NioSocketICon>) session;
		this.url = session.url;
	}

	@Override
	public void run() throws Exception {
		session.reset();
		NioSocketICon connection = NioSocketICon.open(url, CONNECT_TIME_OUT);
		session.url = url;
		session.setConnection(connection);
		service.requestService(session);
		commitResult(session, CommitAction.WAKE_UP);
	}
}
