package common.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 存储卡管理：选出应用写文件的目录(有外部存储用外部存储，否则用内部存储)，
 * 并在剩余空间不足时给出警告或拒绝写入。
 */
public class MultiCard {

	/** 剩余空间低于此值(字节)时警告 */
	private static final long WARNING_SPACE = 10L * 1024 * 1024;
	/** 剩余空间低于此值(字节)时不再写入 */
	private static final long LIMIT_SPACE = 1L * 1024 * 1024;

	private static MultiCard instance;

	private File rootDir;

	private MultiCard(Context context) {
		reinit(context);
	}

	/** 应用启动时调用 */
	public static synchronized void init(Context context) {
		instance = new MultiCard(context.getApplicationContext());
	}

	/** 须先调用 init */
	public static MultiCard getInstance() {
		return instance;
	}

	/** 重新选择写入目录(存储卡插拔之后) */
	public synchronized void reinit(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		rootDir = dir;
	}

	/** 文件在写入目录中的路径，不检查空间 */
	public String getPath(String fileName) {
		return new File(rootDir, fileName).getPath();
	}

	/** 文件在写入目录中的路径；空间不足时 code 为 RET_LIMIT_SPACE_WARNNING，已满时抛出异常 */
	public MultiCardFilePath getWritePath(String fileName) throws LimitSpaceUnwriteException {
		long free = getFreeSpace();
		if (free < LIMIT_SPACE) {
			throw new LimitSpaceUnwriteException();
		}
		MultiCardFilePath path = new MultiCardFilePath();
		path.setFilePath(getPath(fileName));
		path.setCode(free < WARNING_SPACE ? MultiCardFilePath.RET_LIMIT_SPACE_WARNNING : MultiCardFilePath.RET_OK);
		return path;
	}

	private long getFreeSpace() {
		try {
			StatFs stat = new StatFs(rootDir.getPath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return rootDir.getUsableSpace();
		}
	}
}
