package common.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import common.logic.external.http.HttpPlugin;
import common.ui.display.DropsRoundBitmapDisplayer;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片的 ImageView：先查内存缓存，再查文件缓存，都没有时在后台线程下载，
 * 下载的图片放进两级缓存。加载期间显示原来设置的图片。地址按 lenjoy.server 设置改写(HttpPlugin.serverUrl)。
 */
public class AsyncImageView extends ImageView {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;
	private boolean toRound;
	/* 最近一次请求的地址，旧请求的结果不再显示 */
	private volatile String currentUrl;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMemoryCache(ImageMemoryCache memoryCache) {
		this.memoryCache = memoryCache;
	}

	public void setFileCache(ImageFileCache fileCache) {
		this.fileCache = fileCache;
	}

	/**
	 * 显示为圆形
	 */
	public void setToRound(boolean toRound) {
		this.toRound = toRound;
	}

	@Override
	public void setImageResource(int resId) {
		currentUrl = null;
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		String scheme = uri == null ? null : uri.getScheme();
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			currentUrl = null;
			super.setImageURI(uri);
			return;
		}
		final String url = uri.toString();
		currentUrl = url;
		Bitmap bitmap = memoryCache == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			show(bitmap);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = fileCache == null ? null : fileCache.getImage(url);
				if (loaded == null) {
					loaded = download(url);
					if (loaded != null && fileCache != null)
						fileCache.saveBitmap(url, loaded);
				}
				if (loaded == null)
					return;
				if (memoryCache != null)
					memoryCache.put(url, loaded);
				final Bitmap result = loaded;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(currentUrl))
							show(result);
					}
				});
			}
		}).start();
	}

	private void show(Bitmap bitmap) {
		super.setImageBitmap(toRound ? DropsRoundBitmapDisplayer.toRound(bitmap) : bitmap);
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpPlugin.serverUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LenjoyLog.e("back", "AsyncImageView load " + url + ": " + e.getMessage());
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
