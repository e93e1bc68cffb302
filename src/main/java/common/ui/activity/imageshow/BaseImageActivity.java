package common.ui.activity.imageshow;

import common.ui.activity.BaseActivity;

import java.io.File;

/**
 * 可发送图片的界面基类：子类覆盖 sendImage(File) 发送选好的图片
 */
public class BaseImageActivity extends BaseActivity {

	/** 发送一张图片 */
	protected void sendImage(File imgpath) {
	}

	/** 发送一张图片，type 为图片来源(0：拍照或相册) */
	protected void sendImage(File imgpath, int type) {
		sendImage(imgpath);
	}
}
