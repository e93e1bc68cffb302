package common.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.util.CommonUtil;
import common.util.IMUtil;

import java.io.File;
import java.util.Date;

/**
 * ImageSelectDialog 打开的选图界面：pic_choice 为 0xFF 时从相册选，0x100 时拍照。
 * 图片存到写入目录，放进 SharedStatic.crash_image 后关闭，在线客服界面回到前台时把它发出
 */
public class PicChoiceActivity extends Activity {

	private static final int PIC_CAMERA = 0x100;
	private File captureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("capture_file");
			if (path != null) captureFile = new File(path);
			return;
		}
		int choice = getIntent().getIntExtra("pic_choice", 0xFF);
		try {
			if (choice == PIC_CAMERA) {
				captureFile = new File(CommonUtil.getWritePathIgnoreError("C_" + CommonUtil.imageFileSD.format(new Date()) + ".jpg"));
				Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
				startActivityForResult(capture, choice);
			} else {
				startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), choice);
			}
		} catch (ActivityNotFoundException e) {
			CommonUtil.showToast(this, R.string.common_camera_invalid);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureFile != null) outState.putString("capture_file", captureFile.getPath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == PIC_CAMERA) {
				IMUtil.scaleImage(this, captureFile);
				SharedStatic.crash_image = captureFile;
			} else if (data != null && data.getData() != null) {
				SharedStatic.crash_image = IMUtil.scaleImage(this, data.getData());
			}
		}
		finish();
	}
}
