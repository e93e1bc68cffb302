package common.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存(按字节数的 LRU)，全应用一份
 */
public class ImageMemoryCache {

	private static ImageMemoryCache instance;

	private final LruCache<String, Bitmap> cache;

	private ImageMemoryCache() {
		int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageMemoryCache getInstance() {
		if (instance == null)
			instance = new ImageMemoryCache();
		return instance;
	}

	public Bitmap get(String key) {
		if (key == null)
			return null;
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null)
			cache.put(key, bitmap);
	}

	public Bitmap remove(String key) {
		if (key == null)
			return null;
		return cache.remove(key);
	}
}
