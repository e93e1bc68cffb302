package home.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.bean.MsgAttachment;
import common.download.DownloadAttachment;

/**
 * 每日一训消息：标题和下载状态，tag 为下载地址
 */
public class HomeDayAnnounce extends LinearLayout {

	private TextView mName;
	private TextView mState;

	public HomeDayAnnounce(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mName = new TextView(context);
		mState = new TextView(context);
		addView(mName);
		addView(mState);
	}

	public void bind(MsgAttachment attachment) {
		mName.setText(attachment.appName);
		setTag(attachment.appAppUrl);
		mState.setText("");
	}

	public void updateOnSuccess(HomeDayAnnounce view, DownloadAttachment attach) {
		view.mState.setText("下载完成");
	}

	public void updateOnFailed(HomeDayAnnounce view, DownloadAttachment attach) {
		view.mState.setText("下载失败");
	}

	public void updateOnDownloading(HomeDayAnnounce view, DownloadAttachment attach) {
		view.mState.setText("下载中 " + attach.progress + "%");
	}

	public void updateOnDownloadEnd(HomeDayAnnounce view, DownloadAttachment attach) {
		view.mState.setText("");
	}
}
