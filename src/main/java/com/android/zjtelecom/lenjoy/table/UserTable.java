/*
 * Defines the "user" SQLite table for the data provider: account identity, password, profile
 * fields, three push binding ids, score and an apps string. The constructor registers the table
 * name and one path with BaseTable. createTable builds the schema, and the CRUD overrides forward
 * to SQLiteDatabase on the "user" table regardless of Uri or path index. The index, trigger and
 * data hooks do nothing but report success.
 */
package com.android.zjtelecom.lenjoy.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

public class UserTable extends BaseTable{

	public static final String table = "user";
	
	/**
	 * Only ACCOUNT is declared NOT NULL in the schema; every other column, USERID included, may be
	 * left empty on insert.
	 */
	public static class UserColumns implements BaseColumns{
		public static final String USERID = "_userID";
		public static final String ACCOUNT = "_account";
		public static final String TYPE = "_type";
		public static final String PASSWD = "_passwd";
		public static final String BIND_PHONE = "_bindPhone";
		public static final String IMSI = "_imsi";
		public static final String NAME = "_name";
		public static final String HEAD_URL = "_headUrl";
		public static final String SEX = "_sex";
		public static final String AGE = "_age";
		public static final String WEIBO = "_weibo";
		public static final String BAIDU_APPID = "_baiduAppID";
		public static final String BAIDU_USERID = "_baiduUserID";
		public static final String BAIDU_CHANNELID = "_baiduChannelID";
		public static final String SCORE = "_score";
		public static final String APPS = "_apps";
	}	
	
	/**
	 * Single path; all overrides ignore pathIndex, so it never selects between behaviours.
	 */
	private static final String[] path = new String[]{
		 "lenjoy." + table,
	}; 
	
	public UserTable(BaseProviderConfig config) {
		super(config);
		this.tableName = table;
		this.paths = path;
	}
	
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean ret = false;
		//columns	
		StringBuilder columns = new StringBuilder();
		// IF NOT EXISTS keeps an existing table as it is, so a column added here does not alter
		// databases created earlier.
		columns.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
		columns.append("(");
		columns.append(UserColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		columns.append(UserColumns.USERID).append(" VARCHAR(50),");
		columns.append(UserColumns.ACCOUNT).append(" VARCHAR(50) NOT NULL,");
		columns.append(UserColumns.TYPE).append(" INTEGER,");
		columns.append(UserColumns.PASSWD).append(" VARCHAR(50),");
		columns.append(UserColumns.BIND_PHONE).append(" VARCHAR(20),");
		columns.append(UserColumns.IMSI).append(" VARCHAR(20),"); 
		columns.append(UserColumns.NAME).append(" VARCHAR(50),");
		columns.append(UserColumns.HEAD_URL).append(" VARCHAR(50),");
		columns.append(UserColumns.SEX).append(" INTEGER,");
		columns.append(UserColumns.AGE).append(" INTEGER,");
		columns.append(UserColumns.WEIBO).append(" VARCHAR(50),");
		columns.append(UserColumns.BAIDU_APPID).append(" VARCHAR(50),");
		columns.append(UserColumns.BAIDU_USERID).append(" VARCHAR(50),");
		columns.append(UserColumns.BAIDU_CHANNELID).append(" VARCHAR(50),");
		columns.append(UserColumns.SCORE).append(" INTEGER,");
		// APPS is the widest text column; as with the other VARCHAR sizes, SQLite does not enforce
		// the 5000 limit.
		columns.append(UserColumns.APPS).append(" VARCHAR(5000)");
		columns.append(");");
		//create table
		try {
			// A failing statement is caught and ignored; the false return is the only trace of it.
			db.execSQL(columns.toString());
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		// Reports success without creating any index; the trigger and data hooks below do the
		// same.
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
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values) {
		// Returns the row id from insert as a bare Uri string, which is "-1" when the insert
		// fails.
		return Uri.parse(String.valueOf(db.insert(table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {		
		// A null projection returns all columns; Uri and pathIndex are not consulted.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {		
		// Returns the affected-row count; a null selection updates every row.
		return db.update(table, values, selection, selectionArgs);
	}

}
