/*
 * Turns activity pushes into list rows that open a web page. loadByJSON reads a nested content
 * object with title, desc, imgurl and weburl, and loadByCursor restores the same four values from
 * _data0 through _data3. bindData fills in the title, a month-day date, an HTML description with
 * clickable links, and a picture. Tapping the detail area or the picture appends the account and
 * device model to the web URL, then starts the intent from LenjoyIntentMgr.getWebPushIntent. The
 * context given to bindData is cast to BaseActivity, so rows can only be bound with such an
 * activity.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.system.LenjoyIntentMgr;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.util.LenjoyUtil;
import common.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InOTTActivityItemHelper extends ItemHelper<InOTTActivityMessageHistory> {

    public class ViewHolder extends ItemHelper<InOTTActivityMessageHistory>.IViewHolder {
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvDescript;
        public AsyncImageView imgView;
        public LinearLayout llDetail;
    }

    @Override
    public void bindData(Context context, InOTTActivityMessageHistory message,
            View view) {
        super.bindData(context, message, view);
        ViewHolder holder = (ViewHolder) view.getTag();
        // The cast throws ClassCastException if the adapter was given any other kind of context.
        changeStatus((BaseActivity) context, message, holder);
    }

    @Override
    public InOTTActivityMessageHistory loadByCursor(Cursor c) {
        InOTTActivityMessageHistory messageItem = new InOTTActivityMessageHistory();
        messageItem.id = c.getInt(c.getColumnIndex("_id"));
        // Status is not read from the row, so a message loaded here keeps whatever status the
        // MessageHistory field starts with.
        messageItem.createTime = new Date(c.getLong(c
                .getColumnIndex("_create_time")));
        messageItem.account = c.getString(c
                .getColumnIndex("_account"));
        messageItem.title = c.getString(c
                .getColumnIndex("_data0"));
        messageItem.desc = c.getString(c
                .getColumnIndex("_data1"));
        messageItem.imgUrl = c.getString(c
                .getColumnIndex("_data2"));
        messageItem.webUrl = c.getString(c
                .getColumnIndex("_data3"));
        return messageItem;
    }

    @Override
    public InOTTActivityMessageHistory loadByJSON(Context context,
            JSONObject jsonObj) throws JSONException {
        InOTTActivityMessageHistory msg = new InOTTActivityMessageHistory();
        msg.createTime = new Date(jsonObj.getLong("time"));
        msg.account = Global.mAccount;
        // content is a nested object here, not a string; if any of the four keys is missing,
        // getString throws JSONException and no message is returned.
        JSONObject jobj = jsonObj.getJSONObject("content");
        msg.title = jobj.getString("title");
        msg.desc = jobj.getString("desc");
        msg.imgUrl = jobj.getString("imgurl");
        msg.webUrl = jobj.getString("weburl");
        msg.status = EMessageStatus.unreaded;
        return msg;
    }

    @Override
    public ItemHelper<InOTTActivityMessageHistory>.IViewHolder createHolder(
            View view) {
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = (TextView) view
                .findViewById(R.id.home_ott_activity_title);
        holder.tvDate = (TextView) view
                .findViewById(R.id.home_ott_activity_date);
        holder.tvDescript = (TextView) view
                .findViewById(R.id.home_ott_activity_desc);
        holder.imgView = (AsyncImageView) view
                .findViewById(R.id.home_ott_activity_img);
        holder.llDetail = (LinearLayout) view
                .findViewById(R.id.home_ott_activity_detail);
        // Returning false leaves the long press unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        return holder;
    }

    private void changeStatus(final BaseActivity context,
            final InOTTActivityMessageHistory item, ViewHolder holder) {
        final InOTTActivityMessageHistory message = item;
        Date date = message.createTime;
        // A fresh formatter is built on each bind; the pattern gives a two-digit month and day,
        // each followed by its Chinese character.
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日");

        holder.tvTitle.setText(message.title);
        holder.tvDate.setText(df.format(date));
        holder.tvDescript.setText(Html.fromHtml(message.desc));
        // LinkMovementMethod makes the links that Html.fromHtml produced respond to taps inside
        // the description.
        holder.tvDescript.setMovementMethod(LinkMovementMethod.getInstance());
        // This runs after setText, so it sees the spans that fromHtml created; it is given the
        // page title, the account and the device model.
        LenjoyUtil.resetURLSpan(holder.tvDescript, context,
                context.getString(R.string.home_home_item_online_title),
                Global.mAccount, Build.MODEL);

        View.OnClickListener showDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL and the account are both read when the tap happens, not when the row is
                // bound.
                String url = message.webUrl;
                String account = Global.mAccount;
                if (Util.isNotEmpty(account)) {
                    // Adds '?' if the URL has no query yet and '&' otherwise: page?id=1 becomes
                    // page?id=1&phone=<account>&model=<model>, and a bare page gets ?phone=...
                    // instead.
                    url = url + (url.contains("?") ? "&" : "?") + "phone=" + account + "&model="
                            + Build.MODEL;
                }
                Intent it = LenjoyIntentMgr.getWebPushIntent(context,
                        context.getString(R.string.home_home_item_online_title),
                        url, null, null, null, null);
                context.startActivity(it);
            }
        };
        // One listener serves both the detail area and the picture, so either tap opens the same
        // page.
        holder.llDetail.setOnClickListener(showDetailListener);
        holder.imgView.setOnClickListener(showDetailListener);

        // The default attachment picture is set before the URI, so a reused row does not keep the
        // previous message's picture.
        holder.imgView.setImageResource(R.drawable.im_attachment_default_pic);
        holder.imgView.setImageURI(Uri.parse(message.imgUrl));
    }
}
