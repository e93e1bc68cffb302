package common.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库, 表filedownload供DownloadDao读写
 */
public class DownloadDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;

	public DownloadDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownload("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "key VARCHAR(500), " // 下载url
				+ "total INTEGER, " // 文件大小
				+ "downlen INTEGER, " // 已下载大小
				+ "status INTEGER, " // 下载状态
				+ "appid VARCHAR(50), "
				+ "icon VARCHAR(500), " // 应用图标
				+ "name VARCHAR(100), " // 应用名称
				+ "path VARCHAR(500), " // 存储路径
				+ "packageName VARCHAR(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
