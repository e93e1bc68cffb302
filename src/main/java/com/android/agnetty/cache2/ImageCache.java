/*
 * Process-wide, synchronized map from URL keys to soft references of bitmaps, so the garbage
 * collector may reclaim entries under memory pressure. get drops an entry whose referent was
 * already cleared. The clear methods recycle any still-live bitmap before removing its entry, so
 * callers must not draw a bitmap after clearing its key.
 */
package com.android.agnetty.cache2;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Set;

/**
 * Bitmap cache holding soft references,
 */
public class ImageCache {

    // Singleton
    private static ImageCache mInstance;
    // soft reference cache
    private final HashMap<String, SoftReference<Bitmap>> mSoftCache;

    private ImageCache(Context context) {
        mSoftCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    public static final synchronized ImageCache getInstance(Context context) {
        if (mInstance == null) {
            // The context goes to the constructor, which does not keep it.
            mInstance = new ImageCache(context);
        }
        return mInstance;
    }


    /**
     * get cache
     */
    public synchronized Bitmap get(String url) {
        SoftReference<Bitmap> ref = mSoftCache.get(url);
        if (ref == null) {
            return null;
        }

        Bitmap bitmap = ref.get();
        // A cleared reference is removed so dead keys do not pile up in the map.
        if (bitmap == null) {
            mSoftCache.remove(url);
        }

        return bitmap;
    }


    /**
     * save cache
     */
    public synchronized void put(String url, Bitmap bitmap) {
        // Replaces any earlier entry for the url without recycling the old bitmap.
        mSoftCache.put(url, new SoftReference<Bitmap>(bitmap));
    }


    public synchronized void clear(String url) {
        // get has already removed a stale entry, so only a live bitmap is removed and recycled
        // here.
        Bitmap bitmap = get(url);
        if (bitmap != null) {
            mSoftCache.remove(url);
            bitmap.recycle();
        }
    }


    /**
     * Live bitmaps are recycled first, then every listed key is removed, including keys whose
     * bitmap was already reclaimed.
     */
    public synchronized void clear(String... urls) {
        for (String url : urls) {
            Bitmap bitmap = get(url);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        for (String url : urls) {
            mSoftCache.remove(url);
        }
    }


    public synchronized void clear() {
        Set<String> keys = mSoftCache.keySet();
        // The loop only reads the key set and the map is emptied once afterwards, since removing
        // entries inside the loop would throw ConcurrentModificationException.
        for (String key : keys) {
            SoftReference<Bitmap> ref = mSoftCache.get(key);
            if (ref != null) {
                Bitmap bitmap = ref.get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        mSoftCache.clear();
    }

}
