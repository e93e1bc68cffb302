/*
 * Shows daily announcement messages as list rows, each with a dated picture, text, app rating,
 * size and a Download, Install or Cancel control. Messages come either from a database cursor or
 * from pushed JSON with upper-case keys. createHolder looks up the views and takes the
 * DownloadManager; bindData then calls changeStatus. changeStatus fills the row and picks its
 * state from the downloadMap entry for the suffixed app URL, or, when there is none, from whether
 * the APK file exists. The static update methods let download reporting code switch a bound holder
 * between progress, failure, install and idle states.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadType;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InDayAnnounceItemHelper extends ItemHelper<InDayAnnounceHistory> {
	/**
	 * Holds the row's views, found once in createHolder. Each bind rewrites them, because one
	 * holder may be bound to different messages.
	 */
	public class ViewHolder extends ItemHelper<InDayAnnounceHistory>.IViewHolder {
		AsyncImageView iv_activity_image;
		TextView tv_date;
		TextView tv_appName;
		TextView tv_text;
		RatingBar rb_rating;
		ProgressBar pbProgress;
		TextView	tv_size;
		LinearLayout layoutDownload;
		LinearLayout layoutCancel;
		TextView txtDownload;
		AsyncImageView iv_appICO;
		/**
		 * The suffixed download URL last bound to this row. It is both the downloadMap key and the
		 * url of every attachment sent to download or cancel.
		 */
		public String appUrl;
		DownloadManager downloadMgr;
		
	}
	/**
	 * The row's tag must be this helper's ViewHolder and the context must be a BaseActivity, or
	 * the casts throw ClassCastException.
	 */
	@Override
	public void bindData(Context context, InDayAnnounceHistory message,
			View holder) {
		super.bindData(context, message, holder);
		ViewHolder viewHolder = (ViewHolder) holder.getTag();
		changeStatus((BaseActivity) context, message, viewHolder);
	}
	@Override
	public ItemHelper<InDayAnnounceHistory>.IViewHolder createHolder(View holder) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_activity_image = (AsyncImageView) holder.findViewById(R.id.iv_daily_choice_activity_image);
		viewHolder.tv_date =(TextView) holder.findViewById(R.id.tv_daily_choice_date);
		viewHolder.tv_appName = (TextView) holder.findViewById(R.id.lv_item_download_app_name);
		viewHolder.tv_text = (TextView)  holder.findViewById(R.id.tv_daily_choice_text);
		viewHolder.rb_rating =(RatingBar)  holder.findViewById(R.id.lv_item_download_app_recommendation);
		// Setting the rating bar as an indicator makes it display-only, so touches cannot change
		// the stars.
		viewHolder.rb_rating.setIsIndicator(true);
		viewHolder.pbProgress = (ProgressBar) holder.findViewById(R.id.download_item_pro);
		viewHolder.tv_size = (TextView) holder.findViewById(R.id.lv_item_download_app_size);
		viewHolder.iv_appICO = (AsyncImageView) holder.findViewById(R.id.lv_item_download_app_ico);
		viewHolder.layoutDownload = (LinearLayout) holder.findViewById(R.id.lv_item_download_app_download_download);
		viewHolder.layoutCancel = (LinearLayout) holder.findViewById(R.id.lv_item_download_app_download_cancel);
		viewHolder.txtDownload = (TextView) holder.findViewById(R.id.txt_item_app_download_download);
		// Both image views share the same memory and file cache instances.
		viewHolder.iv_activity_image.setMemoryCache(ImageMemoryCache.getInstance());
		viewHolder.iv_activity_image.setFileCache(ImageFileCache.getInstance());
		viewHolder.iv_appICO.setMemoryCache(ImageMemoryCache.getInstance());
		viewHolder.iv_appICO.setFileCache(ImageFileCache.getInstance());
		viewHolder.downloadMgr = DownloadManager.getInstance(holder.getContext());
		return viewHolder;
	}

	/**
	 * Reads a stored announcement. Text fields come from _data0 to _data8 in the order listed, and
	 * the size comes from _data10 as a long.
	 */
	@Override
	public InDayAnnounceHistory loadByCursor(Cursor c) {
		InDayAnnounceHistory message = new InDayAnnounceHistory();
		message.id = c.getInt(c.getColumnIndex("_id"));
		message.account = c.getString(c.getColumnIndex("_account"));
		message.createTime = new Date(c.getLong(c.getColumnIndex("_create_time")));
		message.intro  = c.getString(c.getColumnIndex("_data0"));
		message.content  = c.getString(c.getColumnIndex("_data1"));
		message.iconUrl  = c.getString(c.getColumnIndex("_data2"));
		message.imgUrl  = c.getString(c.getColumnIndex("_data3"));
		message.appUrl  = c.getString(c.getColumnIndex("_data4"));
		message.appStar  = c.getString(c.getColumnIndex("_data5"));
		message.appName  = c.getString(c.getColumnIndex("_data6"));
		message.appID  = c.getString(c.getColumnIndex("_data7"));
		message.ott	= c.getString(c.getColumnIndex("_data8"));
		message.appSize  = c.getLong(c.getColumnIndex("_data10"));
		return message;
	}

	/**
	 * Builds an unread announcement for the current account from top-level JSON keys. APPSIZE must
	 * be a number, and every key except APPID is required; a missing one throws JSONException.
	 * APPID defaults to "-1".
	 */
	@Override
	public InDayAnnounceHistory loadByJSON(Context context, JSONObject json)
			throws JSONException {
		InDayAnnounceHistory message = new InDayAnnounceHistory();
		message.account = Global.mAccount;
		message.appSize  = json.getLong("APPSIZE");
		message.intro  = json.getString("INTRO");
		message.content  = json.getString("CONTENT");
		message.iconUrl  = json.getString("APPICO");
		message.imgUrl  = json.getString("IMGSRC");
		message.appUrl  = json.getString("APPDOWNURL");
		message.appStar  = json.getString("APPSTAR");
		message.appName  = json.getString("APPNAME");
		message.appID  = json.optString("APPID", "-1");
		message.ott	= json.getString("OTT");
		message.status = EMessageStatus.unreaded;
		return message;
	}

	/**
	 * Builds the APK file name from the app name and turns slashes and the platform separator into
	 * underscores, so "Foo/Bar" becomes "Foo_Bar.apk".
	 */
	private static String apkFileName(String appName) {
		return (appName + ".apk").replace('/', '_').replace(File.separatorChar, '_');
	}

	/**
	 * Fills the row, chooses its state and re-attaches the click listeners. The listeners capture
	 * this message, its URL and its path, so a reused holder never acts on an earlier message.
	 */
	private void changeStatus(final BaseActivity context,
			final InDayAnnounceHistory message, final ViewHolder viewHolder) {
		Date date = message.createTime; 
		// Formats as a two-digit month and day, each followed by its Chinese unit, so 5 March
		// becomes "03月05日".
		SimpleDateFormat	sdf = new SimpleDateFormat("MM月dd日") ;
		
		// The suffix is added once here, and the lookup, the download and the cancel all use this
		// one string, so they share a key.
		final String appurl = message.appUrl + LenjoyUtil.getAppUrlSuffix(context);
		viewHolder.appUrl = appurl;
		// Both images are set to the default picture first, replacing the previous message's
		// pictures, and then their URIs are applied.
		viewHolder.iv_activity_image.setImageResource(R.drawable.im_attachment_default_pic);
		viewHolder.iv_activity_image.setImageURI(Uri.parse(message.imgUrl));
		viewHolder.iv_appICO.setImageResource(R.drawable.im_attachment_default_pic);
		viewHolder.iv_appICO.setImageURI(Uri.parse(message.iconUrl));
		viewHolder.tv_date.setText(sdf.format(date));
		viewHolder.tv_text.setText(message.content);
		// appStar must be an integer string, so "4" shows four stars; any other text makes
		// parseInt throw NumberFormatException.
		viewHolder.rb_rating.setRating(Integer.parseInt(message.appStar));
		// The size is shown with an "M" appended, so 12 is shown as "12M".
		viewHolder.tv_size.setText(message.appSize + "M");
		// The target path depends only on the app name, so announcements for the same app share
		// one file.
		final String path = CommonUtil.getWritePath(apkFileName(message.appName));
		DownloadAttachment attach = DownloadManager.downloadMap.get(appurl);
		// Status 0 or 1 shows the progress bar and Cancel in place of the rating, size and
		// Download control, with the name in black.
		if (attach != null && (attach.status == 0
				|| attach.status == 1)) {
			viewHolder.tv_appName.setTextColor(0xFF000000);
			viewHolder.tv_appName.setText(message.appName);
			viewHolder.pbProgress.setVisibility(View.VISIBLE);
			viewHolder.pbProgress.setProgress(attach.progress);
			viewHolder.rb_rating.setVisibility(View.GONE);
			viewHolder.tv_size.setVisibility(View.GONE);
			viewHolder.layoutDownload.setVisibility(View.GONE);
			viewHolder.layoutCancel.setVisibility(View.VISIBLE);
		} else if (attach != null && attach.status == 3) {
			viewHolder.tv_appName.setTextColor(0xFFFF0000);
			viewHolder.tv_appName.setText(R.string.play_flow_fail);
			viewHolder.pbProgress.setVisibility(View.VISIBLE);
			viewHolder.pbProgress.setProgress(attach.progress);
			viewHolder.rb_rating.setVisibility(View.GONE);
			viewHolder.tv_size.setVisibility(View.GONE);
			viewHolder.layoutDownload.setVisibility(View.GONE);
			viewHolder.layoutCancel.setVisibility(View.VISIBLE);
		} else {
			File file = new File(path);
			if (file.exists()) {
				viewHolder.tv_appName.setTextColor(0xFF000000);
				viewHolder.tv_appName.setText(message.appName);
				viewHolder.txtDownload.setText(R.string.common_button_install);
				viewHolder.pbProgress.setVisibility(View.GONE);
				viewHolder.pbProgress.setProgress(0);
				viewHolder.rb_rating.setVisibility(View.VISIBLE);
				viewHolder.tv_size.setVisibility(View.VISIBLE);
				viewHolder.layoutDownload.setVisibility(View.VISIBLE);
				viewHolder.layoutCancel.setVisibility(View.GONE);
			} else {
				viewHolder.tv_appName.setTextColor(0xFF000000);
				viewHolder.tv_appName.setText(message.appName);
				viewHolder.txtDownload.setText(R.string.common_button_download);
				viewHolder.pbProgress.setVisibility(View.GONE);
				viewHolder.pbProgress.setProgress(0);
				viewHolder.rb_rating.setVisibility(View.VISIBLE);
				viewHolder.tv_size.setVisibility(View.VISIBLE);
				viewHolder.layoutDownload.setVisibility(View.VISIBLE);
				viewHolder.layoutCancel.setVisibility(View.GONE);
			}
		}
		viewHolder.layoutDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The file is checked again at click time, because it may have been written or
				// removed since the row was bound.
				File file = new File(path);
				if (file.exists()) {
					LenjoyUtil.installApk(context, path);
				} else {
					CommonNetMgr netMgr = CommonNetMgr.getInstance(
							context);
					// The row switches to progress and the attachment is queued only inside
					// onConnected, after CommonNetMgr reports a connection.
					netMgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							viewHolder.tv_appName.setTextColor(0xFF000000);
							viewHolder.tv_appName.setText(message.appName);
							viewHolder.pbProgress.setVisibility(View.VISIBLE);
							viewHolder.pbProgress.setProgress(0);
							viewHolder.rb_rating.setVisibility(View.GONE);
							viewHolder.tv_size.setVisibility(View.GONE);
							viewHolder.layoutDownload.setVisibility(View.GONE);
							viewHolder.layoutCancel.setVisibility(View.VISIBLE);
							// The attachment carries the suffixed URL, the target path, the name
							// and the icon. Its IMAPP type matches the type sent on cancel.
							DownloadAttachment attach = new DownloadAttachment();
							attach.fatherIndex = -1;
							attach.childIndex = -1;
							attach.url = appurl;
							attach.type = DownloadType.IMAPP;
							attach.path = path;
							attach.appName = message.appName;
							attach.icon = message.iconUrl;
							viewHolder.downloadMgr.download(attach);
						}
					});
				}

			}
		});
		viewHolder.layoutCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The row is reset to its idle look before cancelling. The cancel request holds
				// only url and type, which identify the download to stop.
				viewHolder.tv_appName.setTextColor(0xFF000000);
				viewHolder.tv_appName.setText(message.appName);
				viewHolder.pbProgress.setVisibility(View.GONE);
				viewHolder.pbProgress.setProgress(0);
				viewHolder.rb_rating.setVisibility(View.VISIBLE);
				viewHolder.tv_size.setVisibility(View.VISIBLE);
				viewHolder.layoutDownload.setVisibility(View.VISIBLE);
				viewHolder.layoutCancel.setVisibility(View.GONE);
				DownloadAttachment attach = new DownloadAttachment();
				attach.url = appurl;
				attach.type = DownloadType.IMAPP;
				viewHolder.downloadMgr.cancel(attach);
			}
		});
	}
	/**
	 * Puts the row in the Install state with rating and size shown again. It leaves the name text
	 * and colour as they are.
	 */
	public static void updateOnSuccess(ViewHolder holder, DownloadAttachment attach) {
		holder.pbProgress.setVisibility(View.GONE);
		holder.pbProgress.setProgress(0);
		holder.rb_rating.setVisibility(View.VISIBLE);
		holder.tv_size.setVisibility(View.VISIBLE);
		holder.layoutDownload.setVisibility(View.VISIBLE);
		holder.txtDownload.setText(R.string.common_button_install);
		holder.layoutCancel.setVisibility(View.GONE);
	}

	/**
	 * Only replaces the name with the red failure text, leaving the progress bar and Cancel
	 * control visible.
	 */
	public static void updateOnFailed(ViewHolder holder, DownloadAttachment attach) {
		holder.tv_appName.setTextColor(0xFFFF0000);
		holder.tv_appName.setText(R.string.play_flow_fail);
	}

	/**
	 * Applies the attachment's current progress and shows the bar and Cancel in place of the
	 * rating, size and Download control.
	 */
	public static void updateOnDownloading(ViewHolder holder, DownloadAttachment attach) {
		holder.pbProgress.setVisibility(View.VISIBLE);
		holder.pbProgress.setProgress(attach.progress);
		holder.rb_rating.setVisibility(View.GONE);
		holder.tv_size.setVisibility(View.GONE);
		holder.layoutDownload.setVisibility(View.GONE);
		holder.layoutCancel.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the row to its idle layout and zeroes progress, without changing the button label or
	 * the name text.
	 */
	public static void updateOnDownloadEnd(ViewHolder holder, DownloadAttachment attach) {
		holder.pbProgress.setVisibility(View.GONE);
		holder.pbProgress.setProgress(0);
		holder.rb_rating.setVisibility(View.VISIBLE);
		holder.tv_size.setVisibility(View.VISIBLE);
		holder.layoutDownload.setVisibility(View.VISIBLE);
		holder.layoutCancel.setVisibility(View.GONE);
	}
}
