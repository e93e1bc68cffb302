/*
 * Runnable that fetches one attachment's URL into a .Tmp file beside attach.path and resumes from
 * the length saved through DownloadDao. Each pass of the retry loop opens a connection, marks the
 * row as downloading and asks for a byte range when a partial file exists. It then streams into
 * the file and reports percent progress to the manager's observers. The finally block compares
 * downloaded and expected length to rename the file and report success, delete it as failed, or
 * save it as paused. At most four passes are made, five seconds apart; setting retry to MAX_RETRY
 * ends the loop early.
 */
package common.download;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;

import common.consts.SharedStatic;
import common.logic.external.http.HttpPlugin;
import common.system.LenjoyApplication;
import common.update.PatchUtils;
import common.util.CommonUtil;
import common.util.LenjoyLog;
import common.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 文件下载线程
 */
public class DownloadThread implements Runnable {
	private static final int MAX_RETRY = 4;
	private Context context;
	private DownloadAttachment attach;
	private DownloadManager manager;
	private DownloadDao dao;
	private long timestamp;

	public DownloadThread(Context context, DownloadAttachment attach,
			DownloadManager manager) {
		this.context = context;
		this.dao = new DownloadDao(context);
		this.attach = attach;
		this.manager = manager;
		// Kept from creation and compared with downloadMap during the transfer to detect a cancel
		// or restart.
		this.timestamp = attach.timestamp;
	}

