package common.base.core.task;

import common.base.core.task.infc.ITaskListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监听者基类：每个实例有唯一的绑定序号，TaskService 按它把任务结果交回给发起的监听者
 */
public abstract class AbstractListener implements ITaskListener
{
	private static final AtomicInteger bindSerials = new AtomicInteger(0);
	
	private final int bindSerial = bindSerials.incrementAndGet();
	
	protected boolean enabled = true;
	
	public int getBindSerial()
	{
		return bindSerial;
	}
}
