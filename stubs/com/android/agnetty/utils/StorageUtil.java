/*
 * 替身：agnetty 库的 StorageUtil（库的这部分不在树里）。
 * 应用文件目录（有外部存储时用外部的）下给定文件名的路径；createFilePath 另外建好目录并建出空文件。
 */
package com.android.agnetty.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

	private StorageUtil() {
	}

	private static File dir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir;
	}

	public static String getFilePath(Context context, String name) {
		return new File(dir(context), name).getAbsolutePath();
	}

	public static String createFilePath(Context context, String name) {
		File file = new File(dir(context), name);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			LogUtil.e("StorageUtil createFilePath error:" + e);
		}
		return file.getAbsolutePath();
	}
}