	@Override
	public void run() {
		int retry = 0;
		HttpURLConnection httpConnection = null;
		BufferedInputStream bufferInStream = null;
		DownloadRandomAccessFile raf = null;
		File downloadFile = null;
		int fileSize = 0;
		int downlen = 0;
		int downTime = 0;
		int initlen = 0;
		while (retry < MAX_RETRY) {
			LenjoyLog.e("back","=====================================retry :"+retry);
			try {
				URL netURL = new URL(HttpPlugin.serverUrl(attach.url));
				httpConnection = (HttpURLConnection) netURL.openConnection();
				/* 获取代理设置 */
				Proxy proxy = NetworkUtil.getNetworkProxy(context);
				if (proxy != null) { // 设置代理
					httpConnection = (HttpURLConnection) netURL.openConnection(proxy);
				} else {
					httpConnection = (HttpURLConnection) netURL.openConnection();  
					// Without a proxy, clears process-wide proxy properties, which affects other
					// connections too.
					System.getProperties().remove("proxySet");
					System.getProperties().remove("http.proxyHost");
					System.getProperties().remove("http.proxyPort");
				} 
				httpConnection.setDoInput(true);  
				httpConnection.setUseCaches(false);         
				httpConnection.setRequestMethod("GET");  
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);
				httpConnection.setRequestProperty( "user-agent", 
						"device=[" + Build.MANUFACTURER + "|" + Build.MODEL + "],android=["
						+ Build.VERSION.RELEASE + "],wanku=[3.5.0]");
				// Asks for an unencoded body so the content length and byte range refer to raw
				// file bytes.
				httpConnection.setRequestProperty("Accept-Encoding", "identity");
				downloadFile = new File(attach.path + ".Tmp");
				DownloadDao.DownItem item = dao.getDownItem(attach.url);
				// A new row starts with total -1 and downlen 0. An existing row only gets status
				// 1, since update writes just downlen and status for known keys.
				if (item == null) {
					DownloadDao.DownItem after = new DownloadDao.DownItem();
					after.key = attach.url;
					after.total = -1;
					after.downlen = 0;
					after.status = 1; // 下载中
					after.appid = attach.appID;
					after.icon = attach.icon;
					after.name = attach.appName;
					after.path = attach.path;
					after.packageName = attach.packageName;
					dao.update(after);
				}else {
					item.status = 1; // 下载中
					dao.update(item);
				}
				LenjoyLog.e("back","=========================url:"+attach.url);
				LenjoyLog.e("back","=========================item:"+item);
				LenjoyLog.e("back","=========================file:"+downloadFile.exists());
				// Resumes only when both the row and the temp file exist. For example, downlen
				// 3000 and total 10000 give Range bytes=3000-9999. initlen records the start so
				// only new bytes count toward the rate.
				if (item != null && downloadFile.exists()) {
					downlen = item.downlen;
					initlen = item.downlen;
					httpConnection.setRequestProperty("Range", "bytes="
							+ downlen + "-" + (item.total - 1));
					LenjoyLog.e("back","=========================total:"+item.total+"   downlen:"+item.downlen);
				}
				raf = new DownloadRandomAccessFile(downloadFile, "rwd");
				httpConnection.connect();
				long time = System.currentTimeMillis();
				LenjoyLog.e("back","============================code:"+httpConnection.getResponseCode());
				LenjoyLog.e("back","============================length:"+httpConnection.getContentLength());
				LenjoyLog.e("back","============================contentType:"+httpConnection.getContentType());
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK
						|| httpConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
						|| httpConnection.getContentType().equals("application")) {
					// The stored total comes first because a 206 response's length covers only the
					// remaining range.
					if (item != null && item.total > 0) {
						fileSize = item.total;
					} else {
						fileSize = httpConnection.getContentLength();
					}
					if (fileSize > 0) {
						bufferInStream = new BufferedInputStream(httpConnection.getInputStream());
						byte[] buffer = new byte[8192];
						int length;
						// A 200 response sends the whole file, so any saved offset is dropped and
						// writing starts at byte 0.
						if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							downlen = 0;
							initlen = 0;
						}
						// Progress is a whole percent; for example, 2500 of 10000 bytes is 25. A
						// message is sent only when that number rises.
						int preProgress = (int) (downlen * 100f / fileSize);
						raf.seek(downlen);
						while ((length = bufferInStream.read(buffer)) != -1) {
							raf.write(buffer, 0, length);
							downlen += length;
							int curProgress = (int) (downlen * 100f / fileSize);
							if (curProgress > preProgress) {
								preProgress = curProgress;
								sendDownloadingMsg(preProgress);
							}
							// Stops after the current buffer once the URL is cancelled or replaced
							// by a newer run. The finally block then stores the shorter file as
							// paused.
							DownloadAttachment before = DownloadManager.downloadMap.get(attach.url);
							if (!DownloadManager.downloadMap .containsKey(attach.url) || before.timestamp != this.timestamp) {
								break;
							}
						}
						raf.flush();
						// Ends the retry loop after the stream ends or is interrupted; the finally
						// block decides the outcome.
						retry = MAX_RETRY;
					} else {
						// 文件大小未知时不再重试
						sendFailedMsg("Content Length Error!");
						// Returns at once. The finally block still runs, but with fileSize 0 it
						// writes nothing more.
						dao.changeStatus(attach.url, fileSize, 0, 3); // 下载失败
						return;
					}
				} else {
					// Any other response counts as a failed pass; observers hear of the failure
					// only on the last one.
					retry++;
					if (retry == MAX_RETRY) {
						sendFailedMsg("Response Code Error!");
					}
				}
				downTime = (int) ((System.currentTimeMillis() - time) / 1000);
				LenjoyLog.e("back", "--------------------------time:"+downTime);
				LenjoyLog.e("back", "--------------------------speed:"+(fileSize/1024f)/(System.currentTimeMillis() - time)*1000);
			} catch (Exception e) {
				StringWriter buf = new StringWriter();  
				e.printStackTrace(new PrintWriter(buf));
				LenjoyLog.e("back","------------fail:"+buf.toString());
				retry++;
				if (retry == MAX_RETRY) {
					sendFailedMsg(e.getMessage());
				}
			}finally{
				LenjoyLog.e("back","-----------------fileSize:"+fileSize+"     " + "downlen:"+downlen);
				// Adds the bytes fetched in this pass to a shared counter.
				SharedStatic.rate += (downlen - initlen);
				if (fileSize > 0 && downlen > 0) {
					// Equal lengths mean the file is complete: the temp file becomes attach.path
					// and success is reported. Status 3 is stored instead of 4 if sendSuccessMsg
					// marked the attachment failed, as after a failed patch.
					if (fileSize == downlen) {
						retry = MAX_RETRY;
						downloadFile.renameTo(new File(attach.path));
						sendSuccessMsg(fileSize, downTime);
						dao.changeStatus(attach.url, fileSize, downlen, attach.status == 3 ? 3 : 4); // 下载成功
					} else if (fileSize < downlen) {
						retry = MAX_RETRY;
						downloadFile.delete();
						sendFailedMsg("File Size Error!");
						dao.changeStatus(attach.url, fileSize, 0, 3); // 下载失败
					} else {
						// Partial data keeps its offset so a later pass or download can resume
						// from it.
						dao.changeStatus(attach.url, fileSize, downlen, 2); // 暂停
					}
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (bufferInStream != null) {
					try { bufferInStream.close(); } catch (Exception e) {}
				}
				if (raf != null) {
					try { raf.close(); } catch (Exception e) {}
				}
			}
			// Waits only when another pass will follow.
			if(retry < MAX_RETRY){
				SystemClock.sleep(5*1000);
			}
		}
	}

	// 下载中
	private void sendDownloadingMsg(int progress) {

		// Every observer receives the same attachment object, so all of them see the progress
		// value set last.
		for (DownloadObserver observer : manager.observers.values()) {
			Message msg = Message.obtain();
			msg.what = DownloadObserver.DOWNLOADING;
			attach.progress = progress;
			attach.status = 1;
			msg.obj = attach;
			observer.sendMessage(msg);
		}
	}

	// 下载失败
	private void sendFailedMsg(String failed) {
		for (DownloadObserver observer : manager.observers.values()) {
			Message msg = Message.obtain();
			msg.what = DownloadObserver.FAILED;
			attach.failedMsg = failed;
			attach.status = 3;
			msg.obj = attach;
			observer.sendMessage(msg);
		}
	}

	// 下载成功
	private void sendSuccessMsg(int fileSize, int downTime) {
		LenjoyApplication app = ((LenjoyApplication) context.getApplicationContext());
		attach.fileSize = fileSize;
		
		//开始执行差分
		String oldApk = app.getPackageCodePath();
		File getPath = new File(oldApk);
		// When the installed APK exists and the download is a .patch, applies the patch to it. The
		// new APK is named after the patch file with .apk in place of .patch, under
		// CommonUtil.getWritePath.
		if (getPath.exists()) {
			if(attach.path.endsWith(".patch")){
				String AttachmentPath = attach.path;
				int index = attach.path.lastIndexOf(File.separator);
				String fileName = attach.path.substring(index);
				index = fileName.lastIndexOf(".patch");
				fileName = fileName.substring(0, index);
				String newApkPath = CommonUtil.getWritePath(fileName + ".apk");
				int resultCode = PatchUtils.patch(oldApk, newApkPath,
						AttachmentPath);
				// Result 0 means success: the patch is deleted, and attach.path now points to the
				// new APK for the completion handler and observers.
				if (resultCode == 0) {
					// 差分成功 就删除已下载文件 更换成新的apk
					File patch = new File(AttachmentPath);
					patch.delete();
					attach.path = newApkPath;
				} else {
					// 差分失败: 新apk没有生成, 不能安装
					LenjoyLog.i("back", "===========差分失败:" + resultCode);
					// Returns before the completion handler and success messages, leaving status 3
					// for run to store.
					sendFailedMsg("patch failed");
					attach.status = 3;
					return;
				}
			}
		}
		
		// Hands the finished attachment to the application before the observers are told.
		app.execWhileAppCompleted(attach, downTime);
		for (DownloadObserver observer : manager.observers.values()) {
			Message msg = Message.obtain();
			msg.what = DownloadObserver.SUCCESS;
			attach.status = 4;
			msg.obj = attach;
			observer.sendMessage(msg);
		}
		attach.status = 4;
	}
}
