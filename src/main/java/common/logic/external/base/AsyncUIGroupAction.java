/*
 * Base for async actions tied to an activity group: the constructor registers the action on the
 * group's ioAService, and finish() unregisters it by bind serial, disables it and drops the group
 * reference.
 */
package common.logic.external.base;

import common.base.core.task.AbstractListener;
import common.base.core.task.infc.IDisposable;
import common.ui.activity.BaseActivityGroup;

public abstract class AsyncUIGroupAction<T extends BaseActivityGroup> extends AbstractListener implements IDisposable 
{
	public T bActivityGroup;
	
	public AsyncUIGroupAction(T bActivityGroup) 
	{
		this.bActivityGroup = bActivityGroup;
		if (this.bActivityGroup.ioAService == null)
		{
			throw new NullPointerException();
		}
		this.bActivityGroup.ioAService.addListener(this);
	}
	
	public void finish()
	{
		// This must run before dispose(), which nulls bActivityGroup and would leave nothing to
		// unregister from.
		bActivityGroup.ioAService.removeListener(getBindSerial());
		this.enabled = false;
		dispose();
	}
	
	@Override
	public boolean isDisposable()
	{
		return !enabled;
	}
	
	@Override
	public void dispose()
	{
		bActivityGroup = null;
	}
	
	public abstract void create();
	
	public abstract <E> void start(E t);
}
