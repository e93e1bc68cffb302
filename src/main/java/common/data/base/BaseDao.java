package common.data.base;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.util.LenjoyLog;

import java.util.ArrayList;

/**
 * 功能描述:
 * 	数据库操作类的基类, 通过ContentResolver访问LenjoyProvider
 */
public class BaseDao {

	private static final String TAG = "BaseDao";

	protected ContentResolver contentResolver;

	public BaseDao(Context context) {
		this.contentResolver = context.getContentResolver();
	}

	protected Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	protected Uri insert(Uri uri, ContentValues values) {
		return contentResolver.insert(uri, values);
	}

	protected int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return contentResolver.update(uri, values, selection, selectionArgs);
	}

	protected int delete(Uri uri, String selection, String[] selectionArgs) {
		return contentResolver.delete(uri, selection, selectionArgs);
	}

	/**
	 * 批量操作, 出错时返回null
	 */
	protected ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
		if (operations == null || operations.isEmpty()) {
			return new ContentProviderResult[0];
		}
		try {
			String authority = operations.get(0).getUri().getAuthority();
			return contentResolver.applyBatch(authority, operations);
		} catch (Exception e) {
			exception(e);
			return null;
		}
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	protected void exception(Exception e) {
		LenjoyLog.e(TAG, getClass().getSimpleName() + ": " + e.getMessage(), e);
	}
}
