/*
 * Wraps the Universal Image Loader singleton with app defaults. It provides one lazily created
 * ImageLoaders instance, an init step that configures the library, and helpers that build
 * DisplayImageOptions and pass requests to ImageLoader. init must run before any display or load
 * call, because the library rejects requests until it is configured. Every network image fetch
 * goes through the custom downloader, which rewrites the URL with HttpPlugin.serverUrl. All
 * helpers decode to RGB_565 and cache both in memory and on disk.
 */
package common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.zjtelecom.lenjoy.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import common.logic.external.http.HttpPlugin;
import common.ui.display.DropsRoundBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaders {

	/**
	 * This path is relative to the app's own cache directory, as resolved by StorageUtils in init.
	 */
	public static final String IMAGE_CACHE_PATH = "/lenjoy/image/Cache";
	public static final String IMAGE_DOWN_PATH = "/lenjoy/down";
	private static final int DEFAULT_IMAGE_RES = R.drawable.common_app_default_icon;

	private ImageLoaders() {

	}

	public static ImageLoaders getInstance() {
		// Holder-class idiom: ImageHodler is initialised on first access, and the JVM creates the
		// instance only once, even when first calls arrive concurrently.
		return ImageHodler.instance;
	}

	public void init(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, IMAGE_CACHE_PATH);
		// Download threads run two steps below normal priority. Denying multiple sizes keeps only
		// one decoded size per URI in memory. The disk cache has no size cap and names files by an
		// MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(context) {
					// 图片请求离开应用处：地址按 lenjoy.server 设置改写
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only http and https URIs reach this method; file, content and drawable
						// URIs are read by the base downloader without the rewrite.
						return super.getStreamFromNetwork(HttpPlugin.serverUrl(imageUri), extra);
					}
				})
				.build();
		// Once the library is configured, a repeated init call is ignored apart from a logged
		// warning.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 使用默认图标加载图片
	 *
	 * @param imageView
	 * @param uri
	 */
	public void displayImage(final ImageView imageView, String uri) {
		// The default icon serves as the loading, empty-URI and failure image.
		displayImage(imageView, uri, DEFAULT_IMAGE_RES);
	}

	/**
	 * 加载图片，结果通过监听回调
	 *
	 * @param uri
	 * @param loadingListener
	 */
	public void loadImage(String uri, ImageLoadingListener loadingListener) {
		// No placeholders or scale type are set, and the bitmap goes to the listener without being
		// shown anywhere. RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×1000 image takes
		// about 2 MB instead of 4 MB.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565) // 默认ARGB_8888
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().loadImage(uri, imageOptions, loadingListener);
	}

	/**
	 * One resource fills all three placeholder roles.
	 */
	public void displayImage(final ImageView imageView, String uri, int defaultImageResourc) {
		ImageLoader.getInstance().displayImage(uri, imageView,
				getDefaultDisplayImageOptions(null, defaultImageResourc,
						defaultImageResourc, defaultImageResourc));
	}

	private DisplayImageOptions getDefaultDisplayImageOptions(String key, int onLoading,
	                                                          int onEmpty, int onFail) {
		// IN_SAMPLE_POWER_OF_2 decodes at a power-of-two reduction sized to the view. For example,
		// a 4000-pixel-wide image for a 900-pixel view is halved twice to 1000, because halving
		// again would drop below 900.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(onLoading)
				.showImageForEmptyUri(onEmpty)
				.showImageOnFail(onFail)
				.bitmapConfig(Bitmap.Config.RGB_565) // 默认ARGB_8888
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return imageOptions;
	}

	/**
	 * 以水滴圆角形式显示图片
	 *
	 * @param imageView
	 * @param uri
	 * @param defaultImageResourc
	 */
	public void displayDropsRoundImage(final ImageView imageView, String uri, int defaultImageResourc) {
		// The options are rebuilt on every call. They differ from the defaults in the EXACTLY
		// scale type and the DropsRoundBitmapDisplayer. cacheOnDisc is the older name for
		// cacheOnDisk.
		final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageResourc)
				.showImageForEmptyUri(defaultImageResourc)
				.showImageOnFail(defaultImageResourc)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new DropsRoundBitmapDisplayer())
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, imageOptions);

	}

	private static class ImageHodler {
		private static ImageLoaders instance = new ImageLoaders();
	}

}
