/*
 * Cancels one app download by removing its key from SharedStatic.appDownloadMap. This action
 * queues no task, and both I/O callbacks decline every result.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;

/** 应用下载取消 */
public class HttpAppDownloadCancelAction extends AbstractAction<LenjoyService> {

	public HttpAppDownloadCancelAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService service) {
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		return false;
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E parames) {
		// A null or non-Bundle argument leaves the map unchanged.
		if (parames != null && parames instanceof Bundle) {
			Bundle bundle = (Bundle)parames;
			
			String key = bundle.getString("app_download_key");
			
			// Removing a key that is not in the map changes nothing.
			SharedStatic.appDownloadMap.remove(key);//取消则从中删除
		}
	}

	@Override
	public <E> void start(E parames, int flags) {
		
	}
}
