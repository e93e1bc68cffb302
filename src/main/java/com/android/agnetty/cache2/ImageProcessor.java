package com.android.agnetty.cache2;

import android.graphics.Bitmap;

/**
 * process the image ,
 */
public interface ImageProcessor {

    /**
     * process the bitmap,
     */
    Bitmap processImage(Bitmap bitmap);
}
