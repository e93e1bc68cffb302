package common.base.core.task.infc;

public interface IDisposable
{
	boolean isDisposable();
	
	void dispose();
}
