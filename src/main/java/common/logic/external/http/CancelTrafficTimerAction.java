/*
 * Stops the service's traffic timer when started. It sends no request, and both handlers return
 * false for every message, so it handles none.
 */
package common.logic.external.http;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;

public class CancelTrafficTimerAction extends AbstractAction<LenjoyService> 
{

	public CancelTrafficTimerAction(LenjoyService bService)
	{
		super(bService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService ioservice) 
	{
		
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService ioservice) 
	{
		
		return false;
	}

	@Override
	public void create() 
	{
	}

	@Override
	public <E> void start(E t) 
	{
		// The argument is ignored, so this runs even when t is null.
		bService.cancelTrafficTimer();
	}

	@Override
	public <E> void start(E t, int bindSerial)
	{
	}
}
