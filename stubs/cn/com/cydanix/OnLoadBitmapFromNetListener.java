// 替身：盒子厂商 SDK 的 cn.com.cydanix.OnLoadBitmapFromNetListener（未发布）。
// cn.com.cydanix.audio.Constant.loadBitmapFromNetAsync 每次读图后回调它（图可能为 null）。
package cn.com.cydanix;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnLoadBitmapFromNetListener {
	void onObtainBitmap(Bitmap bitmap, ImageView imageView);
}
