/*
 * Base for actions that run against the service: the constructor registers the action as a
 * listener on ioService and then calls create(), and finish() unregisters it by bind serial,
 * clears enabled so isDisposable() turns true, and drops the service.
 */
package common.logic.external.base;

import common.base.core.task.AbstractListener;
import common.base.core.task.infc.IDisposable;
import common.system.LenjoyService;

public abstract class AbstractAction<T extends LenjoyService> extends AbstractListener implements IDisposable
{
	protected T bService;
	
	public AbstractAction(T baseService)
	{
		bService = baseService;
		boolean success = bService.ioService.addListener(this);
		if (!success)
		{
			System.err.println("add ITaskListener :" + this + " failed");
		}
		// create() runs inside this constructor, before any subclass field initializer or
		// constructor body, so it must not rely on subclass fields.
		create();
	}
	
	public void finish()
	{
		bService.ioService.removeListener(getBindSerial());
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
		bService = null;
	}
	
	public abstract void create();
	
	public abstract <E> void start(E t);
	
	public abstract <E> void start(E e, int bindSerial);
}
