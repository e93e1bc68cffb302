/*
 * Stores settings-style values in the SQLite table "preference", one column per setting alongside
 * a user_id, and answers provider-style calls on it. createTable builds the schema from
 * PreferenceColumns. Delete, insert, query and update forward to SQLiteDatabase on this table and
 * ignore the Uri and path index. getType returns null and the other hooks only return true.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class SharedPreferenceTable extends BaseTable {
	public static final String table = "preference";
	private static final String[] path = { "lenjoy.preference" };

	public SharedPreferenceTable(BaseProviderConfig config) {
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
			sql.append(PreferenceColumns.ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,");
			// user_id has no UNIQUE constraint, so nothing stops two rows for the same user, and a
			// query by user_id may return more than one.
			sql.append(PreferenceColumns.USER_ID + " VARCHAR(20),");
			sql.append(PreferenceColumns.APPSCORE_USER_SCORE_KEY + " INTEGER,");
			sql.append(PreferenceColumns.APPSCORE_IS_GET_USER_SCORE_KEY
					+ " INTEGER,");
			sql.append(PreferenceColumns.APPSCORE_DOWNLOAD_APPS_KEY + " TEXT,");
			sql.append(PreferenceColumns.APPSCORE_APPLIST_LASTDATE_KEY
					+ " VARCHAR(20),");
			sql.append(PreferenceColumns.APPSCORE_APPLIST_DATA_KEY + " TEXT,");

			sql.append(PreferenceColumns.RATE_IS_GET_FLOW_KEY + " INTEGER,");
			sql.append(PreferenceColumns.RATE_IS_CAN_CALL_FLOW_KEY + " INTEGER,");
			sql.append(PreferenceColumns.ANNOUNCE_INFO_KEY + " INTEGER,");
			// Rows inserted without hcode get -1 here, while the other INTEGER columns are NULL
			// when not given.
			sql.append(PreferenceColumns.HCODE_KEY + " INTEGER DEFAULT -1");
			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Each constant is the only spelling of its column that createTable uses.
	 * APPSCORE_USER_SCORE_KEY holds appsocre_score, so code must go through the constant.
	 */
	public static class PreferenceColumns {
		public static final String ID = "id";
		public static final String USER_ID = "user_id";
		// 应用评分活动用户获取的积分
		public static final String APPSCORE_USER_SCORE_KEY = "appsocre_score";
		// 用户是否给过应用评分分数
		public static final String APPSCORE_IS_GET_USER_SCORE_KEY = "appscore_is_get_score";
		// 记录应用评分活动（应用评分的安装）
		public static final String APPSCORE_DOWNLOAD_APPS_KEY = "appscore_download_apps";
		// 应用评分数据时间
		public static final String APPSCORE_APPLIST_LASTDATE_KEY = "appscore_list_lastdate";
		// 应用评分数据 string
		public static final String APPSCORE_APPLIST_DATA_KEY = "appscore_list_data";

		// 用户是否获取过充值活动流量
		public static final String RATE_IS_GET_FLOW_KEY = "rate_is_get_flow";
		// 用户是否可以获取充值活动流量
		public static final String RATE_IS_CAN_CALL_FLOW_KEY = "rate_is_can_call_flow";
		// 记录一些停服公告
		public static final String ANNOUNCE_INFO_KEY = "announce_info";
		public static final String HCODE_KEY = "hcode";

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
		rowId = db.insert(table, null, values);
		// The Uri is the new id as text, such as "1", or "-1" when the insert failed.
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int mPathIndex,

	Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// A null selection returns all rows, and the caller must close the Cursor.
		Cursor query = db.query(table, projection, selection, selectionArgs,
				null, null, sortOrder);
		return query;
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int update = 0;

		// A null selection overwrites the given columns in every row, and the number of rows
		// changed is returned.
		update = db.update(table, values, selection, selectionArgs);
		return update;
	}
}
