/*
 * Converts incoming text messages between stored rows, pushed JSON and list rows. A message whose
 * whole text is a key of EmoConstant.EMO_MAP is shown as that emoticon drawable with no text. Any
 * other text is rendered as HTML with clickable links, which resetURLSpan rewrites using the page
 * title, account and device model.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.widget.MessageTextView;
import com.android.zjtelecom.lenjoy.utils.EmoConstant;
import com.android.zjtelecom.lenjoy.utils.ViewUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InTextItemHelper extends ItemHelper<InTextMessageHistory> {

    @Override
    public void bindData(final Context context, InTextMessageHistory message, View view) {
        super.bindData(context, message, view);
        ViewHolder holder = (ViewHolder) view.getTag();
        changeStatus(context, message, holder);
    }

    @Override
    public InTextMessageHistory loadByCursor(Cursor c) {
        InTextMessageHistory messageItem = new InTextMessageHistory();
        messageItem.id = c.getInt(c.getColumnIndex("_id"));
        messageItem.account = c.getString(c.getColumnIndex("_account"));
        long time = c.getLong(c.getColumnIndex("_create_time"));
        messageItem.createTime = new Date(time);
        int status = c.getInt(c.getColumnIndex("_status"));
        messageItem.status = EMessageStatus.valueOf(status);  
        // _data0 holds the message text; no other data column is read for text messages.
        messageItem.textMessage = c.getString(c.getColumnIndex("_data0"));  
        return messageItem;
    }

    @Override
    public InTextMessageHistory loadByJSON(Context context, JSONObject jsonObj) throws JSONException {
        InTextMessageHistory messageItem = new InTextMessageHistory();
        messageItem.account = Global.mAccount;
        long time = jsonObj.getLong("time");
        messageItem.createTime = new Date(time);
        messageItem.status = EMessageStatus.unreaded;
        // content is the message text itself, stored unchanged; any HTML in it is only interpreted
        // when the row is bound.
        messageItem.textMessage = jsonObj.getString("content");
        return messageItem;
    }

    @Override
    public ItemHelper<InTextMessageHistory>.IViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.text1 = (MessageTextView) view.findViewById(R.id.bubble_area_text_mainTextView);
        return holder;
    }

    public void changeStatus(final Context context, InTextMessageHistory item, ViewHolder holder) {

    	// Both branches below replace this text, so it stands only until the lookup finishes.
    	holder.text1.setText(item.textMessage);
        Integer resId = EmoConstant.EMO_MAP.get(item.textMessage);
        // Only an exact match of the whole text counts, so a known emoticon code with any extra
        // character falls to the text branch.
        if (resId != null) {
            holder.text1.setImageStyle(true);
            holder.text1.setBackgroundResource(resId);
            holder.text1.setText("");
        } else {
            holder.text1.setImageStyle(false);
            // Resetting the image style and background matters when a row that showed an emoticon
            // is reused for plain text.
            holder.text1.setBackgroundResource(0);
            holder.text1.setText(Html.fromHtml(item.textMessage));
            holder.text1.setMovementMethod(LinkMovementMethod.getInstance());
            // Called after setText, so it works on the spans that Html.fromHtml produced.
            ViewUtil.resetURLSpan(holder.text1, context,
                    context.getString(R.string.home_home_item_online_title), Global.mAccount, Build.MODEL);
        }
    }

    class ViewHolder extends ItemHelper<InTextMessageHistory>.IViewHolder {
        public MessageTextView text1;
    }
}
