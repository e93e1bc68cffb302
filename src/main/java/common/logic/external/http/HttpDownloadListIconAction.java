/*
 * Downloads list icons and tells the UI when one is saved. SharedStatic.appIconMap maps an image
 * view identifier to a download key; doDownload adds an entry before queueing a DownLoadIconTask
 * with the given delay and this action's bound serial. On serial -12259, ioHandle removes the
 * entry by image view and dispatches UPDATEUI_DOWNLOADLIST_ICON if the file exists, while
 * exceptionCaught removes it by key. Since doDownload checks the map's values, a key can be
 * requested again only after one of these removals.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.result.HttpDownloadListIconResult;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.LenjoyLog;
import common.util.NetworkUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;

public class HttpDownloadListIconAction extends AbstractAction<LenjoyService>
{
	
	public HttpDownloadListIconAction(LenjoyService baseService)
	{
		super(baseService);
	}
	
	@Override
	public boolean ioHandle(ITaskResult message, TaskService service)
	{
		boolean ioHandle = true;
		switch (message.getSerialNum())
		{
			case -12259:
			LenjoyLog.e("back", "======================download icon image iohandle===============");
				HttpDownloadListIconResult cmd = (HttpDownloadListIconResult) message;
				// The entry is removed whether or not the file was written, so the key can be
				// requested again.
				SharedStatic.appIconMap.remove(cmd.imageView);
				// A missing file clears the map entry silently, with no UI event.
				if(cmd.file!=null&&cmd.file.exists()){
					Bundle b = new Bundle();
					b.putInt("app_download_fatherindex", cmd.fatherIndex);
					b.putInt("app_download_childindex", cmd.childIndex);
					b.putInt("app_download_type", cmd.type);
					b.putString("app_name", cmd.iconname);
					bService.dispatchEvent(DefaultConsts.UPDATEUI_DOWNLOADLIST_ICON, b);
				}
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
			case -12259:
				// The failure's error message is taken as the download key.
				String key = taskResult.getError().getMessage();
				// Removing through values() deletes the mapping whose value is this key, since
				// entries are indexed by image view and not by key.
				SharedStatic.appIconMap.values().remove(key);
				break;
			default:
				ioHandle = false;
		}
		return ioHandle;
	}
	
	@Override
	public void create()
	{

	}
	
	@Override
	public <E> void start(E e)
	{
		// Delegates with a delay of zero.
		start(e, 0);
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
		String key = bundle.getString("app_download_key");
		// skip icons that are already being downloaded
		if (!SharedStatic.appIconMap.containsValue(key))
		{
			String filename = bundle.getString("filename");
			String fileurl = bundle.getString("file_url");
			String imageView = bundle.getString("imageView");
			LenjoyLog.e("back", "url:"+fileurl+"   key:"+key);
			String path = CommonUtil.getWritePath(filename);
			// Nothing is recorded unless a write path exists and the network is up, so a later
			// call with the same key can retry.
			if (Util.isNotEmpty(path)&&NetworkUtil.isNetAvailable(bService))
			{
				// Registered before the request so a second call with the same key during the
				// download is skipped by the check above; putting an image view that already has
				// an entry replaces its old key.
				SharedStatic.appIconMap.put(imageView, key);
				HttpDownloadListIconResult httpDownloadResult = new HttpDownloadListIconResult(fileurl);
				httpDownloadResult.key = key;
				httpDownloadResult.fatherIndex = bundle.getInt("app_download_fatherindex");
				httpDownloadResult.childIndex = bundle.getInt("app_download_childindex");
				httpDownloadResult.type = bundle.getInt("app_download_type");
				httpDownloadResult.iconname = bundle.getString("app_name");
				httpDownloadResult.file = new File(path);
				httpDownloadResult.imageView = imageView;
				bService.ioService.requestService(new DownLoadIconTask(httpDownloadResult), time, getBindSerial());
			}
		}
	}
}
