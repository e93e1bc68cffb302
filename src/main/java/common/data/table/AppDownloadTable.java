/*
 * Defines the SQLite table "appdownload", whose rows hold a key, index, progress, status, name and
 * size for each download, and answers provider-style calls on it. createTable assembles the schema
 * from AppDownloadColumns. Delete, insert, query and update forward the caller's arguments to
 * SQLiteDatabase on this table whatever Uri or path index they receive, and the remaining hooks
 * return true without work.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class AppDownloadTable extends BaseTable {
	public static final String table = "appdownload";
	private static final String[] path = { "lenjoy.appdownload" };

	public AppDownloadTable(BaseProviderConfig config) {
		super(config);
		tableName = table;
		paths = path;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(table);
			sql.append("(");
			// AUTOINCREMENT keeps ids strictly rising and never reuses an id freed by delete.
			sql.append(AppDownloadColumns.ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,");
			sql.append(AppDownloadColumns.APP_DOWNLOAD_KEY + " VARCHAR(50),");
			sql.append(AppDownloadColumns.APP_DOWNLOAD_INDEX + " INTEGER,");
			sql.append(AppDownloadColumns.APP_DOWNLOAD_PROGRESS + " INTEGER,");
			sql.append(AppDownloadColumns.APP_DOWNLOAD_STATUS + " INTEGER,");
			sql.append(AppDownloadColumns.APP_DOWNLOAD_NAME + " VARCHAR(50),");
			sql.append(AppDownloadColumns.APP_DOWNLOAD_SIZE + " INTEGER,");
			// data5 and data6 have TEXT affinity, so a number written there is stored as text.
			sql.append(AppDownloadColumns.TEXT5 + " TEXT,");
			sql.append(AppDownloadColumns.TEXT6 + " TEXT");
			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static class AppDownloadColumns {

		public static final String ID = "id";

		/**
		 * APP_DOWNLOAD_KEY holds the column name key, and TEXT5 and TEXT6 below hold data5 and
		 * data6.
		 */
		public static final String APP_DOWNLOAD_KEY = "key";
		public static final String APP_DOWNLOAD_INDEX = "app_download_index";
		public static final String APP_DOWNLOAD_PROGRESS = "app_download_progress";
		public static final String APP_DOWNLOAD_STATUS = "app_download_status";
		public static final String APP_DOWNLOAD_NAME = "app_download_name";
		public static final String APP_DOWNLOAD_SIZE = "app_download_size";

		public static final String TEXT5 = "data5";
		public static final String TEXT6 = "data6";

	}

	@Override
	public String getType(int mPathIndex) {
		return null;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, String selection, String[] selectionArgs) {
		int delete = db.delete(table, selection, selectionArgs);
		return delete;
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values) {
		long rowId = 0L;
		// A failed insert yields -1, which comes back as the Uri "-1"; a successful one yields the
		// new id as text.
		rowId = db.insert(table, null, values);
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int mPathIndex,

	Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// A null projection returns every column, and the caller must close the Cursor.
		Cursor query = db.query(table, projection, selection, selectionArgs,
				null, null, sortOrder);
		return query;
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int update = 0;

		// The values are written to every row matching the selection, or to all rows when it is
		// null, and the number of rows changed is returned.
		update = db.update(table, values, selection, selectionArgs);
		return update;
	}
}
