/*
 * Shows a received image message whose look depends on its attachment's status code. changeStatus
 * either decodes a placeholder or failure drawable, or shows the stored image. The stored image is
 * looked up in ImageMemoryCache under the message id as a string; on a miss it is scaled from the
 * attachment's read path and cached. onFinishInflate must run first so the child views are found.
 */
package home.widget.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.zjtelecom.lenjoy.R;

import common.bean.Message_History;
import common.bean.MsgAttachment;
import common.bean.ScreenUtil;
import common.util.CommonUtil;
import common.util.IMUtil;
import common.util.ImageMemoryCache;

/**
 * 图片消息封装类
 */

public class ImageReciveLayout extends LinearLayout {

    //上下文
    private Context mContext;

    //视图
    private ImageView mImageView;
    private ProgressBar mDownloadProgressBar;

    //构造函数
    public ImageReciveLayout(Context context) {
        // Only the two-argument constructor, the one used for XML inflation, stores mContext,
        // which the status 4 and 6 branches read.
        super(context);
    }

    public ImageReciveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mImageView = (ImageView) findViewById(R.id.bubble_area_image_receive_received_imageView);
        mDownloadProgressBar = (ProgressBar) findViewById(R.id.bubble_area_image_receive_downloading_thumbnail);

    }

    /**
     * 状态改变
     */
    public void changeStatus(Message_History mMessageItem) {
        MsgAttachment mMsgAttachment = mMessageItem.attachment;
        int downloadStatus = mMsgAttachment.status;

        //如果正在下载
        if (downloadStatus == 4) {
            // The image view's visibility is left as it was; only its bitmap becomes the
            // placeholder.
            mDownloadProgressBar.setVisibility(View.GONE);
            mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.im_attachment_default_pic));

            //如果已经下载完成
        } else if (downloadStatus == 5) {
            mImageView.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setVisibility(View.GONE);

            ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
            // The cache key is the message id turned into a string, so each message has at most
            // one cached bitmap.
            Bitmap bm = imageChche.get(String.valueOf(mMessageItem.id));

            // A recycled bitmap can no longer be drawn, so it is treated like a miss.
            if (null != bm && !bm.isRecycled()) {
                mImageView.setImageBitmap(bm);
            } else {
                // Drops the unusable entry before a new bitmap is decoded for this key.
                imageChche.remove(String.valueOf(mMessageItem.id));

                // Scales against a third of ScreenUtil.screenMin; a screenMin of 1080 gives 360.
                bm = CommonUtil.scaleImageByPath(IMUtil.getReadPath(mMsgAttachment), ScreenUtil.screenMin / 3);
                if (null != bm) {
                    mImageView.setImageBitmap(bm);
                    imageChche.put(String.valueOf(mMessageItem.id), bm);
                } else {
                    // Nothing is cached on failure, so the next call decodes from the path again.
                    mImageView.setImageResource(R.drawable.im_attachment_default_pic);
                }
            }

            //如果下载失败
        } else if (downloadStatus == 6) {

            mDownloadProgressBar.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_download_fail));

        } else {
            // Same cache-then-decode path as status 5, except the image view is not made visible
            // here.
            mDownloadProgressBar.setVisibility(View.GONE);

            ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
            Bitmap bm = imageChche.get(String.valueOf(mMessageItem.id));

            if (null != bm && !bm.isRecycled()) {
                mImageView.setImageBitmap(bm);
            } else {
                imageChche.remove(String.valueOf(mMessageItem.id));

                bm = CommonUtil.scaleImageByPath(IMUtil.getReadPath(mMsgAttachment), ScreenUtil.screenMin / 3);
                if (null != bm) {
                    mImageView.setImageBitmap(bm);
                    imageChche.put(String.valueOf(mMessageItem.id), bm);
                } else {
                    mImageView.setImageResource(R.drawable.im_attachment_default_pic);
                }
            }
        }
    }
}
