/*
 * Maps each message kind to a stored numeric id, a row layout and one shared ItemHelper;
 * valueOf(int) and loadByCursor turn a database row's _type back into the matching helper, which
 * builds the entry.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;

import com.android.zjtelecom.lenjoy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类型枚举
 */
public enum MessageType {
	OUT_TEXT(1, R.layout.message_out_text_layout, new OutTextItemHelper()),// 文本发送
	OUT_IMAGE(2, R.layout.message_out_image_layout, new OutImageItemHelper()),// 发送图片
	OUT_SOUND(3, R.layout.message_out_sound_layout, new OutSoundItemHelper()),// 发送语音
	IN_TEXT(4, R.layout.message_in_text_layout, new InTextItemHelper()),// 接收文本
	IN_IMAGE(5, R.layout.message_in_image_layout, new InImageItemHelper()),// 接收图片
	IN_SOUND(6, R.layout.message_in_sound_layout, new InSoundItemHelper()),// 接收语音
	IN_APP(7, R.layout.message_in_app_layout, new InAppItemHelper()),// 接收应用消息
	IN_OTT_ACTIVITY(8, R.layout.message_in_ott_activity_layout, new InOTTActivityItemHelper()),// OTT活动
	IN_DAY_ANNOUNCE(9, R.layout.message_in_day_announce_layout, new InDayAnnounceItemHelper()),//每日播报
	IN_WELCOME(10, R.layout.message_in_welcome_layout, new InWelcomeItemHelper()),//欢迎语
	IN_ACTIVITY(11, R.layout.message_in_activity_layout, new InActivityItemHelper()),//单个活动消息
	IN_ACTIVITY_MULTIPLE(12, R.layout.message_in_activity_multiple_layout, new InActivityMultipleItemHelper());//多个活动

	private int typeId;
	private int resource;
	private ItemHelper helper;

	/**
	 * Linear scan over all constants; an id with no match, such as 0 or 13, gives null rather than
	 * an exception.
	 */
	public static MessageType valueOf(int type) {
		for (MessageType messageType : MessageType.values()) {
			if (messageType.typeId == type) {
				return messageType;
			}
		}
		return null;
	}

	MessageType(int type, int res, ItemHelper helper) {
		this.typeId = type;
		this.resource = res;
		this.helper = helper;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Zero-based position from the 1-based id: OUT_TEXT 1 gives 0, IN_ACTIVITY_MULTIPLE 12 gives
	 * 11.
	 */
	public int getTypeIndex() {
		return typeId - 1;
	}

	@Override
	public String toString() {
		return Integer.toString(typeId);
	}

	public int getResource() {
		return resource;
	}

	public ItemHelper getHelper() {
		return helper;
	}

	public static MessageHistory loadByCursor(Cursor cur) {
		// Reads the current row's _type column; an unknown id returns null, so callers must handle
		// a null entry.
		int typeId = cur.getInt(cur.getColumnIndex("_type"));
		MessageType type = valueOf(typeId);
		if (type == null)
			return null;

		return type.helper.loadByCursor(cur);
	}

	public MessageHistory loadByJSON(Context context, JSONObject json)
			throws JSONException {
		return helper.loadByJSON(context, json);
	}
}
