package common.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.StorageUtils;

import common.util.CommonUtil;
import common.util.ImageLoaders;
import common.util.LenjoyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的文件缓存：以图片地址为键，存放在应用存储目录的 image 目录下
 */
public class ImageFileCache {

	private static final String CACHE_DIR = "image";

	private static ImageFileCache instance;

	public interface OnDownBitmapListener {
		void onStart();

		void onOK();

		void onErr();
	}

	private ImageFileCache() {
	}

	public static synchronized ImageFileCache getInstance() {
		if (instance == null)
			instance = new ImageFileCache();
		return instance;
	}

	/**
	 * 图片地址对应的缓存文件路径(文件不一定存在)
	 */
	public String getCachePath(String url) {
		if (url == null)
			return null;
		return CommonUtil.getWritePathIgnoreError(CACHE_DIR + File.separator + toFileName(url));
	}

	/**
	 * 从缓存文件读出图片，没有时返回 null
	 */
	public Bitmap getImage(String url) {
		String path = getCachePath(url);
		if (path == null || !new File(path).exists())
			return null;
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把图片写入缓存文件
	 */
	public boolean saveBitmap(String url, Bitmap bitmap) {
		return saveBitmap(getCachePath(url), url, bitmap);
	}

	private boolean saveBitmap(String path, String url, Bitmap bitmap) {
		if (path == null || bitmap == null)
			return false;
		File file = new File(path);
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = url.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			LenjoyLog.e("back", "ImageFileCache save: " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 在后台线程把图片存到下载目录(StorageUtils.getOwnCacheDirectory(context, "/lenjoy/down"))，依次回调 onStart 和 onOK/onErr
	 */
	public void downBitmap(final Context context, final String url, final Bitmap bitmap,
			final OnDownBitmapListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onStart();
				boolean ok = saveBitmap(new File(StorageUtils.getOwnCacheDirectory(context, ImageLoaders.IMAGE_DOWN_PATH), toFileName(url)).getPath(), url, bitmap);
				if (listener != null) {
					if (ok)
						listener.onOK();
					else
						listener.onErr();
				}
			}
		}).start();
	}

	private static String toFileName(String url) {
		String suffix = "";
		int dot = url.lastIndexOf('.');
		int slash = url.lastIndexOf('/');
		if (dot > slash && url.length() - dot <= 5) {
			suffix = url.substring(dot);
		}
		return Integer.toHexString(url.hashCode()) + "_" + url.length() + suffix;
	}
}
