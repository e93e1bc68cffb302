package common.system;

import android.app.Activity;

import common.base.core.task.TaskService;
import common.util.LenjoyLog;

/**
 * 界面的异步任务服务：每个界面一个，随界面的 onCreate/onDestroy 启停；
 * 界面的 AsyncUIAction 在这里登记并提交任务，结果按绑定序号交回给它们
 */
public class IoAService extends TaskService
{
	private static final String TAG = "IoAService";
	
	private String owner;
	
	public IoAService()
	{
		super("IoAService");
	}
	
	public void startAService(Activity activity)
	{
		owner = activity.getClass().getName();
		start();
		LenjoyLog.d(TAG, "start for " + owner);
	}
	
	public void stopAService()
	{
		stop();
		LenjoyLog.d(TAG, "stop for " + owner);
	}
}
