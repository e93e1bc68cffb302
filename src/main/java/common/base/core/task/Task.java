package common.base.core.task;

import common.base.core.task.infc.ITaskResult;

import java.util.concurrent.Future;

/**
 * 在 TaskService 工作线程上执行的任务。run() 中用 commitResult 提交结果；
 * run() 抛出异常时，getFailure()（默认为任务本身，getError() 为该异常）交给监听者的 exceptionCaught。
 */
public abstract class Task implements ITaskResult
{
	/** 出错时交给 exceptionCaught 的对象：默认为任务本身 */
	protected ITaskResult getFailure()
	{
		return this;
	}
	
	/** 提交结果的方式：WAKE_UP 立即分发给监听者 */
	public enum CommitAction
	{
		WAKE_UP, NO_WAKE_UP
	}
	
	private final int serialNum;
	
	/** 阻塞型任务：在 TaskService 的单一线程上依次执行 */
	protected boolean isBloker;
	
	protected Exception error;
	
	private volatile boolean cancelled;
	
	TaskService service;
	
	int bindSerial;
	
	volatile Future<?> future;
	
	public Task(int serialNum)
	{
		this.serialNum = serialNum;
	}
	
	public abstract void run() throws Exception;
	
	@Override
	public int getSerialNum()
	{
		return serialNum;
	}
	
	@Override
	public Exception getError()
	{
		return error;
	}
	
	public void setError(Exception error)
	{
		this.error = error;
	}
	
	/** 提交前由 TaskService 调用 */
	public void initTask()
	{
		cancelled = false;
		error = null;
	}
	
	public boolean isBloker()
	{
		return isBloker;
	}
	
	public void cancel()
	{
		cancelled = true;
		Future<?> f = future;
		if (f != null)
		{
			f.cancel(true);
		}
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public int getBindSerial()
	{
		return bindSerial;
	}
	
	/** 把结果交给发起本任务的监听者（已取消的任务不再提交） */
	protected void commitResult(ITaskResult result, CommitAction action)
	{
		if (cancelled || service == null)
		{
			return;
		}
		if (action == CommitAction.WAKE_UP)
		{
			service.dispatchResult(result, bindSerial);
		}
	}
}
