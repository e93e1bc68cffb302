/*
 * Keeps local user account records in one SQLite table, base_user, behind the BaseTable contract.
 * The constructor binds the table name and its single path. createTable builds the schema from the
 * UserColumns names. delete, insert, query and update hand their arguments to SQLiteDatabase for
 * that table without reading pathIndex or uri. The index, trigger and seed-data hooks report
 * success without touching the database.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class UserTable extends BaseTable{
	// 与com.android.zjtelecom.lenjoy.table.UserTable(表user, 路径lenjoy.user)区分, 供BaseUserDao使用
	private static final String[] path={"lenjoy.base_user"};
	public static final String table="base_user";

	
	public UserTable(BaseProviderConfig config) {
		super(config);
		this.tableName=UserTable.table;
        paths=path;
	}
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean isOk = false;
		try{
        StringBuilder builder=new StringBuilder();
        // The statement is built from the table constant, so the table created here and the one
        // the CRUD methods address cannot drift apart.
        builder.append("CREATE TABLE IF NOT EXISTS "+table+"(");
		// _id matches the column name Android's CursorAdapter expects, and AUTOINCREMENT keeps ids
		// of deleted rows from being reused.
		builder.append(UserColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,");

		// Apart from the key, user_id is the only NOT NULL column. An insert lacking it fails, and
		// insert then returns a Uri of "-1".
		builder.append(UserColumns.USER_ID+" VARCHAR(50) NOT NULL,");
		// SQLite does not enforce VARCHAR lengths, so these sizes are declarations only and longer
		// strings are stored whole.
		builder.append(UserColumns.PASSWORD+" VARCHAR(20),");
		builder.append(UserColumns.KEY+" VARCHAR(50),");
		builder.append(UserColumns.IMSI+" VARCHAR(20),");
		builder.append(UserColumns.NICKNAME+" VARCHAR(50),");
		builder.append(UserColumns.HEAD+" VARCHAR(100),");
		// This is a BLOB column, so its values go in as byte arrays through
		// ContentValues.put(String, byte[]).
		builder.append(UserColumns.HEAD_IMG+" BLOB,");
		builder.append(UserColumns.SEX+" INTEGER,");
		builder.append(UserColumns.AGE+" INTEGER,");
		builder.append(UserColumns.WEIBO+" VARCHAR(50),");
		builder.append(UserColumns.PHONE+" VARCHAR(20),");
		// BIGINT gets SQLite integer affinity, so a full Java long value fits here without loss.
		builder.append(UserColumns.LOGIN_TIME+" BIGINT,");
		builder.append(UserColumns.DEVICE_ID+" VARCHAR(40),");
		// This is the last column and has no trailing comma; a column added after it needs one
		// here.
		builder.append(UserColumns.ISFIRST+" INTEGER");
		builder.append(");");
 	    db.execSQL(builder.toString());
 	    isOk = true;
		} catch (Exception exception) {
			// Any SQL failure is swallowed and shows up only as a false result.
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
		// Returns null for every path index.
		return null;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String selection, String[] selectionArgs) {
 
		return db.delete(UserTable.table, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values) {
 
		// The Uri holds only the new row id as text, for example "3", or "-1" when the insert
		// fails.
		return Uri.parse(String.valueOf(db.insert(UserTable.table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// No grouping or having is applied, and a null projection returns every column.
		return db.query(UserTable.table, projection, selection, selectionArgs, null, null, sortOrder);
	 
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// A null selection updates every row; the result is the number of rows changed.
		return	db.update(table, values, selection, selectionArgs);
	}
	public static class UserColumns {
		public static final String ID = "_id";
		public static final String USER_ID = "user_id";
		public static final String PASSWORD = "password";//密码
		public static final String KEY = "key";
		public static final String IMSI = "imsi";
		public static final String NICKNAME = "nickname";
		public static final String HEAD = "head";
		public static final String HEAD_IMG = "head_img";
		public static final String SEX = "sex";//性别
		public static final String AGE = "age";
		public static final String WEIBO = "weibo";
		public static final String PHONE = "phone";
		public static final String LOGIN_TIME = "login_time";//登录时间
		public static final String DEVICE_ID = "device_id";//硬件ID
		public static final String ISFIRST = "is_first";//是否是第一次登陆
	}
  }
