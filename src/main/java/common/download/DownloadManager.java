/*
 * Singleton that starts and cancels downloads and passes their events to registered
 * DownloadObserver handlers. download records the attachment in the static downloadMap under its
 * URL with a fresh timestamp, notifies observers, then runs a DownloadThread on a pool of two
 * threads. A running DownloadThread checks downloadMap after each buffer and stops once its URL is
 * removed or re-registered with a newer timestamp. cancel and cancelAll stop transfers this way.
 */
package common.download;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	private Context context;
	/**
	 * Read by DownloadThread after each buffer; the entry's timestamp identifies which run is
	 * current.
	 */
	public static HashMap<String, DownloadAttachment> downloadMap = new HashMap<String, DownloadAttachment>();
	private static DownloadManager instance = null;
	public ConcurrentHashMap<DownloadObserver, DownloadObserver> observers = new ConcurrentHashMap<DownloadObserver, DownloadObserver>();
	private ExecutorService executor = Executors.newFixedThreadPool(2);

	private DownloadManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later ones are ignored.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public void setDownloadObserver(DownloadObserver observer) {
		observers.put(observer, observer);
	}

	public void removeDownloadObserver(DownloadObserver observer) {
		observers.remove(observer);
	}

	public synchronized void download(DownloadAttachment attach) {
		// A new timestamp makes an older thread for the same URL stop after its current buffer.
		attach.timestamp = System.currentTimeMillis();
		downloadMap.put(attach.url, attach);
		for (DownloadObserver observer : observers.values()) {
			Message msg = Message.obtain();
			msg.what = DownloadObserver.DOWNLOAD;
			msg.obj = attach;
			observer.sendMessage(msg);
		}
		DownloadThread download = new DownloadThread(context, attach, this);
		// cancelAll shuts the pool down, so a new pool is made before the next task is run.
		if (executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(2);
		}
		executor.execute(download);
	}

	public synchronized void cancel(DownloadAttachment attach) {
		for (DownloadObserver observer : observers.values()) {
			Message msg = Message.obtain();
			msg.what = DownloadObserver.DOWNLOADEND;
			// Status 2 is set inside the loop, so with no observers the attachment's status stays
			// unchanged.
			attach.status = 2;
			msg.obj = attach;
			observer.sendMessage(msg);
		}
		downloadMap.remove(attach.url);
	}

	public void cancelAll() {
		// Clearing the map makes running threads stop after their next buffer; shutdown only
		// refuses new tasks.
		downloadMap.clear();
		executor.shutdown();
	}
}
