/*
 * Cancels every app download at once by clearing SharedStatic.appDownloadMap. It sends no request
 * and declines every I/O result.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;

/** 应用下载全部取消 */
public class HttpAppDownloadCancelAllAction extends AbstractAction<LenjoyService> {

	public HttpAppDownloadCancelAllAction(LenjoyService baseService) {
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
		// The Bundle's contents are never read, so any non-null Bundle triggers the clear, while
		// null or other types do nothing.
		if (parames != null && parames instanceof Bundle) {
			SharedStatic.appDownloadMap.clear();// 全部取消
		}
	}

	@Override
	public <E> void start(E parames, int flags) {
		
	}
}
