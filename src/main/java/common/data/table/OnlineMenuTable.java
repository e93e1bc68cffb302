/*
 * Defines the SQLite table "onlineMenu", whose rows hold a user id, a last-date string and a text
 * payload, and serves provider-style calls on it. createTable builds the schema from
 * OnlineMenuColumns. Delete, insert, query and update pass the caller's arguments unchanged to
 * SQLiteDatabase. getType returns null, and the index, trigger and seed hooks succeed without
 * doing any work.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

/**
 * 线上菜单
 */
public class OnlineMenuTable extends BaseTable {
	public static final String table = "onlineMenu";
	private static final String[] path = { "lenjoy.onlineMenu" };

	public OnlineMenuTable(BaseProviderConfig config) {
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
			// Because of IF NOT EXISTS, this statement changes nothing on an existing database, so
			// columns added here are not created there.
			sql.append(OnlineMenuColumns.ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,");
			sql.append(OnlineMenuColumns.USER_ID + " VARCHAR(20),");
			sql.append(OnlineMenuColumns.LASTDATE_KEY + " VARCHAR(20),");
			// DATA_KEY holds the column name onlien_menu_data, so code must use the constant
			// rather than retype the name.
			sql.append(OnlineMenuColumns.DATA_KEY + " TEXT");
			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static class OnlineMenuColumns {
		public static final String ID = "id";
		public static final String USER_ID = "user_id";
		// 线上菜单数据时间
		public static final String LASTDATE_KEY = "online_menu_lastdate";
		// 线上菜单数据 string
		public static final String DATA_KEY = "onlien_menu_data";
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
		// A null selection removes every row, and the number of rows removed is returned.
		int delete = db.delete(table, selection, selectionArgs);
		return delete;
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values) {
		long rowId = 0L;
		rowId = db.insert(table, null, values);
		// A failed insert returns -1 from SQLiteDatabase, which comes back as the Uri "-1".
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

		// No constraint limits the table to one row per user, so an update selecting on user_id
		// may change several rows.
		update = db.update(table, values, selection, selectionArgs);
		return update;
	}
}
