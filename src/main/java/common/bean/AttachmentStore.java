package common.bean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import common.util.LenjoyLog;

/**
 * 功能描述:
 * 	附件文件的保存
 */
public class AttachmentStore {

	/** 把输入流写到 path(会关闭输入流)；成功返回 true */
	public static boolean save(InputStream in, String path) {
		if (in == null || path == null)
			return false;
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			LenjoyLog.e("back", e.getMessage(), e);
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
