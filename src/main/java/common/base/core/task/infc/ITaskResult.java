package common.base.core.task.infc;

/**
 * 任务结果：按序列号分发给监听者
 */
public interface ITaskResult
{
	int getSerialNum();
	
	/** 任务出错时的异常，正常结果为 null */
	Exception getError();
}
