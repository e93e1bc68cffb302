/*
 * Handler base class that turns download messages into callbacks on the handler's thread. msg.what
 * picks one of five abstract methods, and msg.obj carries the DownloadAttachment. DownloadManager
 * and DownloadThread post to it.
 */
package common.download;

import android.os.Handler;
import android.os.Message;

public abstract class DownloadObserver extends Handler {
	public static final int DOWNLOAD = 0;
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOADEND = 2;
	public static final int FAILED = 3;
	public static final int SUCCESS = 4;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The cast runs before the switch, so every message must carry a DownloadAttachment or
		// null. Unknown what values are ignored.
		DownloadAttachment att = (DownloadAttachment) msg.obj;
		switch (msg.what) {
		case DownloadObserver.DOWNLOAD:
			onDownload(att);
			break;
		case DownloadObserver.DOWNLOADING:
			onDownloading(att);
			break;
		case DownloadObserver.DOWNLOADEND:
			onDownloadEnd(att);
			break;
		case DownloadObserver.FAILED:
			onFailed(att);
			break;
		case DownloadObserver.SUCCESS:
			onSuccess(att);
			break;

		default:
			break;
		}
	}

	public abstract void onDownload(DownloadAttachment attach);

	public abstract void onDownloading(DownloadAttachment attach);

	public abstract void onDownloadEnd(DownloadAttachment attach);

	public abstract void onFailed(DownloadAttachment attach);

	public abstract void onSuccess(DownloadAttachment attach);
}
