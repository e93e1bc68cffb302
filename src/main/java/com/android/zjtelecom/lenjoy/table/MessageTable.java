/*
 * Defines the "message" SQLite table for the data provider, with fixed header columns plus sixteen
 * generic data slots whose meaning depends on the message type. The constructor registers the
 * table name and its single path with BaseTable. createTable builds the schema, and the CRUD
 * overrides pass straight to SQLiteDatabase on this table, ignoring the Uri and path index. The
 * index, trigger and seed-data hooks do no work.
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

public class MessageTable extends BaseTable{
	
	public static final String table = "message";
	
	/**
	 * DATA0 to DATA15 carry per-type fields; their SQL types differ by range, as set in
	 * createTable.
	 */
	public static class MessageColumns implements BaseColumns{
		public static final String ACCOUNT = "_account";
		public static final String TYPE = "_type";
		//创建时间
		public static final String CREATED_TIME = "_create_time";
		public static final String DIRECTION = "_direction";
		//消息状态
		public static final String STATUS = "_status";
		//各类型消息使用的字段
		public static final String DATA0 = "_data0";
		public static final String DATA1 = "_data1";
		public static final String DATA2 = "_data2";
		public static final String DATA3 = "_data3";
		public static final String DATA4 = "_data4";
		public static final String DATA5 = "_data5";
		public static final String DATA6 = "_data6";
		public static final String DATA7 = "_data7";
		public static final String DATA8 = "_data8";
		public static final String DATA9 = "_data9";
		public static final String DATA10 = "_data10";
		public static final String DATA11 = "_data11";
		public static final String DATA12 = "_data12";
		public static final String DATA13 = "_data13";
		public static final String DATA14 = "_data14";
		public static final String DATA15 = "_data15";
	}
	
	/**
	 * These three classes add no columns of their own, only the _ID and _COUNT names inherited
	 * from BaseColumns.
	 */
	public static class TextColumns implements BaseColumns{}
	
	public static class SoundColumns implements BaseColumns{}
	
	public static class ImageColumns implements BaseColumns{} 
	
	/**
	 * Only path this table registers; every override ignores pathIndex, so all calls reach the
	 * same table.
	 */
	private static final String[] path = new String[]{
		 "lenjoy." + table,
	};

	public MessageTable(BaseProviderConfig config) {
		super(config);
		this.tableName = table;
		this.paths = path;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean ret = false;
		//columns	
		StringBuilder columns = new StringBuilder();
		// IF NOT EXISTS leaves an existing table untouched, so column changes here do not reach
		// databases that were already created.
		columns.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
		columns.append("(");
		columns.append(MessageColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		columns.append(MessageColumns.ACCOUNT).append(" VARCHAR(50) NOT NULL,");
		columns.append(MessageColumns.TYPE).append(" INTEGER NOT NULL,");
		columns.append(MessageColumns.CREATED_TIME).append(" BIGINT,");
		columns.append(MessageColumns.DIRECTION).append(" VARCHAR(50),");
		columns.append(MessageColumns.STATUS).append(" VARCHAR(50),");
		// Slot types by range: DATA0 and DATA1 are VARCHAR(20), DATA2 to DATA9 VARCHAR(50), DATA10
		// to DATA15 INTEGER; SQLite applies type affinity but does not enforce the VARCHAR
		// lengths.
		columns.append(MessageColumns.DATA0).append(" VARCHAR(20),");
		columns.append(MessageColumns.DATA1).append(" VARCHAR(20),");
		columns.append(MessageColumns.DATA2).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA3).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA4).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA5).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA6).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA7).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA8).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA9).append(" VARCHAR(50),");
		columns.append(MessageColumns.DATA10).append(" INTEGER,");
		columns.append(MessageColumns.DATA11).append(" INTEGER,");
		columns.append(MessageColumns.DATA12).append(" INTEGER,");
		columns.append(MessageColumns.DATA13).append(" INTEGER,");
		columns.append(MessageColumns.DATA14).append(" INTEGER,");
		columns.append(MessageColumns.DATA15).append(" INTEGER");
		columns.append(");");
		//create table
		try {
			// Any SQL error is swallowed; the caller sees it only as a false return.
			db.execSQL(columns.toString());
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		// Creates no index and reports false.
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return false;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public String getType(int mPathIndex) {
		// No MIME type is given for any path.
		return null;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row; the return value is the number of rows removed.
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so the Uri is just that
		// number as text, such as "17" or "-1", not a content Uri.
		return Uri.parse(String.valueOf(db.insert(table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {		
		// No grouping or having clause; projection, selection and sort order pass through
		// unchanged.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int pathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {		
		// Returns the count of rows changed; a null selection updates every row.
		return db.update(table, values, selection, selectionArgs);
	}

}
