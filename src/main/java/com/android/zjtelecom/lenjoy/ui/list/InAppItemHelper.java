/*
 * Shows in-app app-recommendation messages as list rows and drives each row's Download, Install
 * and Cancel controls against the shared DownloadManager. Messages come either from a database
 * cursor or from pushed JSON. createHolder looks up the views once and takes the DownloadManager;
 * each bindData then calls changeStatus. changeStatus picks the row's state from the
 * DownloadManager.downloadMap entry for the suffixed app URL, or, when there is no such entry,
 * from whether the APK file already exists. The static update methods let download reporting code
 * move a bound holder between the progress, failure and install states.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadType;
import common.system.LenjoyIntentMgr;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppItemHelper extends ItemHelper<InAppMessageHistory> {

	/**
	 * Holds the row's views so they are found once in createHolder. Every bind rewrites their
	 * visibility, text and listeners, because one holder may be bound to different messages.
	 */
	public class ViewHolder extends ItemHelper<InAppMessageHistory>.IViewHolder {
		public AsyncImageView appIcon;
		public TextView appContent;
		public TextView appTitle;
		public LinearLayout appDownload;
		public RelativeLayout appDownloading;
		public TextView downloadDownload;
		public TextView downloadCancel;
		public ProgressBar downloadProgess;
		public TextView downloadFailed;
		public LinearLayout appLayout;
		/**
		 * The suffixed download URL last bound to this row. The same string is the downloadMap key
		 * and the url of every attachment passed to download or cancel.
		 */
		public String appUrl;
		/**
		 * Set from DownloadManager.getInstance in createHolder; the Download and Cancel handlers
		 * queue and stop downloads through it.
		 */
		DownloadManager downloadMgr;
	}

	/**
	 * The row's tag must be this helper's ViewHolder and the context must be a BaseActivity, or
	 * the casts here throw ClassCastException.
	 */
	@Override
	public void bindData(Context context, InAppMessageHistory message, View holder) {
		super.bindData(context, message, holder);
		ViewHolder viewHolder = (ViewHolder) holder.getTag();
		changeStatus((BaseActivity) context, message, viewHolder);
	}

	/**
	 * Fills the text, chooses which controls are visible and re-attaches all listeners. The
	 * listeners capture this message, its URL and its path, so a reused holder never acts on a
	 * previous message.
	 */
	private void changeStatus(final BaseActivity context, final InAppMessageHistory message, final ViewHolder viewHolder) {

		// The suffix is added here once and the result is used for the lookup, the download and
		// the cancel, so all three use the same key.
		final String appurl = message.appUrl + LenjoyUtil.getAppUrlSuffix(context);
		viewHolder.appTitle.setText(context.getString(R.string.home_app_title_head)+ message.appName);
		viewHolder.appContent.setText(message.appDescription);
		viewHolder.appUrl = appurl;
		// The target path depends only on the app name. Two messages naming the same app therefore
		// share one file and both offer Install once it exists.
		final String path = CommonUtil.getWritePath(apkFileName(message.appName));
		// Status 0 or 1 shows the progress panel at the stored progress instead of the Download
		// button.
		DownloadAttachment attach = DownloadManager.downloadMap.get(appurl);
		if (attach != null && (attach.status == 0
				|| attach.status == 1)) {
			viewHolder.appDownload.setVisibility(View.GONE);
			viewHolder.appDownloading.setVisibility(View.VISIBLE);
			viewHolder.downloadFailed.setVisibility(View.GONE);
			viewHolder.downloadProgess.setProgress(attach.progress);
		} else if (attach != null && attach.status == 3) {
			viewHolder.appDownload.setVisibility(View.GONE);
			viewHolder.appDownloading.setVisibility(View.VISIBLE);
			viewHolder.downloadFailed.setVisibility(View.VISIBLE);
			viewHolder.downloadProgess.setProgress(attach.progress);
		} else {
			File file = new File(path);
			if (file.exists()) {
				viewHolder.appDownload.setVisibility(View.VISIBLE);
				viewHolder.downloadDownload.setText(R.string.common_button_install);
				viewHolder.appDownloading.setVisibility(View.GONE);
				viewHolder.downloadFailed.setVisibility(View.GONE);
				viewHolder.downloadProgess.setProgress(0);
			} else {
				viewHolder.appDownload.setVisibility(View.VISIBLE);
				viewHolder.downloadDownload.setText(R.string.common_button_download);
				viewHolder.appDownloading.setVisibility(View.GONE);
				viewHolder.downloadFailed.setVisibility(View.GONE);
				viewHolder.downloadProgess.setProgress(0);
			}
		}
		viewHolder.appDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The file is checked again at click time because it may have been written or
				// removed since the row was bound.
				File file = new File(path);
				if (file.exists()) {
					LenjoyUtil.installApk(context, path);
				} else {
					// The attachment is queued only inside onConnected, so nothing on the row
					// changes until CommonNetMgr reports a connection.
					CommonNetMgr netMgr = CommonNetMgr.getInstance(
							context);
					netMgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							viewHolder.appDownload.setVisibility(View.GONE);
							viewHolder.appDownloading
									.setVisibility(View.VISIBLE);
							viewHolder.downloadFailed.setVisibility(View.GONE);
							viewHolder.downloadProgess.setProgress(0);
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
		viewHolder.downloadCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The row is reset to the Download state before cancelling. The cancel request
				// holds only url and type, so those two fields identify the download to stop.
				viewHolder.appDownload.setVisibility(View.VISIBLE);
				viewHolder.appDownloading.setVisibility(View.GONE);
				viewHolder.downloadFailed.setVisibility(View.GONE);
				viewHolder.downloadProgess.setProgress(0);
				DownloadAttachment attach = new DownloadAttachment();
				attach.url = appurl;
				attach.type = DownloadType.IMAPP;
				viewHolder.downloadMgr.cancel(attach);
			}
		});
		viewHolder.appLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the app detail screen from the app ID and web page URL, passing -1, -1 and
				// the IMAPP type value.
				Intent intent = LenjoyIntentMgr.getAppDetial(context, message.appID,
						message.webUrl, -1, -1, DownloadType.IMAPP.getValue());
				context.startActivity(intent);
			}
		});
		// Returning false leaves the long press unconsumed.
		viewHolder.appLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		// The default icon replaces whatever this row showed before, and then the message's icon
		// URI is applied.
		viewHolder.appIcon.setImageResource(R.drawable.common_app_default_icon);
		viewHolder.appIcon.setImageURI(Uri.parse(message.iconUrl));
	}

	/**
	 * Builds the APK file name from the app name and turns slashes and the platform separator into
	 * underscores, so "Foo/Bar" becomes "Foo_Bar.apk" in the write directory.
	 */
	private static String apkFileName(String appName) {
		return (appName + ".apk").replace('/', '_').replace(File.separatorChar, '_');
	}

	@Override
	public ItemHelper<InAppMessageHistory>.IViewHolder createHolder(View holder) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.appIcon = (AsyncImageView) holder.findViewById(R.id.bubble_area_image_receive_received_image);
		// The icon view is given the shared file and memory image caches.
		viewHolder.appIcon.setFileCache(ImageFileCache.getInstance());
		viewHolder.appIcon.setMemoryCache(ImageMemoryCache.getInstance());
		viewHolder.appContent = (TextView) holder.findViewById(R.id.bubble_area_app_receive_content);
		viewHolder.appTitle = (TextView) holder.findViewById(R.id.bubble_area_app_receive_appname);
		viewHolder.appDownload = (LinearLayout) holder.findViewById(R.id.bubble_area_app_receive_download);
		viewHolder.appLayout = (LinearLayout) holder.findViewById(R.id.bubble_area_app_receive_mainImageLayout);
		viewHolder.appDownloading = (RelativeLayout) holder.findViewById(R.id.bubble_area_app_receive_downloading);
		viewHolder.downloadDownload = (TextView) holder.findViewById(R.id.bubble_area_app_receive_install);
		viewHolder.downloadCancel = (TextView) holder.findViewById(R.id.home_download_cancel);
		viewHolder.downloadProgess = (ProgressBar) holder.findViewById(R.id.home_download_progress);
		viewHolder.downloadFailed = (TextView) holder.findViewById(R.id.home_download_failed);
		viewHolder.downloadMgr = DownloadManager.getInstance(holder.getContext());

		return viewHolder;
	}

	/**
	 * Reads a stored message. The app fields come from the generic _data0 to _data7 columns in the
	 * order listed, so changing that order changes which column feeds each field.
	 */
	@Override
	public InAppMessageHistory loadByCursor(Cursor cur) {
		InAppMessageHistory message = new InAppMessageHistory();
		message.id = cur.getInt(cur.getColumnIndex("_id"));
		message.createTime = new Date(
				cur.getLong(cur.getColumnIndex("_create_time")));
		message.account = cur.getString(cur.getColumnIndex("_account"));
		message.status = EMessageStatus.valueOf(cur.getInt(cur.getColumnIndex("_status")));
		message.appID = cur.getString(cur.getColumnIndex("_data0"));
		message.appName = cur.getString(cur.getColumnIndex("_data1"));
		message.appSize = cur.getString(cur.getColumnIndex("_data2"));
		message.iconName = cur.getString(cur.getColumnIndex("_data3"));
		message.iconUrl = cur.getString(cur.getColumnIndex("_data4"));
		message.appDescription = cur.getString(cur.getColumnIndex("_data5"));
		message.appUrl = cur.getString(cur.getColumnIndex("_data6"));
		message.webUrl = cur.getString(cur.getColumnIndex("_data7"));
		return message;
	}

	/**
	 * Builds an unread message for the current account from pushed JSON. time and every content
	 * field except webUrl are required; getString or getLong throws JSONException when one is
	 * absent. webUrl defaults to an empty string.
	 */
	@Override
	public InAppMessageHistory loadByJSON(Context context, JSONObject body)
			throws JSONException {
		InAppMessageHistory message = new InAppMessageHistory();
		message.createTime = new Date(body.getLong("time"));
		message.account = Global.mAccount;
		message.status = EMessageStatus.unreaded;
		JSONObject content = body.getJSONObject("content");
		message.appName = content.getString("appName");
		message.appSize = content.getString("appSize");
		message.iconName = content.getString("iconName");
		message.iconUrl = content.getString("iconUrl");
		message.appDescription = content.getString("appDescription");
		message.appUrl = content.getString("appUrl");
		message.webUrl = content.optString("webUrl", "");
		try {
			int start = message.webUrl.lastIndexOf("/");// 最后一个/的下标
			int end = message.webUrl.indexOf("?");// 第一个?的下标
			String appID = message.webUrl.substring(start + 1, end); 
			message.appID = appID ;
		} catch (Exception e) {
			message.appID = "0";
		}
		return message;
	}

	/**
	 * Puts the row in the Install state: the button is shown labelled Install, the progress panel
	 * is hidden and progress is zeroed, as in changeStatus when the file exists.
	 */
	public static void updateOnSuccess(ViewHolder holder, DownloadAttachment attach) {

		holder.appDownload.setVisibility(View.VISIBLE);
		holder.downloadDownload.setText(R.string.common_button_install);
		holder.appDownloading.setVisibility(View.GONE);
		holder.downloadProgess.setProgress(0);
	}

	/**
	 * Only reveals the failure label, leaving the progress panel and its value as they are, as in
	 * the status 3 branch.
	 */
	public static void updateOnFailed(ViewHolder holder, DownloadAttachment attach) {

		holder.downloadFailed.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the attachment's current progress and shows the progress panel instead of the
	 * button, hiding the failure label.
	 */
	public static void updateOnDownloading(ViewHolder holder, DownloadAttachment attach) {

		holder.downloadProgess.setProgress(attach.progress);
		holder.appDownload.setVisibility(View.GONE);
		holder.appDownloading.setVisibility(View.VISIBLE);
		holder.downloadFailed.setVisibility(View.GONE);
	}

	/**
	 * Returns the row to the button and zeroes progress, without changing the button text or the
	 * failure label.
	 */
	public static void updateOnDownloadEnd(ViewHolder holder, DownloadAttachment attach) {

		holder.appDownload.setVisibility(View.VISIBLE);
		holder.appDownloading.setVisibility(View.GONE);
		holder.downloadProgess.setProgress(0);
	}

}
