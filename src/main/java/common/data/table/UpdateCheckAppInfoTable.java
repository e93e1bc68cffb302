/*
 * Stores app update-check records in one SQLite table behind the BaseTable contract: a version, a
 * download url, three flags and update notes. The constructor binds the table name and its single
 * path, and createTable builds the schema once. delete, insert, query and update forward their
 * selection and values unchanged to SQLiteDatabase for that table, ignoring pathIndex and uri.
 * addIndex and addTrigger report success, while addData reports false; all three leave the
 * database untouched.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class UpdateCheckAppInfoTable  extends BaseTable{
	private static final String[] path={"lenjoy.update_check_app_info"};
	public static final String table="update_check_app_info";

	
	public UpdateCheckAppInfoTable(BaseProviderConfig config) {
		super(config);
		this.tableName=UpdateCheckAppInfoTable.table;
        paths=path;
	}
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean isOk = false;
		try{
        StringBuilder builder=new StringBuilder();
        // This literal must match the table constant used by the CRUD methods below.
        builder.append("CREATE TABLE IF NOT EXISTS update_check_app_info(");
		// _id is the column name Android's CursorAdapter looks for, and AUTOINCREMENT stops SQLite
		// from reusing the ids of deleted rows.
		builder.append(UpdateCheckAppInfoColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,");
 
		builder.append(UpdateCheckAppInfoColumns.VERSION+" VARCHAR(50),");//版本
		// Apart from the key, url is the only NOT NULL column. An insert without it fails, and
		// insert then returns a Uri of "-1".
		builder.append(UpdateCheckAppInfoColumns.URL+" VARCHAR NOT NULL,");//下载地址
		// SQLite has no true boolean type, so these flag columns hold integers and get 0 when an
		// insert leaves them out.
		builder.append(UpdateCheckAppInfoColumns.IS_CANCEL+" BOOLEAN  DEFAULT 0,");//是否取消
		builder.append(UpdateCheckAppInfoColumns.IS_ENFORCE+" BOOLEAN DEFAULT 0,");//是否强制更新
		builder.append(UpdateCheckAppInfoColumns.IS_INCREMENTAL+" BOOLEAN DEFAULT 0,");//是否增量升级

		builder.append(UpdateCheckAppInfoColumns.UPDATE_CONTENT+" VARCHAR ,");//更新说明
		// This is the last column, so it has no trailing comma; a new column added after it needs
		// one here.
		builder.append(UpdateCheckAppInfoColumns.IS_UPDATE+" BOOLEAN DEFAULT 0");// 是否更新
		
		builder.append(");");
 	    db.execSQL(builder.toString());
 	    isOk = true;
		} catch (Exception exception) {
			// Any SQL failure is swallowed and reported only through the false result.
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

		return false;
	}

	@Override
	public String getType(int mPathIndex) {
		return null;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String selection, String[] selectionArgs) {
 
		return db.delete(UpdateCheckAppInfoTable.table, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values) {
 
		// The Uri carries just the row id as text, or "-1" if the insert failed.
		return Uri.parse(String.valueOf(db.insert(UpdateCheckAppInfoTable.table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db.query(UpdateCheckAppInfoTable.table, projection, selection, selectionArgs, null, null, sortOrder);
	 
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// A null selection updates every row; the result is the count of changed rows.
		return	db.update(table, values, selection, selectionArgs);
	}
	
	public static class UpdateCheckAppInfoColumns {
		public static final String ID = "_id";
		 
		public static final String VERSION = "version";//版本
		public static final String URL = "url";//下载地址
		public static final String IS_CANCEL = "is_cancel";//是否取消
		public static final String IS_ENFORCE = "is_enforce";//是否强制更新
		public static final String IS_INCREMENTAL = "is_Incremental";//是否增量升级

		public static final String UPDATE_CONTENT = "update_content";//更新说明
		public static final String IS_UPDATE = "is_updae";// 是否更新
	}
}
