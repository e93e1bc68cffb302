package common.data.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 功能描述:
 * 	数据库表的基类, 由BaseProvider根据paths匹配uri后调用
 */
public abstract class BaseTable {

	/** 表名 */
	protected String tableName;
	/** 该表对应的uri路径, 下标即mPathIndex */
	protected String[] paths;

	protected BaseProviderConfig config;

	public BaseTable(BaseProviderConfig config) {
		this.config = config;
	}

	public abstract boolean createTable(SQLiteDatabase db, Context context);

	public abstract boolean addIndex(SQLiteDatabase db, Context context);

	public abstract boolean addTrigger(SQLiteDatabase db, Context context);

	public abstract boolean addData(SQLiteDatabase db, Context context);

	public abstract String getType(int mPathIndex);

	public abstract int delete(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, String selection, String[] selectionArgs);

	public abstract Uri insert(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values);

	public abstract Cursor query(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder);

	public abstract int update(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs);
}
