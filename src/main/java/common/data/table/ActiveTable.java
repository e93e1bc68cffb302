/*
 * Defines the SQLite table "active" and answers content-provider style calls on it through the
 * BaseTable hooks. The constructor stores the table name and its one path in inherited fields, and
 * createTable builds the schema. Delete, insert, query and update pass the caller's selection and
 * values straight to SQLiteDatabase and ignore the Uri and path index. The type, index, trigger
 * and seed-data hooks do no work.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class ActiveTable extends BaseTable {
	public static final String table = "active";
	private static final String[] path = { "lenjoy.active" };

	public ActiveTable(BaseProviderConfig config) {
		super(config);
		tableName = table;
		paths = path;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder sql = new StringBuilder();
			// IF NOT EXISTS turns a second call into a no-op, so a column added to this SQL never
			// reaches a database where the table already exists.
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(table);
			sql.append("(");
			// INTEGER PRIMARY KEY without AUTOINCREMENT makes id an alias of the SQLite rowid. A
			// caller may supply its own id, otherwise SQLite picks one, and ids of deleted rows
			// can be handed out again.
			sql.append("id INTEGER PRIMARY KEY,");
			sql.append("img_url VARCHAR(200),");
			sql.append("img_path VARCHAR(200),");
			sql.append("title VARCHAR(50),");
			sql.append("context VARCHAR(200),");
			// Rows inserted without is_web, isnew or status get 0, 1 and 0 from these DEFAULT
			// clauses.
			sql.append("is_web INTEGER DEFAULT 0,");
			sql.append("web_url VARCHAR(200),");
			sql.append("intro VARCHAR(200),");
			sql.append("isnew INTEGER DEFAULT 1,");
			sql.append("order_m INTEGER ,");
			sql.append("create_time TEXT ,");
			sql.append("author TEXT ,");
			sql.append("act_type TEXT ,");
			sql.append("read_count TEXT ,");
			sql.append("share_title VARCHAR(200) ,");
			sql.append("share_pic VARCHAR(500) ,");
			// The last column takes no trailing comma because ");" follows it directly.
			sql.append("status INTEGER DEFAULT 0");

			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * These names must be kept in step with the literals in createTable by hand. CONTENT holds
	 * "context", the name the table is actually created with.
	 */
	public static class ActiveColumns {
		public static final String ID = "id";
		public static final String IMG_URL = "img_url";
		public static final String IMG_PATH = "img_path";
		public static final String TITLE = "title";
		public static final String CONTENT = "context";
		public static final String ISWEB = "is_web";
		public static final String WEB_URL = "web_url";
		public static final String INTRO = "intro";
		public static final String ISNEW = "isnew";
		public static final String ORDER = "order_m";
		public static final String CREATE_TIME = "create_time";
		public static final String AUTHOR = "author";
		public static final String ACT_TYPE = "act_type";
		public static final String READ_COUNT = "read_count";
		public static final String SHARE_TITLE = "share_title";
		public static final String SHARE_PIC = "share_pic";
		public static final String STATUS = "status";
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
		// A null selection deletes every row, and the number of rows removed is returned.
		int delete = db.delete(table, selection, selectionArgs);
		return delete;
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values) {
		long rowId = 0L;
		// This returns the new rowid, or -1 if the insert fails. The Uri is only that number as
		// text, such as "12" or "-1", and is not built from the incoming uri.
		rowId = db.insert(table, null, values);
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int mPathIndex,

	Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The caller owns the returned Cursor and must close it.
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
