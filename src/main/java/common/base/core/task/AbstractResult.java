package common.base.core.task;

import common.base.core.task.infc.IDisposable;
import common.base.core.task.infc.ITaskResult;

/**
 * 任务结果基类；disposable 为 true 时，结果分发后由 TaskService 调用 dispose() 释放
 */
public abstract class AbstractResult implements ITaskResult, IDisposable
{
	protected boolean disposable = true;
	
	protected Exception error;
	
	@Override
	public Exception getError()
	{
		return error;
	}
	
	public void setError(Exception error)
	{
		this.error = error;
	}
	
	@Override
	public boolean isDisposable()
	{
		return disposable;
	}
	
	@Override
	public void dispose()
	{
	}
}
