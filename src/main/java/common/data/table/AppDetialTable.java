/*
 * Defines the SQLite table "appdetial" for per-app records and serves provider-style create,
 * query, insert, update and delete calls on it. createTable builds every column name from
 * AppDetialColumns, so those constants are the only place the names are spelled. The data methods
 * pass selections and values straight to SQLiteDatabase and ignore the Uri and path index. The
 * other hooks do nothing and report success.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class AppDetialTable extends BaseTable {
	public static final String table = "appdetial";
	private static final String[] path = { "lenjoy.appdetial" };

	public AppDetialTable(BaseProviderConfig config) {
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
			// Renaming a constant renames the column only in databases created afterwards. Because
			// of IF NOT EXISTS, an existing table keeps the old name, and queries that use the new
			// one fail.
			sql.append(AppDetialColumns.ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,");
			// SQLite does not enforce VARCHAR lengths, so an app_id longer than 10 characters is
			// stored whole.
			sql.append(AppDetialColumns.APP_ID + " VARCHAR(10),");
			sql.append(AppDetialColumns.APP_DESC + " VARCHAR(1000),");
			sql.append(AppDetialColumns.APP_BIGICONS + " VARCHAR(500),");
			sql.append(AppDetialColumns.APP_NAME + " VARCHAR(50),");
			sql.append(AppDetialColumns.APP_STAR + " VARCHAR(25),");
			sql.append(AppDetialColumns.APP_CNT + " VARCHAR(25),");
			sql.append(AppDetialColumns.APP_SIZE + " VARCHAR(25),");
			sql.append(AppDetialColumns.APP_ICON_PATH + " VARCHAR(200),");
			sql.append(AppDetialColumns.APP_DOWNLOAD_PATH + " VARCHAR(200),");
			sql.append(AppDetialColumns.APP_PACKAGENAME + " VARCHAR(125),");
			// The time columns have TEXT affinity, so numbers are stored as text and sort
			// lexically. For example, ordering by download_time puts "9" after "10".
			sql.append(AppDetialColumns.APP_DOWNLOAD_TIME + " VARCHAR(25),");
			sql.append(AppDetialColumns.APP_INSTALL_TIME + " VARCHAR(25),");
			sql.append(AppDetialColumns.APP_FIRST_LAUNCH_TIME
					+ " VARCHAR(25),");
			sql.append(AppDetialColumns.APP_TWICE_LAUNCH_TIME
					+ " VARCHAR(25),");
			sql.append(AppDetialColumns.APP_ADD_SCORE + " INTEGER,");
			sql.append(AppDetialColumns.APP_ACTIVE_STEP + " INTEGER,");
			sql.append(AppDetialColumns.APP_TYPE + " VARCHAR(20),");
			// This last column has no trailing comma because ");" follows it. Adding a column
			// after it means moving the comma.
			sql.append(AppDetialColumns.APP_MAC + " VARCHAR(50)");

			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static class AppDetialColumns {

		public static final String ID = "id";
		public static final String APP_ID = "app_id";
		public static final String APP_DESC = "app_desc";
		public static final String APP_BIGICONS = "app_bigicons";
		public static final String APP_NAME = "app_name";
		public static final String APP_STAR = "app_star";
		public static final String APP_CNT = "app_cnt";
		public static final String APP_SIZE = "app_size";
		/**
		 * APP_ICON_PATH holds the column name app_icon and APP_DOWNLOAD_PATH holds download_path.
		 * Callers must use the constants rather than names guessed from the field names.
		 */
		public static final String APP_ICON_PATH = "app_icon";
		public static final String APP_DOWNLOAD_PATH = "download_path";
		public static final String APP_PACKAGENAME = "package_name";
		public static final String APP_DOWNLOAD_TIME = "download_time";
		public static final String APP_INSTALL_TIME = "install_time";
		public static final String APP_FIRST_LAUNCH_TIME = "first_launch_time";
		public static final String APP_TWICE_LAUNCH_TIME = "twice_launch_time";

		public static final String APP_ADD_SCORE = "add_score";
		public static final String APP_ACTIVE_STEP = "active_step";
		public static final String APP_TYPE = "app_type";
		public static final String APP_MAC = "app_mac";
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
		// A null selection deletes all rows, and the return value is the number of rows removed.
		int delete = db.delete(table, selection, selectionArgs);
		return delete;
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values) {
		long rowId = 0L;
		// On failure SQLiteDatabase.insert returns -1, so the caller gets the Uri "-1". On success
		// the Uri is just the new id as text, such as "7".
		rowId = db.insert(table, null, values);
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int mPathIndex,

	Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor query = db.query(table, projection, selection, selectionArgs,
				null, null, sortOrder);
		return query;
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int update = 0;

		update = db.update(table, values, selection, selectionArgs);
		return update;
	}
}
