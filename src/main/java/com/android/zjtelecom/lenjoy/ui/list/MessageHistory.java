/*
 * Base for every chat-list entry: subclasses name their MessageType and how to persist themselves,
 * while getView uses that type to inflate, hold and bind the row's view.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;

import java.io.Serializable;
import java.util.Date;

public abstract class MessageHistory implements Serializable {
	public int id = 0;// 本地数据库主键ID
	public String account;
	public String showTime; 
	public Date createTime = new Date();
	public EMessageStatus status;

	public abstract MessageType getType();

	public abstract void save(MessageDao messageDao);

	public View getView(Context context, View contentView) {
		MessageType type = getType();
		ItemHelper.IViewHolder vHoder;
		// A recycled contentView must have been built for the same type, because the helper's
		// bindData casts its tag to that helper's own holder class.
		if (contentView == null) {
			contentView = LinearLayout.inflate(context, type.getResource(), null);
			vHoder = type.getHelper().createHolder(contentView);
			vHoder.onlyTime = (TextView) contentView.findViewById(R.id.only_time);
			contentView.setTag(vHoder);
		}
		type.getHelper().bindData(context, this, contentView);
		return contentView;
	}
}
