/*
 * Stores, per row, a user id and password, a type, an access token and secret, a Weibo account id
 * and two token timing values in one SQLite table behind the BaseTable contract. The constructor
 * binds the table name and its single path, and createTable builds the schema. delete, insert,
 * query and update forward their selection and values to SQLiteDatabase for that table, ignoring
 * pathIndex and uri. The index, trigger and seed-data hooks only return true.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class WeiboUserTable extends BaseTable {
	private static final String[] path = { "lenjoy.weibo_user" };
	public static final String table = "weibo_user";

	public WeiboUserTable(BaseProviderConfig config) {
		super(config);
		this.tableName = WeiboUserTable.table;
		paths = path;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean isOk = false;
		try {
			StringBuilder builder = new StringBuilder();
			// This literal must equal the table constant, which every CRUD method uses.
			builder.append("CREATE TABLE IF NOT EXISTS weibo_user(");
			builder.append(WeiboUserColumns.ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,");

			// Every column except id and type is NOT NULL, so an insert must supply all seven of
			// them. If it does not, the insert fails and insert returns a Uri of "-1".
			builder.append(WeiboUserColumns.USER_ID + " VARCHAR(50) NOT NULL,");
			builder.append(WeiboUserColumns.PASSWD + " VARCHAR(50) NOT NULL,");
			// type falls back to 0 when an insert leaves it out.
			builder.append(WeiboUserColumns.TYPE + " INTEGER DEFAULT 0,");
			builder.append(WeiboUserColumns.ACCESS_TOKEN
					+ " VARCHAR(50) NOT NULL,");
			builder.append(WeiboUserColumns.ACCESS_SECRET
					+ " VARCHAR(50) NOT NULL,");
			builder.append(WeiboUserColumns.WEIBO_ID + " VARCHAR(50) NOT NULL,");

			// Both timing columns have integer affinity and hold Java long values; nothing in this
			// table combines them.
			builder.append(WeiboUserColumns.TOKEN_START_TIME
					+ " BIGINT NOT NULL,");
			// This is the last column, so it has no trailing comma; adding a column after it needs
			// one here.
			builder.append(WeiboUserColumns.TOKEN_DURATION + " BIGINT NOT NULL");

			builder.append(");");
			db.execSQL(builder.toString());
			isOk = true;
		} catch (Exception exception) {
			// Any SQL failure is swallowed and reported only as false.
			isOk = false;
		}
		return isOk;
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
	public String getType(int mPathIndex) {
		return null;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String selection, String[] selectionArgs) {

		// A null selection deletes every row; the result is the number of rows removed.
		return db.delete(WeiboUserTable.table, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values) {

		// The returned Uri is just the row id as text, or "-1" when SQLiteDatabase.insert fails.
		return Uri.parse(String.valueOf(db.insert(WeiboUserTable.table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// No grouping or having is applied, and a null projection returns every column.
		return db.query(WeiboUserTable.table, projection, selection,
				selectionArgs, null, null, sortOrder);

	}

	@Override
	public int update(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// A null selection updates every row; the result is the count of changed rows.
		return db.update(table, values, selection, selectionArgs);
	}
	
	public static class WeiboUserColumns {
		
		public static final String ID = "id";
		public static final String USER_ID = "user_id";
		public static final String PASSWD = "passwd";
		public static final String TYPE = "type";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String ACCESS_SECRET = "access_secret";
		public static final String WEIBO_ID = "weibo_id";// 微博账号
		public static final String TOKEN_START_TIME = "token_start_time";
		public static final String TOKEN_DURATION = "token_duration";
	}
}
