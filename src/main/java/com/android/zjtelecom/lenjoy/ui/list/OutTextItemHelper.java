/*
 * Builds and fills the list row for a sent text message. bindData hands off to changeStatus, which
 * sets the fail icon and head image and then shows the text either as an emoticon image, when the
 * whole text is an EMO_MAP key, or as linkified text; loadByCursor rebuilds the message from a
 * database row.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.widget.MessageTextView;
import com.android.zjtelecom.lenjoy.utils.EmoConstant;
import com.android.zjtelecom.lenjoy.utils.ViewUtil;

import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OutTextItemHelper extends ItemHelper<OutTextMessageHistory> {

	@Override
	public void bindData(Context context, OutTextMessageHistory messageHistory, View contentView) {
		super.bindData(context, messageHistory, contentView);
		ViewHolder holder = (ViewHolder) contentView.getTag();
		changeStatus(context, messageHistory, holder);
	}

	@Override
	public OutTextMessageHistory loadByCursor(Cursor cursor) {
		OutTextMessageHistory out = new OutTextMessageHistory();
		out.id = cursor.getInt(cursor.getColumnIndex("_id"));
		out.account = cursor.getString(cursor.getColumnIndex("_account"));
		long create_time = cursor.getLong(cursor.getColumnIndex("_create_time"));
		out.createTime = new Date(create_time);
		int status = cursor.getInt(cursor.getColumnIndex("_status"));
		out.status = EMessageStatus.valueOf(status);
		
		// Text messages keep their body in _data0; no other data columns are read.
		out.textMessage = cursor.getString(cursor.getColumnIndex("_data0"));
		return out;
	}

	@Override
	public OutTextMessageHistory loadByJSON(Context context, JSONObject data)
			throws JSONException {
		return null;
	}

	public void changeStatus(Context context, OutTextMessageHistory out,
			ViewHolder holder) {
		changMsgStatus(out, holder);
		holder.headImg.setImageResource(R.drawable.common_default_head_icon);
		holder.headImg.setImageURI(Uri.parse("http://203.0.113.10/head/load.htm?phone="+Global.mAccount));
		// This text is replaced in both branches below, which also undo the other branch's
		// settings because the holder may be reused between emoticon and plain rows.
		holder.text1.setText(out.textMessage);
		// Only an exact match of the whole message selects an emoticon; the map value is a
		// resource id used as the background.
		Integer index = EmoConstant.EMO_MAP.get(out.textMessage);
		if (index != null) {
			holder.text1.setImageStyle(true);
			holder.text1.setBackgroundResource(index);
			// Text is cleared so the emoticon image shows alone.
			holder.text1.setText("");
		} else {
			holder.text1.setImageStyle(false);
			// Resource 0 removes any emoticon background left from a previous binding.
			holder.text1.setBackgroundResource(0);
			holder.text1.setAutoLinkMask(Linkify.WEB_URLS);
			// Set after setAutoLinkMask because the mask is applied when text is set, turning web
			// addresses into links.
			holder.text1.setText(out.textMessage);
			// Lets taps on those links be handled instead of ignored.
			holder.text1.setMovementMethod(LinkMovementMethod.getInstance());
			ViewUtil.resetURLSpan(holder.text1, context, context.getString(R.string.home_home_item_online_title));
		}
	}
	
	/**
	 * Only fail shows the fail icon; every other listed status hides it, and a null or unlisted
	 * status leaves whatever visibility the reused view last had.
	 */
	private void changMsgStatus(OutTextMessageHistory mMessageItem,ViewHolder holder) {
		if (mMessageItem.status == EMessageStatus.unsent) { //未发送
			holder.msgStatusFailIV.setVisibility(View.GONE);
		} else if (mMessageItem.status == EMessageStatus.resent) { //已重发
			holder.msgStatusFailIV.setVisibility(View.GONE);
		} else if (mMessageItem.status == EMessageStatus.sent) { //已发送
			holder.msgStatusFailIV.setVisibility(View.GONE);
		} else if (mMessageItem.status == EMessageStatus.fail) { //发送失败
			holder.msgStatusFailIV.setVisibility(View.VISIBLE);
		} else if (mMessageItem.status == EMessageStatus.received) { //已接收
			holder.msgStatusFailIV.setVisibility(View.GONE);
		} else if (mMessageItem.status == EMessageStatus.readed) { //已读
			holder.msgStatusFailIV.setVisibility(View.GONE);
		}
	}

	class ViewHolder extends IViewHolder {
		public AsyncImageView headImg;
		public MessageTextView text1;
		public View msgStatusFailIV;
	}

	@Override
	public IViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.headImg=(AsyncImageView)convertView.findViewById(R.id.myself_head_img);
    	holder.headImg.setFileCache(ImageFileCache.getInstance());
    	holder.headImg.setMemoryCache(ImageMemoryCache.getInstance());
    	holder.headImg.setToRound(true);
		holder.text1 = (MessageTextView) convertView.findViewById(R.id.bubble_area_text_mainTextView);
		holder.msgStatusFailIV = convertView.findViewById(R.id.msg_status_sim_fail);
		return holder;
	}
}
