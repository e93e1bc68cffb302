/*
 * Listener for image loads: a loaded bitmap with its source, a failure with an error drawable, or
 * preparation with a placeholder.
 */
package com.android.agnetty.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Simple listener,
 */
public interface Target {

    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);

}
