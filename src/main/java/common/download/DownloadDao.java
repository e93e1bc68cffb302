/*
 * Stores one row per download in the filedownload SQLite table, keyed by the download URL, and
 * reads rows back as DownItem records. Each method opens its own database through DownloadDBHelper
 * and closes it before returning, so no connection is held between calls. Every writing method
 * calls notifyChange on the shared uri, except changeStatus when its key is unknown, so content
 * observers registered on that uri can refresh. update inserts a full row for a new key but later
 * only changes downlen and status; changeStatus also rewrites total but ignores unknown keys.
 */
package common.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
	private Context mContext;
	private DownloadDBHelper openHelper;
	/** 下载记录在contentResolver中的URI */
	public static Uri uri = Uri
			.parse("content://com.android.zjtelecom.lenjoy/download");

	public DownloadDao(Context context) {
		mContext = context;
		openHelper = new DownloadDBHelper(mContext);
	}

	/**
	 * Returns only rows that have an icon, newest first by id. The projection order must match the
	 * getString/getInt indexes below. An empty table gives an empty list, never null.
	 */
	public List<DownItem> getAll() {
		List<DownItem> list = new ArrayList<DownItem>();
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Cursor cursor  = db.query("filedownload", new String[] { "key",
				"total", "downlen", "status", "appid", "icon", "name", "path",
				"packageName" }, "icon is not null", null, null, null,
				"id desc");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				DownItem item = new DownItem();
				item.key = cursor.getString(0);
				item.total = cursor.getInt(1);
				item.downlen = cursor.getInt(2);
				item.status = cursor.getInt(3);
				item.appid = cursor.getString(4);
				item.icon = cursor.getString(5);
				item.name = cursor.getString(6);
				item.path = cursor.getString(7);
				item.packageName = cursor.getString(8);
				list.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return list;
	}

	/**
	 * 获取某条下载记录
	 * 
	 * @param urls
	 * @return
	 */
	public DownItem getDownItem(String urls) {
		// Returns null when no row has this key. The key is set from the argument because it is
		// not in the projection, and only the first matching row is read.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Cursor cursor = db.query("filedownload", new String[] { "total",
				"downlen", "status", "appid", "icon", "name", "path",
				"packageName" }, "key=?", new String[] { urls }, null, null,
				null);
		DownItem item = null;
		if (cursor != null && cursor.moveToFirst()) {
			item = new DownItem();
			item.key = urls;
			item.total = cursor.getInt(0);
			item.downlen = cursor.getInt(1);
			item.status = cursor.getInt(2);
			item.appid = cursor.getString(3);
			item.icon = cursor.getString(4);
			item.name = cursor.getString(5);
			item.path = cursor.getString(6);
			item.packageName = cursor.getString(7);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return item;
	}

	/**
	 * 更新下载记录
	 * 
	 * @param item
	 */
	public void update(DownItem item) {
		// The query only checks whether the key exists. When it does, the item's total, appid,
		// icon, name, path and packageName are ignored, so those are fixed by the first insert.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Cursor cursor = db.query("filedownload", null, "key=?",
				new String[] { item.key }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			db.execSQL(
					"UPDATE filedownload SET downlen=?, status=? WHERE key=?",
					new Object[] { item.downlen, item.status, item.key });
		} else {
			db.execSQL(
					"INSERT INTO filedownload(key, total, downlen, status, appid, icon, name, path, packageName) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { item.key, item.total, item.downlen,
							item.status, item.appid, item.icon, item.name,
							item.path, item.packageName });
		}
		// Runs after either branch, before the cursor and database are closed.
		mContext.getContentResolver().notifyChange(uri, null);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	/**
	 * 更新下载记录状态
	 * 
	 * @param urls
	 * @param status
	 */
	public void changeStatus(String urls, int total, int downlen, int status) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Cursor cursor = db.query("filedownload", null, "key=?",
				new String[] { urls }, null, null, null);
		// A missing key is skipped with no notification, so a row must first be created through
		// update.
		if (cursor != null && cursor.moveToFirst()) {
			db.execSQL(
					"UPDATE filedownload SET total=?, downlen=?, status=? WHERE key=?",
					new Object[] { total, downlen, status, urls });
			mContext.getContentResolver().notifyChange(uri, null);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	/**
	 * 删除下载记录
	 * 
	 * @param urls
	 */
	public void delete(String urls) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("DELETE FROM filedownload WHERE key=?",
				new Object[] { urls });
		db.close();
		mContext.getContentResolver().notifyChange(uri, null);
	}

	/**
	 * 清空下载历史记录
	 */
	public void clearHistory() {
		// Only status 4 rows go; rows that DownloadThread stores as paused (2) or failed (3) are
		// kept.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// 4: 已下载完成
		db.execSQL("DELETE FROM filedownload WHERE status=?",
				new Object[] { 4 });
		db.close();
		mContext.getContentResolver().notifyChange(uri, null);
	}

	/**
	 * 下载记录的封装类
	 * 
	 */
	public static class DownItem {
		public String key; // 下载url
		/**
		 * DownloadThread stores -1 here when the size is not yet known.
		 */
		public int total; // 文件大小
		public int downlen; // 已下载大小
		/**
		 * DownloadThread writes 1 while downloading, 2 when paused, 3 on failure and 4 on success.
		 */
		public int status; // 下载状态
		public String appid; // appid
		public String icon; // 应用图标
		public String name; // 应用名称
		public String path; // 存储路径
		public String packageName;
	}
}
