/*
 * Builds and shows welcome messages in the list. A pushed object carries its text under TEXT and
 * gets the current time as its creation time, while stored rows keep the text in _data0. Binding
 * shows a matching EmoConstant.EMO_MAP entry as a drawable; otherwise it shows the plain text with
 * web addresses turned into links.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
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

public class InWelcomeItemHelper extends ItemHelper<InWelcomeMessageHistory> {

    @Override
    public void bindData(Context context, InWelcomeMessageHistory message, View view) {
        super.bindData(context, message, view);
        ViewHolder holder = (ViewHolder) view.getTag();
        changeStatus(context, message, holder);
    }

    @Override
    public InWelcomeMessageHistory loadByCursor(Cursor c) {
        InWelcomeMessageHistory messageItem = new InWelcomeMessageHistory();
        messageItem.id = c.getInt(c.getColumnIndex("_id"));
        messageItem.account = c.getString(c.getColumnIndex("_account"));
        long time = c.getLong(c.getColumnIndex("_create_time"));
        messageItem.createTime = new Date(time);
        int status = c.getInt(c.getColumnIndex("_status"));
        messageItem.status = EMessageStatus.valueOf(status);  
        messageItem.welcomeTxt = c.getString(c.getColumnIndex("_data0"));  
        return messageItem;
    }

    @Override
    public InWelcomeMessageHistory loadByJSON(Context context, JSONObject jsonObj) throws JSONException {
        InWelcomeMessageHistory messageItem = new InWelcomeMessageHistory();
        messageItem.account = Global.mAccount;
        // No time is read from the JSON, so the message is stamped with the moment it is parsed.
        messageItem.createTime =new Date();
        messageItem.status = EMessageStatus.unreaded;
        // The key is upper-case TEXT, unlike the content key the other pushes use; a missing key
        // throws JSONException.
        messageItem.welcomeTxt = jsonObj.getString("TEXT");
        return messageItem;
    }

    @Override
    public ItemHelper<InWelcomeMessageHistory>.IViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.text1 = (MessageTextView) view.findViewById(R.id.bubble_area_text_mainTextView);
        return holder;
    }

    public void changeStatus(final Context context, InWelcomeMessageHistory item, ViewHolder holder) {
    	
        holder.text1.setText(item.welcomeTxt);
        // The lookup needs the whole text to match a key exactly.
        Integer resId = EmoConstant.EMO_MAP.get(item.welcomeTxt);
        if (resId != null) {
            holder.text1.setImageStyle(true);
            holder.text1.setBackgroundResource(resId);
            holder.text1.setText("");
        } else {
            holder.text1.setImageStyle(false);
            // Clearing the background and image style undoes an emoticon left on a reused row.
            holder.text1.setBackgroundResource(0);
            // The auto-link mask is set before setText because TextView finds links when text is
            // set; unlike the text helper, this text is not parsed as HTML.
            holder.text1.setAutoLinkMask(Linkify.WEB_URLS);
            holder.text1.setText(item.welcomeTxt);
            holder.text1.setMovementMethod(LinkMovementMethod.getInstance());
            // Unlike the text helper, only the page title is passed here, with no account or
            // model.
            ViewUtil.resetURLSpan(holder.text1, context,
                    context.getString(R.string.home_home_item_online_title));
        }
    }

    class ViewHolder extends ItemHelper<InWelcomeMessageHistory>.IViewHolder {
        public MessageTextView text1;
    }
}
