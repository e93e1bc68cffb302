/*
 * Downloader whose constructor keeps nothing and whose load ignores both arguments and returns
 * null for every URI.
 */
package com.android.agnetty.cache;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public class OkHttpDownloader implements Downloader {

    public OkHttpDownloader(Context context) {
    }

    @Override
    public Response load(Uri uri, boolean localCacheOnly) throws IOException {
        return null;
    }
}
