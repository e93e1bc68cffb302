/*
 * Maps incoming image messages between stored database rows, pushed JSON and list rows.
 * loadByCursor rebuilds a message from the _data columns, and loadByJSON builds an unread one
 * whose content is the image URL. createHolder wires the row's AsyncImageView to the shared file
 * and memory image caches, and bindData shows the picture by URI. bindData reads the holder back
 * from the view tag and casts it, so the tag must hold a ViewHolder of this class.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InImageItemHelper extends ItemHelper<InImageMessageHistory> {

    class ViewHolder extends ItemHelper<InImageMessageHistory>.IViewHolder {
        public AsyncImageView imageView;
    }

    @Override
    public void bindData(Context context, InImageMessageHistory message, View view) {
        super.bindData(context, message, view);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Setting the failure drawable first replaces any picture left on a reused view before the
        // URI for this message is applied.
        holder.imageView.setImageResource(R.drawable.image_download_fail);
        holder.imageView.setImageURI(Uri.parse(message.fileUrl));
    }

    @Override
    public InImageMessageHistory loadByCursor(Cursor c) {
        InImageMessageHistory messageItem = new InImageMessageHistory();
        // Columns are looked up by name; a cursor lacking one makes getColumnIndex return -1, and
        // reading that index fails.
        messageItem.id = c.getInt(c.getColumnIndex("_id"));
        messageItem.account = c.getString(c.getColumnIndex("_account"));
        long time = c.getLong(c.getColumnIndex("_create_time"));
        messageItem.createTime = new Date(time);
        int status = c.getInt(c.getColumnIndex("_status"));
        messageItem.status = EMessageStatus.valueOf(status);
        messageItem.filePath = c.getString(c.getColumnIndex("_data0"));
        // 0是本地，1是网络
        messageItem.fileUrl = c.getString(c.getColumnIndex("_data1"));
        messageItem.fileLength = c.getInt(c.getColumnIndex("_data10"));
        messageItem.fileStatus = c.getInt(c.getColumnIndex("_data11"));
        return messageItem;
    }

    @Override
    public InImageMessageHistory loadByJSON(Context context, JSONObject jsonObj) throws JSONException {
        InImageMessageHistory messageItem = new InImageMessageHistory();
        // Pushed images carry no id, path or length; the account comes from the signed-in global,
        // and status starts unread.
        messageItem.account = Global.mAccount;
        long time = jsonObj.getLong("time");
        messageItem.createTime = new Date(time);
        messageItem.status = EMessageStatus.unreaded;
        messageItem.fileUrl = jsonObj.getString("content");
        return messageItem;
    }

    @Override
    public ItemHelper<InImageMessageHistory>.IViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        // The image view is found under the platform id android.R.id.icon, not an app resource id.
        holder.imageView = (AsyncImageView) view.findViewById(android.R.id.icon);
        holder.imageView.setFileCache(ImageFileCache.getInstance());
        holder.imageView.setMemoryCache(ImageMemoryCache.getInstance());
        return holder;
    }

}
