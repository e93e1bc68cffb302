/*
 * Helpers for a file-based bitmap cache. urlToName turns a URL's last path segment into a file
 * name ending in ".Cache", and saveBitmap writes a bitmap to such a file. saveBitmap picks JPEG or
 * PNG from the extension just before that suffix, so names from urlToName feed straight into its
 * choice of format.
 */
package com.android.agnetty.cache2;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Cache2Util {

    private static final String SUFFIX_CACHE = ".Cache";

    public static boolean saveBitmap(File file, Bitmap bitmap) {
        boolean ret = false;
        if (file != null && bitmap != null) {
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                final String path = file.getPath();
                // For example "a.jpg.Cache" or "a.jpeg.Cache" gives JPEG, while any other name,
                // including one without the ".Cache" suffix, falls back to PNG.
                if (path.endsWith(".png" + SUFFIX_CACHE)) {
                    format = Bitmap.CompressFormat.PNG;
                } else if (path.endsWith(".jpg" + SUFFIX_CACHE)
                        || path.endsWith(".jpeg" + SUFFIX_CACHE)) {
                    format = Bitmap.CompressFormat.JPEG;
                } else {
                    format = Bitmap.CompressFormat.PNG;
                }
                try {
                    ret = bitmap.compress(format, 100, out);
                } finally {
                    // flush the buffered data to the file
                    out.close();
                }
            } catch (IOException e) {
                // A failure to open, write or close the file leaves ret false.
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String urlToName(String url) {
        final String name = url.substring(url.lastIndexOf(File.separator) + 1) + SUFFIX_CACHE;
        return name;
    }

}
