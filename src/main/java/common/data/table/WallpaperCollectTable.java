package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

/**
 * 壁纸收藏表
 */
public class WallpaperCollectTable extends BaseTable {
	public static final String table = "wallpaperCollect";
	private static final String[] path = { "lenjoy.wallpaperCollect" };

	public WallpaperCollectTable(BaseProviderConfig config) {
		super(config);
		tableName = table;
		paths = path;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(table);
			sql.append("(");
			sql.append(WallpaperCollectColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
			//壁纸ID
			sql.append(WallpaperCollectColumns.WALLPAPER_ID + " VARCHAR(50),");
			//壁纸图片
			sql.append(WallpaperCollectColumns.WALLPAPER_IMG + " VARCHAR(500)");
			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static class WallpaperCollectColumns {
		public static final String ID = "_id";
		public static final String WALLPAPER_ID = "wallpaper_id";
		public static final String WALLPAPER_IMG = "wallpaper_img";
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
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values) {
		long rowId = db.insert(table, null, values);
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return db.update(table, values, selection, selectionArgs);
	}
}
