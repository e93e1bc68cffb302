/*
 * Persists chat and notification messages of many kinds as rows of one content-provider table, and
 * keeps a process-wide cache of the message objects keyed by row id. Each addMessage overload maps
 * one message class onto the shared columns (_account, _type, _create_time, _status) plus generic
 * _dataN columns whose meaning depends on the type. It then writes the new row id back into the
 * object and caches it. searchHistory pages an account's rows back out and refills the cache.
 * Delete, clear and the status updates work on the table by _id, and delete and clear also drop
 * the matching cache entries.
 */
package com.android.zjtelecom.lenjoy.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.ui.list.InActivityMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InActivityMultipleMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InAppMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InDayAnnounceHistory;
import com.android.zjtelecom.lenjoy.ui.list.InImageMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InOTTActivityMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InSoundMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InTextMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InWelcomeMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;
import com.android.zjtelecom.lenjoy.ui.list.MultipartMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.OutImageMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.OutSoundMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.OutTextMessageHistory;

import common.data.base.BaseDao;
import common.util.LenjoyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDao extends BaseDao {

	/**
	 * Static, so every MessageDao instance shares it; it is keyed by provider row id. Every
	 * addMessage path and searchHistory add entries, deleteMessage removes one, and
	 * clearAllMessage empties it.
	 */
	public final static SparseArray<MessageHistory> caches = new SparseArray<MessageHistory>();

	/**
	 * Static but assigned only in the constructor, so a MessageDao must be constructed before any
	 * method uses it; each construction sets the same value.
	 */
	private static Uri uri = null;

	public MessageDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.message");
	}

	/**
	 * The text goes in _data0 and the message keeps its own status. The URI the provider returns
	 * ends in the new row id, which is parsed, stored on the message and used as the cache key.
	 */
	public void addMessage(OutTextMessageHistory message){
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.textMessage);

		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}

	/**
	 * Unlike the text overloads, the stored status is fixed to unsent instead of being read from
	 * the message. _data0 and _data1 hold the local path and file name, and _data10 and _data11
	 * hold the file length and file status.
	 */
	public void addMessage(OutImageMessageHistory message){
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", EMessageStatus.unsent.getValue());
		values.put("_data0", message.filePath);
		values.put("_data1", message.fileName);
		values.put("_data10", message.fileLength);
		values.put("_data11", message.fileStatus);

		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}

	/**
	 * Uses the outgoing image layout plus the sound length in _data12, and the status is likewise
	 * stored as unsent.
	 */
	public void addMessage(OutSoundMessageHistory message){
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", EMessageStatus.unsent.getValue());
		values.put("_data0", message.filePath);
		values.put("_data1", message.fileName);
		values.put("_data10", message.fileLength);
		values.put("_data11", message.fileStatus);
		values.put("_data12", message.soundLen);

		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}

	/**
	 * Dispatches on getType() instead of the static type, so a message whose type is OUT_SOUND is
	 * cast and sent to the OutSoundMessageHistory overload. Any type outside the four listed falls
	 * through, and nothing is stored or cached.
	 */
	public void addMessage(MultipartMessageHistory message){
		MessageType msgType = message.getType();
		if(msgType==MessageType.OUT_IMAGE){
			addMessage((OutImageMessageHistory)message);
		}else if(msgType==MessageType.OUT_SOUND){
			addMessage((OutSoundMessageHistory)message);
		}else if(msgType==MessageType.IN_IMAGE){
			addMessage((InImageMessageHistory)message);
		}else if(msgType==MessageType.IN_SOUND){
			addMessage((InSoundMessageHistory)message);
		}
	}

	public void addMessage(InTextMessageHistory message){
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.textMessage);

		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}

	/**
	 * Incoming files keep the download URL in _data1, where outgoing files keep the file name.
	 */
	public void addMessage(InImageMessageHistory message){
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.filePath);
		values.put("_data1", message.fileUrl);
		values.put("_data10", message.fileLength);
		values.put("_data11", message.fileStatus);

		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}

	

	public void addMessage(InSoundMessageHistory message){
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.filePath);
		values.put("_data1", message.fileUrl);
		values.put("_data10", message.fileLength);
		values.put("_data11", message.fileStatus);
		values.put("_data12", message.soundLen);
		// A failure while inserting or parsing the id is logged and rethrown unchecked, so the
		// message gets no id and is not cached.
		try {
			Uri uri_result = insert(uri, values);

			int id = Integer.parseInt(uri_result.getLastPathSegment());
			message.id = id;
			caches.put(id, message);
		} catch (Exception e) {
			LenjoyLog.e("error", e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Announcements spread their fields over _data0 to _data8 and put the app size in _data10;
	 * _data9 is not written. Failures are logged and rethrown, as in the incoming sound overload.
	 */
	public void addMessage(InDayAnnounceHistory message){
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.intro);
		values.put("_data1", message.content);
		values.put("_data2", message.iconUrl);
		values.put("_data3", message.imgUrl);
		values.put("_data4", message.appUrl);
		values.put("_data5", message.appStar);
		values.put("_data6", message.appName);
		values.put("_data7", message.appID);
		values.put("_data8", message.ott);
		values.put("_data10", message.appSize);
		try {
			Uri uri_result = insert(uri, values);

			int id = Integer.parseInt(uri_result.getLastPathSegment());
			message.id = id;
			caches.put(id, message);
		} catch (Exception e) {
			LenjoyLog.e("error", e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 添加欢迎消息
	 */
	public void addMessage(InWelcomeMessageHistory message) {
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.welcomeTxt);
		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}
	
	/**
	 * Content and image URL go in _data0 and _data1. The multiple-activity overload below uses the
	 * identical layout, so only _type tells the two apart.
	 */
	public void addMessage(InActivityMessageHistory message) {
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.content);
		values.put("_data1", message.imgUrl);
		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}
	
	public void addMessage(InActivityMultipleMessageHistory message) {
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.content);
		values.put("_data1", message.imgUrl);
		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}
	
	/**
	 * The order is app id, name, size, icon name, icon URL, description, app URL, web URL in
	 * _data0 to _data7, and a reader must use the same order.
	 */
	public void addMessage(InAppMessageHistory message) {
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.appID);
		values.put("_data1", message.appName);
		values.put("_data2", message.appSize);
		values.put("_data3", message.iconName);
		values.put("_data4", message.iconUrl);
		values.put("_data5", message.appDescription);
		values.put("_data6", message.appUrl);
		values.put("_data7", message.webUrl);
		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}
	
	/**
	 * Title, description, image URL and web URL go in _data0 to _data3.
	 */
	public void addMessage(InOTTActivityMessageHistory message) {
		ContentValues values = new ContentValues();
		values.put("_account", message.account);
		values.put("_type", message.getType().getTypeId());
		values.put("_create_time", message.createTime.getTime());
		values.put("_status", message.status.getValue());
		values.put("_data0", message.title);
		values.put("_data1", message.desc);
		values.put("_data2", message.imgUrl);
		values.put("_data3", message.webUrl);
		Uri uri_result = insert(uri, values);
		int id = Integer.parseInt(uri_result.getLastPathSegment());
		message.id = id;
		caches.put(id, message);
	}

	/**
	 * Returns one page of an account's messages in ascending id order: the newest rows when minId
	 * is empty, otherwise only rows with smaller ids. Example: with ids 1 to 50, minId "31" and
	 * pageSize "10", the query yields 30 down to 21, and the final reverse makes that 21 to 30.
	 */
	public List<MessageHistory> searchHistory(String account, String minId, String pageSize){

		List<MessageHistory> list = new ArrayList<MessageHistory>();

		Cursor c = null;
		String selection = "_account=?";
		String[] selectionArgs = {account};

		if(!TextUtils.isEmpty(minId)){
			selection += " AND _id<? ";
			selectionArgs = new String[]{account, minId};
		}

		// pageSize is appended after "limit" in the sort-order string, so it sets how many rows
		// the page holds.
		String sortOrder = "_id desc limit "+pageSize;

		try {
			c = query(uri, null, selection, selectionArgs, sortOrder);
			while(c!=null&&c.moveToNext()){
				// Each row becomes its message object through MessageType.loadByCursor, and the
				// freshly loaded instance replaces any cached one with that id.
				MessageHistory message = MessageType.loadByCursor(c);
				list.add(message);
				caches.put(message.id, message);
			}
		} catch (Exception e) {
			// A query failure goes to exception(e), and the rows read before it are still
			// returned.
			exception(e);
		} finally{
			closeCursor(c);
		}

		Collections.reverse(list);
		return list;
	}

	/**
	 * The cache entry is removed only after delete returns without throwing; on an exception the
	 * method returns false and the cache is unchanged.
	 */
	public boolean deleteMessage(MessageHistory message){
		try {
			delete(uri, "_id=?", new String[]{String.valueOf(message.id)});
			caches.remove(message.id);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Collects every row id first, then deletes them with one operation per id in a single
	 * applyBatch. If the query fails or finds no rows, idsStack stays null and no batch runs. The
	 * cache is emptied in every case.
	 */
	public void clearAllMessage() {
		Cursor cursor = null;
		int[] idsStack = null;
		try {
			cursor = query(uri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				idsStack = new int[cursor.getCount()];
				int count = 0;
				int columnIndex = cursor.getColumnIndex("_id");
				while (cursor.moveToNext()) {
					idsStack[count++] = cursor.getInt(columnIndex);
				}
			}
		} catch (Exception e) {
			exception(e);
		}finally {
			closeCursor(cursor);
		}

		if(idsStack!=null){
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < idsStack.length; i++) {
				ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(uri).withSelection("_id=?", new String[]{String.valueOf(idsStack[i])});
				ops.add(builder.build());
			}
			applyBatch(ops);
		}

		caches.clear();
	}

	/**
	 * Nothing is written unless the id is above zero. Both the status and the create time are
	 * overwritten. The result is true when update ran without throwing, whether or not a row
	 * matched.
	 */
	public boolean updateStatus(MessageHistory message){
		boolean result = false;
		try {
			if(message.id>0){
				String selection = "_id = ? ";
				String[] selectionArgs = {String.valueOf(message.id)};
				ContentValues values = new ContentValues();

				values.put("_status", message.status.getValue());
				values.put("_create_time", message.createTime.getTime());

				update(uri, values, selection, selectionArgs);

				result = true;
			}
		} catch (Exception e) {
			exception(e);
		}
		return result;
	}
	
	/**
	 * Rewrites only the file status and sound length of an incoming sound message. It follows the
	 * same id guard and the same true-when-no-exception rule as updateStatus.
	 */
	public boolean updateFileStatus(InSoundMessageHistory message){
		boolean result = false;
		try {
			if(message.id>0){
				String selection = "_id = ? ";
				String[] selectionArgs = {String.valueOf(message.id)};
				ContentValues values = new ContentValues();

				values.put("_data11", message.fileStatus);
				values.put("_data12", message.soundLen);

				update(uri, values, selection, selectionArgs);

				result = true;
			}
		} catch (Exception e) {
			exception(e);
			LenjoyLog.e("error", e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Counts unread rows across all accounts, because the selection has no _account filter.
	 * Returns 0 when the query fails or yields no cursor.
	 */
	public int getUnreadMsgCount() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = query(uri,null, "_status = ?", new String[]{EMessageStatus.unreaded.getValue()+""},null);
			if (cursor != null) {
				result = cursor.getCount();
			}
		} catch (Exception e) {
			exception(e);
		}finally {
			closeCursor(cursor);
		}
		return result;
	}
	
	/**
	 * Marks every unread row, for all accounts, as read in one update. Returns false only if the
	 * update throws.
	 */
	public boolean updateAllMsgAsReaded() {
		boolean result = true;
		try {
			String selection = "_status=?";
			String[] selectionArgs = {EMessageStatus.unreaded.getValue()+""};
			ContentValues newMsg = new ContentValues();
			newMsg.put("_status", EMessageStatus.readed.getValue());
			update(uri, newMsg, selection, selectionArgs);
		} catch (Exception e) {
			exception(e);
			result = false;
		}
		return result;
	}
}
