/*
 * Base for async actions tied to an activity: the constructor registers the action on the
 * activity's ioAService, and finish() unregisters it by bind serial, disables it and drops the
 * activity reference.
 */
package common.logic.external.base;

import common.base.core.task.AbstractListener;
import common.base.core.task.infc.IDisposable;
import common.ui.activity.BaseActivity;

public abstract class AsyncUIAction<T extends BaseActivity> extends AbstractListener implements IDisposable 
{
	public T bActivity;
	
	public AsyncUIAction(T bActivity) 
	{
		this.bActivity = bActivity;
		// A null ioAService fails construction before registration; unlike AbstractAction, this
		// constructor does not call create().
		if (this.bActivity.ioAService == null)
		{
			throw new NullPointerException();
		}
		this.bActivity.ioAService.addListener(this);
	}
	
	public void finish()
	{
		bActivity.ioAService.removeListener(getBindSerial());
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
		bActivity = null;
	}
	
	public abstract void create();
	
	public abstract <E> void start(E e);
}
