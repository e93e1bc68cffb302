package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import common.bean.MsgAttachment;
import common.data.base.BaseDao;

/**
 * 功能描述:
 * 	消息附件的读写
 * 对应表名：lenjoy.msg_attachment
 */
public class Message_Attachment_Dao extends BaseDao {

	private static Uri uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.msg_attachment");

	public Message_Attachment_Dao(Context context) {
		super(context);
	}

	/**
	 * 附件各项在表中的位置，与消息历史视图读出时相同
	 */
	private static ContentValues toValues(MsgAttachment attachment) {
		ContentValues values = new ContentValues();
		values.put("mime_type", attachment.mimeType);
		values.put("data0", attachment.msg_recv_id);
		values.put("data1", attachment.httptype);
		values.put("data2", String.valueOf(attachment.status));
		values.put("data3", attachment.filePath);
		values.put("data4", String.valueOf(attachment.fileSize));
		values.put("data5", attachment.fileName);
		values.put("data7", attachment.fileUrl);
		values.put("data8", attachment.fileKey);
		values.put("data9", attachment.fileDesc);
		values.put("data10", String.valueOf(attachment.mediaLen));
		return values;
	}

	/**
	 * 给一条消息加附件，返回附件 id，失败为 -1
	 */
	public int addMsgAttachment(int messageId, MsgAttachment attachment) {
		try {
			ContentValues values = toValues(attachment);
			values.put("message_id", messageId);
			Uri row = insert(uri, values);
			attachment.id = Integer.parseInt(row.getLastPathSegment());
			return attachment.id;
		} catch (Exception e) {
			exception(e);
		}
		return -1;
	}

	/**
	 * 按附件 id 写回附件的状态、路径、时长等
	 */
	public boolean updateMsgAttachment(MsgAttachment attachment) {
		if (attachment == null) {
			return false;
		}
		try {
			return update(uri, toValues(attachment), "_id = ?", new String[] { String.valueOf(attachment.id) }) > 0;
		} catch (Exception e) {
			exception(e);
		}
		return false;
	}
}
