/*
 * Queues a RetryHttpPostTimerTask on the service's IO queue, either immediately or after a given
 * delay, and ignores the object argument. ioHandle and exceptionCaught both return false, so this
 * class claims none of that task's results or errors.
 */
package common.logic.external.http;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.task.RetryHttpPostTimerTask;
import common.system.LenjoyService;

public class RetryHttpPostTimerAction extends AbstractAction<LenjoyService> {

	public RetryHttpPostTimerAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E object) {
		//定时发送推测HTTP请求
		bService.ioService.requestService(new RetryHttpPostTimerTask(bService), getBindSerial());
	}

	@Override
	public <E> void start(E object, int delay) {
		//定时发送推测HTTP请求
		bService.ioService.requestService(new RetryHttpPostTimerTask(bService), delay, getBindSerial());
	}

}
