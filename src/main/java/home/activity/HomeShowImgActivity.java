/*
 * Shows one image file full screen, from a path passed in the launching Intent, and can copy it
 * into the system image store. onCreate reads the extras first, then decodes the file and binds
 * the views. The decoded bitmap is kept in a field so that the save action can insert it and
 * onDestroy can recycle it.
 */
package home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.ui.activity.BaseActivity;
import common.util.CommonUtil;
import common.util.Util;

import java.io.File;

/**
 * 大图显示
 * 
 */
public class HomeShowImgActivity extends BaseActivity implements View.OnClickListener {
	private ImageView home_show_img;// 显示图
	private View imgRet;// 返回键
	private TextView txtSave;// 保存键
	private TextView tvTitleName;
	/**
	 * Taken from the "image_saved" extra, default false. The save button is made visible and
	 * labelled only when this is true.
	 */
	private boolean isSaved;
	private String imgPath;
	/**
	 * Decoded once in initView and then shared by the display, the save action and onDestroy.
	 */
	private Bitmap mBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home_show_pic_view);
		initData();
		initView();
	}

	/** 获取图片路径 */
	private void initData() {
		Intent intent = getIntent();
		imgPath = intent.getStringExtra("image_path");
		isSaved = intent.getBooleanExtra("image_saved", false);
	}

	/** 初始化View */
	private void initView() {
		mBitmap = BitmapFactory.decodeFile(imgPath);
		// This covers an empty path or a file that does not decode. finish() does not return from
		// this method, so the views below are still bound.
		if ("".equals(imgPath) || mBitmap == null) {
			this.finish();
		}
		home_show_img = (ImageView) findViewById(R.id.home_show_img);
		imgRet = findViewById(R.id.common_title_return_imgview);
		txtSave = (TextView) findViewById(R.id.common_title_special_view);
		tvTitleName = (TextView) this.findViewById(R.id.common_title_name_tv);
		tvTitleName.setText(getString(R.string.home_show_image));
		if (isSaved) {
			txtSave.setVisibility(View.VISIBLE);
			txtSave.setText(R.string.common_button_save);
		}
		home_show_img.setImageBitmap(mBitmap);

		txtSave.setOnClickListener(this);
		imgRet.setOnClickListener(this);
		home_show_img.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check avoids recycling a bitmap that has already been freed.
		if (mBitmap != null && !mBitmap.isRecycled())
			mBitmap.recycle();
	}

	/** OnClick监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break here, so the back button falls through to the image case and tapping
		// either one closes the screen.
		case R.id.common_title_return_imgview:
			// 返回键
		case R.id.home_show_img:
			// 图片
			finish();
			break;

		case R.id.common_title_special_view:
			// 保存键
			doSave();
			break;
		default:
			break;
		}
	}

	/** 执行保存事件 */
	private void doSave() {
		String result = MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, null, null);
		if (Util.isNotEmpty(result)) {
			result = result.replace("content://", "");
			result = result.substring(0, result.lastIndexOf(File.separator));
			result = getString(R.string.home_imagepreview_save_success) + result;
			CommonUtil.showToast(HomeShowImgActivity.this, result);
		} else {
			CommonUtil.showToast(HomeShowImgActivity.this, "\u4fdd\u5b58\u5931\u8d25,\u8bf7\u63d2\u5165SD\u5361");
		}
	}

}
