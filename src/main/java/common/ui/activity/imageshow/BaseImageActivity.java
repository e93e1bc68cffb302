package common.ui.activity.imageshow;

import common.ui.activity.BaseActivity;

import java.io.File;

/**
 * 可发送图片的在线咨询界面基类：子类覆盖 sendImage(File) 发送选好的图片，覆盖 doItemSelected 切换标签
 */
public class BaseImageActivity extends BaseActivity {

	/** 发送一张图片 */
	protected void sendImage(File imgpath) {
	}

	/** 切换底部标签(1：问题搜索，2：在线人工)，由问题搜索视图调用 */
	public void doItemSelected(int position) {
	}

	/** 发送一张图片，type 为图片来源(0：拍照或相册) */
	protected void sendImage(File imgpath, int type) {
		sendImage(imgpath);
	}
}
