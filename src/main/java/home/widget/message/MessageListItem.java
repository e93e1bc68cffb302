package home.widget.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.bean.Message_History;
import common.bean.MsgAttachment;
import common.bean.ScreenUtil;
import common.bean.enums.Msg_status_enum;
import common.util.C;
import common.util.CommonUtil;

/**
 * 消息列表的一行(收、发、提示三种布局共用)：时间、文字气泡，以及图片、语音、应用等附件
 */
public class MessageListItem extends LinearLayout {

	private TextView mTime;
	private TextView mText;
	private TextView mStatus;
	private View mImage;
	private TextView mPlay;
	private AppReciveView mApp;
	private HomeDayAnnounce mDayAnnounce;

	public MessageListItem(Context context) {
		super(context);
	}

	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTime = (TextView) findViewById(R.id.message_time);
		mText = (TextView) findViewById(R.id.message_text);
		mStatus = (TextView) findViewById(R.id.message_status);
		mImage = findViewById(R.id.bubble_area_image_send_mainImageLayout);
		if (mImage == null) {
			mImage = findViewById(R.id.bubble_area_image_receive_mainImageLayout);
		}
		mPlay = (TextView) findViewById(R.id.bubble_area_operation_send_playButton);
		if (mPlay == null) {
			mPlay = (TextView) findViewById(R.id.bubble_area_operatiron_receive_playButton);
		}
		mApp = (AppReciveView) findViewById(R.id.bubble_area_app_receive_mainImageLayout);
		mDayAnnounce = (HomeDayAnnounce) findViewById(R.id.home_activity_detail_root);
	}

	private static void show(View v, boolean shown) {
		if (v != null) {
			v.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	public void bindData(Message_History item, int position) {
		MsgAttachment att = item.attachment;
		show(mTime, item.showTime != null);
		if (mTime != null) {
			mTime.setText(item.showTime);
		}
		mText.setText(item.content);
		if (mStatus != null) {
			if (Msg_status_enum.fail.getValue().equals(item.status)) {
				mStatus.setText("发送失败");
			} else if (Msg_status_enum.unsent.getValue().equals(item.status)
					|| Msg_status_enum.resent.getValue().equals(item.status)) {
				mStatus.setText("发送中");
			} else {
				mStatus.setText("");
			}
		}
		boolean image = att != null && C.MimeType.isImageType(att.mimeType);
		boolean audio = att != null && C.MimeType.isAudioType(att.mimeType);
		boolean app = att != null && C.MimeType.isAppType(att.mimeType);
		boolean day = att != null && C.MimeType.isDayAnn(att.mimeType);
		show(mImage, image);
		if (image) {
			if (mImage instanceof ImageReciveLayout) {
				((ImageReciveLayout) mImage).changeStatus(item);
			} else if (mImage instanceof android.widget.ImageView) {
				Bitmap bm = CommonUtil.scaleImageByPath(att.filePath, ScreenUtil.screenMin / 3);
				if (bm != null) {
					((android.widget.ImageView) mImage).setImageBitmap(bm);
				} else {
					((android.widget.ImageView) mImage).setImageResource(R.drawable.im_attachment_default_pic);
				}
			}
		}
		show(mPlay, audio);
		if (audio) {
			mPlay.setText("▶ " + Math.max(1, att.mediaLen / 1000) + "\"");
		}
		show(mApp, app);
		if (app) {
			mApp.bind(att);
		}
		show(mDayAnnounce, day);
		if (day) {
			mDayAnnounce.bind(att);
		}
	}
}
