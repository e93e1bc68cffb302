package common.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.data.base.BaseProviderConfig;
import common.data.base.BaseTable;

/**
 * 消息历史视图：每条消息带上它的附件(att_ 开头的列)，没有附件时 att_id 为空
 */
public class MessageHistoryViewTable extends BaseTable {
	public static final String table = "message_history_view";
	private static final String[] path = { "lenjoy.message_history_view" };

	public MessageHistoryViewTable(BaseProviderConfig config) {
		super(config);
		tableName = table;
		paths = path;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE VIEW IF NOT EXISTS ");
			sql.append(table);
			sql.append(" AS SELECT m._id AS _id, m.created_time AS created_time");
			for (String column : MessageHistoryTable.TEXT_COLUMNS) {
				sql.append(", m." + column + " AS " + column);
			}
			sql.append(", a._id AS att_id, a.mime_type AS att_mime_type");
			for (int i = 0; i < MsgAttachmentTable.DATA_COUNT; i++) {
				sql.append(", a.data" + i + " AS att_data" + i);
			}
			sql.append(" FROM " + MessageHistoryTable.table + " m LEFT JOIN " + MsgAttachmentTable.table
					+ " a ON a.message_id = m._id;");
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
		return 0;
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int mPathIndex,
			Uri uri, ContentValues values) {
		return null;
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
		return 0;
	}
}
