/*
 * Fetches a splash file to local storage. doDownload resolves the write path from the bundle's
 * filename and, if no file is there yet and the network is available, queues an HttpTask under
 * this action's bound serial. Results and errors for serial -12258 are claimed, but beyond a log
 * line nothing is done with them, so the file on disk is the only record of success.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.result.HttpSplashDownloadResult;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.LenjoyLog;
import common.util.NetworkUtil;
import common.util.Util;

import java.io.File;

public class HttpSplashDownloadAction extends AbstractAction<LenjoyService>
{
	
	public HttpSplashDownloadAction(LenjoyService baseService)
	{
		super(baseService);
	}
	@Override
	public void create()
	{
		
	}
	@Override
	public boolean ioHandle(ITaskResult message, TaskService service)
	{
		boolean ioHandle = true;
		switch (message.getSerialNum())
		{
			case -12258:
				LenjoyLog.e("back", "======================image iohandle===============");
				break;
			default:
				ioHandle = false;
		}
		return ioHandle;
	}
	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service)
	{
		boolean ioHandle = true;
		switch (taskResult.getSerialNum())
		{
			case -12258:
				// Failures are claimed with true and nothing is cleaned up; a later call retries
				// only if no file exists at the path.
				break;
			default:
				ioHandle = false;
		}
		return ioHandle;
	}
	@Override
	public <E> void start(E e)
	{
		if(e instanceof Bundle){
			Bundle bundle = (Bundle) e;
			doDownload(bundle, 0);
		}
	}
	@Override
	public <E> void start(E e, int time)
	{
		if(e instanceof Bundle){
			Bundle bundle = (Bundle) e;
			doDownload(bundle, time);
		}
	}

	private void doDownload(Bundle bundle, int time){
		String filename = bundle.getString("filename");
		String fileurl = bundle.getString("file_url");

		String path = CommonUtil.getWritePath(filename);
		if (Util.isNotEmpty(path))
		{
			File file = new File(path);
			// An existing file at the path, whatever its contents, stops the request, so a path
			// that already holds a file is never requested again.
			if (file.exists())
				return;
			if (NetworkUtil.isNetAvailable(bService))
			{
				HttpSplashDownloadResult httpDownloadResult = new HttpSplashDownloadResult(fileurl);
				// Unlike the list actions, no shared map guards against repeated calls; two calls
				// before the file appears can both queue a task.
				httpDownloadResult.message_id=0;
				httpDownloadResult.file=file;
				bService.ioService.requestService(new HttpTask(httpDownloadResult), getBindSerial());
			}
		}
	}
}
