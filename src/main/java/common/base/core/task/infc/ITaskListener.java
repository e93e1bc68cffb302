package common.base.core.task.infc;

import common.base.core.task.TaskService;

/**
 * 任务监听者：返回 true 表示已处理
 */
public interface ITaskListener
{
	boolean ioHandle(ITaskResult message, TaskService service);
	
	boolean exceptionCaught(ITaskResult taskResult, TaskService service);
}
