package common.base.io.net.socket;

import common.base.core.task.Task;
import common.base.core.task.infc.ITaskResult;
import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.logic.io.socket.protocol.ECPCommand;
import common.system.SocketTimeOutDoManager;

import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 经过滤器链写出一条命令，timeOut 秒内等待应答；应答交给发起的监听者。
 * 超时先交给 SocketTimeOutDoManager(可能重试)，不再重试时本任务(序号同命令)作为异常交给监听者。
 */
public class SocketTask extends Task {
	private static final int RETRY_LIMIT = 3;

	public Object toWrite;
	private final IoSession<?> session;
	private final IoFilter filter;
	private final int timeOut;
	private final SocketTimeOutDoManager timeOutDo;
	private int retryTimes = 0;
	private volatile CountDownLatch replied;

	public SocketTask(IoSession<?> session, IoFilter filter, Object toWrite, int timeOut, SocketTimeOutDoManager timeOutDo) {
		super(toWrite instanceof ITaskResult ? ((ITaskResult) toWrite).getSerialNum() : 0);
		this.session = session;
		this.filter = filter;
		this.toWrite = toWrite;
		this.timeOut = timeOut;
		this.timeOutDo = timeOutDo;
	}

	@Override
	public void run() throws Exception {
		boolean waitReply = timeOut > 0;
		replied = new CountDownLatch(1);
		session.send(this, filter, toWrite, waitReply);
		if (!waitReply || replied.await(timeOut, TimeUnit.SECONDS)) {
			return;
		}
		session.cancelWait(this);
		int times = retryTimes;
		if (timeOutDo != null) {
			timeOutDo.doTimeout(this);
		}
		// 已重新提交时不报错
		if (retryTimes == times) {
			throw new SocketTimeoutException("no reply in " + timeOut + "s: " + toWrite);
		}
	}

	/** received 是否本任务所写命令的应答(同一命令，同一序号) */
	public boolean isReply(Object received) {
		if (!(toWrite instanceof ECPCommand) || !(received instanceof ECPCommand)) {
			return false;
		}
		ECPCommand sent = (ECPCommand) toWrite;
		ECPCommand reply = (ECPCommand) received;
		return sent.getSerialNum() == reply.getSerialNum()
				&& (sent.seq == null || reply.seq == null || sent.seq.equals(reply.seq));
	}

	public void reply(ITaskResult result) {
		commitResult(result, CommitAction.WAKE_UP);
		CountDownLatch latch = replied;
		if (latch != null) {
			latch.countDown();
		}
	}

	public boolean canRetry() {
		return retryTimes < RETRY_LIMIT;
	}

	public void retry() {
		retryTimes++;
	}
}
