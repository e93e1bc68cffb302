package com.android.agnetty.cache;

import android.graphics.Bitmap;

/**
 * Transforms an image on any thread before Picasso puts it into cache. The purpose is to apply
 * any expensive manipulation only once.
 */
public interface Transformation {
    /**
     * Transform the source bitmap into a new bitmap. You have control over whether the source
     * should be recycled or not.
     *
     * @param source the bitmap to transform. You have control over whether this bitmap must be
     *               recycled or not.
     */
    Bitmap transform(Bitmap source);

    /**
     * Return a string that uniquely identifies this transformation.
     */
    String key();
}
