/*
 * Shared helpers around a fixed "embed" folder on external storage: reading a text file into one
 * string, polling until a local icon file decodes, and showing a two-button dialog. getJson is
 * what ZJFragment uses to load its list files.
 */
package cn.com.cydanix.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import cn.com.cydanix.OnLoadBitmapFromNetListener;

import com.android.zjtelecom.lenjoy.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Constant {
	/**
	 * Base directory for relative paths; callers append parts that begin with "/", such as
	 * "/json/<id>.json".
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()+"/embed";

	/**
	 * Reads the icon from SDCARD_PATH + icon on a new thread. The listener is called on that
	 * worker thread, not the UI thread, once with the decoded bitmap, and then the loop ends.
	 * Interrupting the thread stops the polling.
	 */
	public static void loadBitmapFromNetAsync(final String icon,
			final ImageView imageView, final OnLoadBitmapFromNetListener listener) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Keep retrying, once a second, until the icon file can be decoded
				while (!Thread.currentThread().isInterrupted()) {
					Bitmap bm = null;
					try {
						if (bm == null) {
							String path = SDCARD_PATH+icon;
							bm = BitmapFactory.decodeFile(path);
						}

						if (bm != null) {
							if (listener != null) {
								listener.onObtainBitmap(bm,imageView);
							}
							break;
						}
						// 图标文件还读不出，隔一会再试
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					} catch (Exception e) {
					}
				}
			}
		});

		thread.start();
	}

	/**
	 * Concatenates the file's lines with the line breaks dropped, which JSON parsing tolerates. On
	 * any read failure, including a missing file, the stack trace is printed and whatever was
	 * gathered so far is returned, which is "" when nothing was read. The reader is closed in
	 * every case.
	 */
	public static String getJson(String path) {
		String json = "";
		StringBuilder builder = new StringBuilder();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new FileReader(path));
			String str;
			while ((str = bf.readLine()) != null) {
				builder.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != bf) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		json = builder.toString();
		return json;
	}

	/**
	 * Builds a dialog from string resources. The positive button finishes activity, while the
	 * negative button only dismisses the dialog. context supplies the dialog's window and may
	 * differ from activity.
	 */
	public static void showDialog(Context context,final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.common_image_preview).setMessage(
				R.string.common_pic_choice);
		builder.setPositiveButton(R.string.common_camera_invalid, 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});

		builder.setNegativeButton(R.string.common_im_choose_pic,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
