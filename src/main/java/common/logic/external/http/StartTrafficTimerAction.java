/*
 * Queues a StartTrafficTimerTask on the service's IO queue, immediately or after the given delay,
 * and ignores the object argument. ioHandle and exceptionCaught both return false, so this class
 * claims none of that task's results or errors.
 */
package common.logic.external.http;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.task.StartTrafficTimerTask;
import common.system.LenjoyService;

public class StartTrafficTimerAction extends AbstractAction<LenjoyService> {

	public StartTrafficTimerAction(LenjoyService baseService) {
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
		bService.ioService.requestService(new StartTrafficTimerTask(bService), getBindSerial());
	}

	@Override
	public <E> void start(E object, int delay) {
		// The delay is passed unchanged to requestService, which defines its unit.
		bService.ioService.requestService(new StartTrafficTimerTask(bService), delay, getBindSerial());
	}

}
