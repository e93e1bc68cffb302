package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

/**
 * 消息附件表：message_id 指向 message_history._id，data0..data13 按附件类型存放各项
 * (普通附件：0 接收id、1 httptype、2 状态、3 路径、4 大小、5 文件名、7 url、8 key、9 描述、10 时长)
 */
public class MsgAttachmentTable extends BaseTable {
	public static final String table = "msg_attachment";
	private static final String[] path = { "lenjoy.msg_attachment" };
	public static final int DATA_COUNT = 14;

	public MsgAttachmentTable(BaseProviderConfig config) {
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
			sql.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			sql.append("message_id INTEGER,");
			sql.append("mime_type VARCHAR(50)");
			for (int i = 0; i < DATA_COUNT; i++) {
				sql.append(",data" + i + " VARCHAR(500)");
			}
			sql.append(");");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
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
