/*
 * Builds and fills the list row for a sent image: createHolder caches the row's views and
 * configures the round, cached head image, bindData shows the local file and the sender's head,
 * and loadByCursor rebuilds the message from a database row.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OutImageItemHelper extends ItemHelper<OutImageMessageHistory> {

	@Override
	public void bindData(Context context, OutImageMessageHistory outImageMessageHistory,
			View contentView) {
		super.bindData(context, outImageMessageHistory, contentView);
		ViewHolder holder = (ViewHolder)contentView.getTag();
		holder.imageView.setImageURI(Uri.parse(outImageMessageHistory.filePath));
		// The default icon is set first so a recycled row doesn't keep showing the previous avatar
		// before the head address for Global.mAccount is applied.
		holder.headImg.setImageResource(R.drawable.common_default_head_icon);
		holder.headImg.setImageURI(Uri.parse("http://203.0.113.10/head/load.htm?phone="+Global.mAccount));
	}

	class ViewHolder extends IViewHolder {
        public AsyncImageView headImg;
		public ImageView imageView;
	}

	@Override
	public IViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.headImg=(AsyncImageView)convertView.findViewById(R.id.myself_head_img);
    	holder.headImg.setFileCache(ImageFileCache.getInstance());
    	holder.headImg.setMemoryCache(ImageMemoryCache.getInstance());
    	holder.headImg.setToRound(true);
		holder.imageView = (ImageView) convertView.findViewById(android.R.id.icon);
		return holder;
	}

	@Override
	public OutImageMessageHistory loadByCursor(Cursor cursor) {
		OutImageMessageHistory out = new OutImageMessageHistory();
		out.id = cursor.getInt(cursor.getColumnIndex("_id"));
		out.account = cursor.getString(cursor.getColumnIndex("_account"));
		long create_time = cursor.getLong(cursor.getColumnIndex("_create_time"));
		// _create_time holds epoch milliseconds, as Date(long) expects.
		out.createTime = new Date(create_time);
		int status = cursor.getInt(cursor.getColumnIndex("_status"));
		out.status = EMessageStatus.valueOf(status);
		
		// Column layout for images: _data0 path, _data1 name, _data10 length read as int and
		// widened to long, _data11 file status; file and fileUrl stay null.
		out.filePath = cursor.getString(cursor.getColumnIndex("_data0"));
		out.fileName = cursor.getString(cursor.getColumnIndex("_data1"));
		out.fileLength = cursor.getInt(cursor.getColumnIndex("_data10"));
		out.fileStatus = cursor.getInt(cursor.getColumnIndex("_data11"));
		return out;
	}

	@Override
	public OutImageMessageHistory loadByJSON(Context context, JSONObject data)
			throws JSONException {
		return null;
	}
}
