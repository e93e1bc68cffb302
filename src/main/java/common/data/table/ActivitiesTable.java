/*
 * Defines the SQLite table "activities" and answers provider-style calls on it. createTable makes
 * the schema once, and delete, insert, query and update hand the caller's selection, values and
 * sort order straight to SQLiteDatabase, ignoring the Uri and path index. The other BaseTable
 * hooks report success without doing anything.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class ActivitiesTable extends BaseTable {
	public static final String table = "activities";
	private static final String[] path = { "lenjoy.activities" };

	public ActivitiesTable(BaseProviderConfig config) {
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
			// With AUTOINCREMENT, ids of deleted rows are never reused, and a new row gets an id
			// above the largest one ever handed out.
			sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
			// NOT NULL makes an insert without user_id fail. SQLiteDatabase.insert then returns
			// -1, and insert() hands back the Uri "-1".
			sql.append("user_id VARCHAR(50) NOT NULL,");
			sql.append("img_url VARCHAR(200),");
			sql.append("img_path VARCHAR(200),");
			sql.append("title VARCHAR(50),");
			// The column is spelled descritpion here and in DESCRITPION below, so both must change
			// together.
			sql.append("descritpion VARCHAR(200),");
			sql.append("update_time BIGINT,");
			sql.append("type INTEGER DEFAULT 0");
			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static class ActivitiesColumns {
		public static final String ID = "id";
		public static final String USER_ID = "user_id";
		public static final String IMG_URL = "img_url";
		public static final String IMG_PATH = "img_path";
		public static final String TITLE = "title";
		public static final String DESCRITPION = "descritpion";
		public static final String UPDATE_TIME = "update_time";
		public static final String TYPE = "type";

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
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int mPathIndex,

	Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// No grouping or having clause is applied, and the caller owns the returned Cursor and
		// must close it.
		Cursor query = db.query(table, projection, selection, selectionArgs,
				null, null, sortOrder);
		return query;
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int update = 0;

		// A null selection updates every row. The result is the number of rows changed, which is 0
		// when none match.
		update = db.update(table, values, selection, selectionArgs);
		return update;
	}
}
