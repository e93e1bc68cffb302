/*
 * Keeps per-user top-app-list records in one SQLite table behind the BaseTable contract. The
 * constructor binds the table name and its single path. createTable builds the schema, and delete,
 * insert, query and update pass their selection and values straight to SQLiteDatabase for that one
 * table. None of these methods reads pathIndex or uri. The index, trigger and seed-data hooks
 * report success without doing any work.
 */
package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class TopAppListTable extends BaseTable{
	private static final String[] path={"lenjoy.topAppList"};
	public static final String table="topAppList";

	
	public TopAppListTable(BaseProviderConfig config) {
		super(config);
		this.tableName=TopAppListTable.table;
        paths=path;
	}
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean isOk = false;
		try{
        StringBuilder builder=new StringBuilder();
        // This literal must stay equal to the table constant, because the CRUD methods address the
        // table through that constant. IF NOT EXISTS makes a repeat call a no-op that still
        // returns true.
        builder.append("CREATE TABLE IF NOT EXISTS topAppList(");
		builder.append(TopAppListColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append(TopAppListColumns.USER_ID+" VARCHAR(20),");
		builder.append(TopAppListColumns.TOP_APPLIST_LASTDATE_KEY+" VARCHAR(20),");
		// This is the last column, so it has no trailing comma; a column added after it needs one
		// here.
		builder.append(TopAppListColumns.TOP_APPLIST_DATA_KEY+" TEXT");
        builder.append(");");
 	    db.execSQL(builder.toString());
 	    isOk = true;
 	    System.out.println("table create OK");
		} catch (Exception exception) {
			// Any failure while running the statement is caught and reported only as false plus a
			// console line.
			isOk = false;
			System.out.println("table create NO OK");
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
		return db.delete(TopAppListTable.table, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values) {
 
		// The returned Uri holds only the new row id as text, for example "7", or "-1" when
		// SQLiteDatabase.insert fails.
		return Uri.parse(String.valueOf(db.insert(TopAppListTable.table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// No grouping or having is applied, and a null projection returns every column.
		return db.query(TopAppListTable.table, projection, selection, selectionArgs, null, null, sortOrder);
	 
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return	db.update(table, values, selection, selectionArgs)
				;
	}
	
	public static class TopAppListColumns {
		public static final String ID = "id";
		public static final String USER_ID ="user_id";
		 
		public static final String TOP_APPLIST_DATA_KEY = "top_app_list_data";// 数据
		public static final String TOP_APPLIST_LASTDATE_KEY = "top_app_list_lastdate";// 更新时间
	}
  }
