package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表项助手：由消息类型(MessageType)持有，负责创建/绑定列表项视图，
 * 以及从数据库游标或推送JSON中构造消息
 */
public abstract class ItemHelper<T extends MessageHistory> {

	public class IViewHolder {
		public TextView onlyTime;// 时间分隔栏
	}

	/**
	 * 绑定公共部分：时间分隔栏，有showTime时才显示
	 */
	@SuppressWarnings("unchecked")
	public void bindData(Context context, T message, View view) {
		IViewHolder holder = (IViewHolder) view.getTag();
		if (holder == null || holder.onlyTime == null) {
			return;
		}
		if (message.showTime != null) {
			holder.onlyTime.setText(message.showTime);
			holder.onlyTime.setVisibility(View.VISIBLE);
		} else {
			holder.onlyTime.setVisibility(View.GONE);
		}
	}

	public abstract IViewHolder createHolder(View view);

	public abstract T loadByCursor(Cursor cursor);

	public abstract T loadByJSON(Context context, JSONObject json) throws JSONException;
}
