package common.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 異步载入圖片類
 */
public abstract class AsyncImageLoader
{
    /**
     *  载入緩存圖片
     * @param imageUrl 圖片路徑
     * @param imageId  圖片ID
     * @return 緩存中的圖片，不在緩存中時為null
     */
    public Bitmap loadImage(final String imageUrl, final String imageId)
    {
        if (isInCache(imageId))
        {
            SoftReference<Bitmap> bitmapSoftRef = loadImageInCache(imageId);
            if (bitmapSoftRef != null && bitmapSoftRef.get() != null)
            {
                return bitmapSoftRef.get();
            }
        }

        // 在背景執行緒中載入圖片
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = loadImageFromSdcard(imageId);
                if (bitmap == null)
                {
                    bitmap = loadImageFromNetwork(imageUrl, imageId);
                }
                if (bitmap != null)
                {
                    // 載入緩存
                    saveImageToCache(bitmap, imageId);
                }
            }

        }).start();

        return null;
    }

    /**
     * 從SDCard中圖片路徑
     * @param imageId 圖片ID
     * @return
     */
    protected abstract Bitmap loadImageFromSdcard(String imageId);

    /**
     * 從網路中圖片地址
     * @param imageUrl 圖片地址
     * @param imageId 圖片ID
     * @return
     */
    protected abstract Bitmap loadImageFromNetwork(String imageUrl, String imageId);

    /**
     * 從緩存中圖片路地
     * @param imageId 圖片ID
     * @return
     */
    protected abstract SoftReference<Bitmap> loadImageInCache(String imageId);

    /**
     * 保存的緩存中
     * @param bitmap 圖片
     * @param imageId 圖片ID
     */
    protected abstract void saveImageToCache(Bitmap bitmap, String imageId);

    /**
     * 緩存中是否存在
     * @param imageId 圖片ID
     * @return TRUE 存在 ,FASLE 不存在
     */
    protected abstract boolean isInCache(String imageId);
}
