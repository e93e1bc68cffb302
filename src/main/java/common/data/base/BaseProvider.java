package common.data.base;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:
 * 	ContentProvider基类: 由子类在customsTable中注册表, uri按各表的paths匹配到表及其path下标
 */
public abstract class BaseProvider extends ContentProvider {

	/** 匹配码 = 表下标 * PATH_MAX + path下标 */
	private static final int PATH_MAX = 1000;

	private BaseProviderConfig providerConfig;
	private List<BaseTable> tables;
	private UriMatcher uriMatcher;
	private SQLiteOpenHelper dbHelper;
	private String authority;

	/**
	 * 子类在此注册数据库表
	 */
	protected abstract void customsTable(BaseProviderConfig providerConfig);

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		if (info != null) {
			authority = info.authority;
		}
		super.attachInfo(context, info);
	}

	@Override
	public boolean onCreate() {
		providerConfig = new BaseProviderConfig();
		customsTable(providerConfig);
		tables = providerConfig.getTables();
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String auth = authority == null ? "*" : authority;
		for (int i = 0; i < tables.size(); i++) {
			String[] paths = tables.get(i).paths;
			for (int j = 0; paths != null && j < paths.length; j++) {
				uriMatcher.addURI(auth, paths[j], i * PATH_MAX + j);
			}
		}
		dbHelper = new SQLiteOpenHelper(getContext(), providerConfig.getDatabaseName(),
				null, providerConfig.getDatabaseVersion()) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				Context context = getContext();
				for (BaseTable table : tables) {
					table.createTable(db, context);
					table.addIndex(db, context);
					table.addTrigger(db, context);
					table.addData(db, context);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * 返回uri的匹配码, 不匹配时抛出异常
	 */
	private int match(Uri uri) {
		int code = uriMatcher.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	@Override
	public String getType(Uri uri) {
		int code = match(uri);
		return tables.get(code / PATH_MAX).getType(code % PATH_MAX);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		Cursor cursor = tables.get(code / PATH_MAX).query(dbHelper.getReadableDatabase(),
				getContext(), code % PATH_MAX, uri, projection, selection, selectionArgs, sortOrder);
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		Uri result = tables.get(code / PATH_MAX).insert(dbHelper.getWritableDatabase(),
				getContext(), code % PATH_MAX, uri, values);
		if (result == null) {
			return null;
		}
		// 表返回的uri最后一段为行号, 拼到请求的uri之后返回
		String rowId = result.getLastPathSegment();
		if (rowId == null || Long.parseLong(rowId) < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		int count = tables.get(code / PATH_MAX).delete(dbHelper.getWritableDatabase(),
				getContext(), code % PATH_MAX, uri, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int code = match(uri);
		int count = tables.get(code / PATH_MAX).update(dbHelper.getWritableDatabase(),
				getContext(), code % PATH_MAX, uri, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * 批量操作在一个事务中执行, 任一失败则全部回滚
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
