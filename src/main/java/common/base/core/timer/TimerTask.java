package common.base.core.timer;

import common.base.core.task.Task;

/**
 * 定时任务：提交后每隔 delaySecond 秒执行一次 doTimeMethod()，直到它返回 true 或任务被取消
 */
public abstract class TimerTask extends Task
{
	private final int delaySecond;
	
	private volatile boolean stopped;
	
	public TimerTask(int delaySecond)
	{
		super(0);
		this.delaySecond = delaySecond;
	}
	
	/** @return true 停止定时器 */
	protected abstract boolean doTimeMethod();
	
	@Override
	public final void run() throws Exception
	{
		stopped = doTimeMethod();
	}
	
	public int getDelaySecond()
	{
		return delaySecond;
	}
	
	public boolean isStopped()
	{
		return stopped || isCancelled();
	}
}
