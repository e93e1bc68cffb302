package common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import common.system.LenjoyApplication;
import common.update.PatchUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;
import standin.server.BackendServer;
import standin.server.cmds.StoreCmds;

/**
 * The download manager against the stand-in back end: a paused download resumes by Range and ends
 * with the file the server serves; a patch that fails to apply is reported and not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadThreadTest.ShadowPatchUtils.class)
public class DownloadThreadTest {

	/** the native patcher of the device: here it fails, as a corrupt patch would */
	@Implements(PatchUtils.class)
	public static class ShadowPatchUtils {
		@Implementation
		protected static void __staticInitializer__() {
		}

		@Implementation
		protected static int patch(String oldPath, String newPath, String patchPath) {
			return -1;
		}
	}

	private LenjoyApplication app;
	private BackendServer backend;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		backend = StandIns.backend();
		app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		StandIns.service(app);
		app.bindService();
		shadowOf(Looper.getMainLooper()).idle();
		// DownloadManager 是进程内单例: 每个测试用自己的 Application
		Field instance = DownloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DownloadManager.downloadMap.clear();
		DownloadManager.getInstance(app).setDownloadObserver(new DownloadObserver() {
			@Override
			public void onSuccess(DownloadAttachment attach) {
				events.add("success " + attach.path);
			}

			@Override
			public void onFailed(DownloadAttachment attach) {
				events.add("failed " + attach.failedMsg);
			}

			@Override
			public void onDownloading(DownloadAttachment attach) {
			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				events.add("end");
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				events.add("download");
			}
		});
	}

	@Test
	public void pausedDownloadResumesByRange() throws Exception {
		DownloadManager manager = DownloadManager.getInstance(app);
		DownloadDao dao = new DownloadDao(app);
		String url = "http://203.0.113.10:8080/store/download/app1014.apk";
		byte[] served = StoreCmds.apkBytes("1014", 278528);
		File path = new File(app.getFilesDir(), "天翼视讯.apk");

		DownloadAttachment attach = attachment(url, path.getPath(), DownloadType.KUAPP);
		manager.download(attach);
		manager.cancel(attach);
		DownloadDao.DownItem paused = waitFor(dao, url, 2);
		assertTrue(paused.downlen > 0 && paused.downlen < served.length);
		assertEquals(served.length, paused.total);
		assertFalse(path.exists());

		manager.download(attachment(url, path.getPath(), DownloadType.KUAPP));
		DownloadDao.DownItem done = waitFor(dao, url, 4);
		assertEquals(served.length, done.downlen);
		assertArrayEquals(served, Files.readAllBytes(path.toPath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.toString(), events.contains("success " + path.getPath()));
		// 酷应用下载完成后只记录, 由详情页的"安装"去安装
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedPatchIsReportedAndNotInstalled() throws Exception {
		File code = new File(app.getPackageCodePath());
		code.getParentFile().mkdirs();
		code.createNewFile();
		DownloadManager manager = DownloadManager.getInstance(app);
		DownloadDao dao = new DownloadDao(app);
		String url = "http://203.0.113.10:8080/store/download/app2003.apk";
		File patch = new File(app.getFilesDir(), "wanku_z_3.6.0.patch");

		manager.download(attachment(url, patch.getPath(), DownloadType.SYSSETTINGAPP));
		waitFor(dao, url, 3);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(events.toString(), events.contains("failed patch failed"));
		assertFalse(events.toString(), events.toString().contains("success"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static DownloadAttachment attachment(String url, String path, DownloadType type) {
		DownloadAttachment attach = new DownloadAttachment();
		attach.url = url;
		attach.path = path;
		attach.appID = url.replaceAll(".*app(\\d+)\\.apk", "$1");
		attach.appName = new File(path).getName();
		attach.icon = "http://203.0.113.10:8080/store/icon/app" + attach.appID + ".png";
		attach.packageName = "com.example.test";
		attach.type = type;
		return attach;
	}

	/** waits (at most 20 s) until the download's record has that status */
	private static DownloadDao.DownItem waitFor(DownloadDao dao, String url, int status) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			DownloadDao.DownItem item = dao.getDownItem(url);
			if (item != null && item.status == status) {
				return item;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("download of " + url + " never reached status " + status);
	}
}
