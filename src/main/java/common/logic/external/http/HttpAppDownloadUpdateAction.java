/*
 * Sets the fatherIndex of a download already tracked in SharedStatic.appDownloadMap, found by the
 * app_download_key from a Bundle. It sends no request and declines every I/O result.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.bean.AppDownloadInfo;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;

/** 更新应用下载信息的父索引 */
public class HttpAppDownloadUpdateAction extends AbstractAction<LenjoyService> {

	public HttpAppDownloadUpdateAction(LenjoyService baseService) {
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
		if (parames != null && parames instanceof Bundle) {
			Bundle bundle = (Bundle)parames;
			
			String key = bundle.getString("app_download_key");
			// getInt gives 0 when app_download_fatherindex is missing, and that 0 is then written.
			int fatherIndex = bundle.getInt("app_download_fatherindex");
			
			/** 只更新已存在的下载信息 */
			AppDownloadInfo info = SharedStatic.appDownloadMap.get(key);
			if (info != null) {
				// The AppDownloadInfo is changed in place, so any holder of the same object sees
				// the new index.
				info.fatherIndex = fatherIndex;
			}
		}
	}

	@Override
	public <E> void start(E parames, int flags) {
		
	}
}
