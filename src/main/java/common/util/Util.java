package common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 常用的判断与格式化
 */
public class Util {

	/** 空对象、空串(含只有空白)、空集合都算空 */
	public static boolean isEmpty(Object obj) {
		if (obj == null)
			return true;
		if (obj instanceof CharSequence) {
			return obj.toString().trim().length() == 0;
		}
		if (obj instanceof Collection)
			return ((Collection<?>) obj).isEmpty();
		if (obj instanceof Map)
			return ((Map<?, ?>) obj).isEmpty();
		if (obj instanceof Object[])
			return ((Object[]) obj).length == 0;
		return false;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/** 按格式输出当前时间 */
	public static String getFormatTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 把数据写入文件，返回该文件；写入失败返回 null */
	public static File getByteForFile(File file, byte[] data) {
		if (file == null || data == null)
			return null;
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return file;
		} catch (IOException e) {
			LenjoyLog.e("back", e.getMessage(), e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 字节数显示成 MB，保留两位小数 */
	public static String getLongMB(long size) {
		return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "MB";
	}

	/** 解析长整数；为空、不是数字或小于 min 时返回 defValue */
	public static long getLong(String value, long min, long defValue) {
		if (isEmpty(value))
			return defValue;
		try {
			long l = Long.parseLong(value.trim());
			return l < min ? defValue : l;
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
