/*
 * Shows a received voice message and plays it on tap. onFinishInflate looks up the child views and
 * wires their clicks. changeStatus stores the message's attachment, writes its length as mm:ss and
 * picks which children show from the attachment's status code. The play button hands that
 * attachment to the audio controller together with onPlayListener, whose callbacks rewrite the
 * time text and the prepare spinner. changeStatus must run before play does anything, and
 * setActivity before it if the controller is to get a non-null activity.
 */
package home.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.bean.Message_History;
import common.bean.MsgAttachment;
import common.ui.activity.BaseActivity;

import home.widget.BaseAudioControl;

import java.text.DecimalFormat;

/**
 * 消息页语音消息封装类
 */

public class AudioReciveView extends LinearLayout {

	//上下文
	private Context mContext;

	//加载状态
	private ImageView audioStatusIV;

	//下载进度
	private ProgressBar downloadAudioPB;

	//视图
	private View audioFailLayout;
	private View audioPlayLayout;
	private View audioPlayButton;

	//播放时长与准备进度
	private TextView audioPlayTimeTextView;
	private ProgressBar operationPrepareProgressPB;

	//当前消息的附件
	private MsgAttachment mMsgAttachment;

	/**
	 * Fetched once in the constructor from BaseAudioControl.getInstance; each play tap sets this
	 * view's listener and activity on it before starting playback.
	 */
	private BaseAudioControl mBaseAudioControl;

	/**
	 * Holds the full-length mm:ss text, rewritten by changeStatus, onEndPlay and onNewClicked.
	 */
	private String timeLeght = "";
	/**
	 * Pads each part to at least two digits; longer values keep all digits, so 100 minutes prints
	 * "100".
	 */
	public final DecimalFormat numFormat = new DecimalFormat("00");

	/**
	 * Stays null until setActivity is called, and is passed to the controller on every play tap.
	 */
	private BaseActivity activity;

	//构造函数
	public AudioReciveView(Context context) {
		// Passes null attributes so the context and controller are set up in one place.
		this(context, null);
	}

	public AudioReciveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mBaseAudioControl = BaseAudioControl.getInstance(context);
	}



	public void setActivity( BaseActivity activity){

		this.activity = activity;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		//进行初始化操作
		audioStatusIV = (ImageView) findViewById(R.id.status);
		downloadAudioPB = (ProgressBar) findViewById(R.id.download_audio_pb);
		audioFailLayout = findViewById(R.id.bubble_area_audio_receive_failLayout);
		audioPlayLayout = findViewById(R.id.bubble_area_audio_receive_playLayout);
		audioPlayButton = findViewById(R.id.bubble_area_operatiron_receive_playButton);
		audioPlayTimeTextView = (TextView) findViewById(R.id.bubble_area_operation_playTime_textView);
		operationPrepareProgressPB = (ProgressBar) findViewById(R.id.operation_prepare_progress);

		audioFailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mBaseAudioControl == null || mMsgAttachment == null) {
					return;
				}
			}
		});

		audioFailLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		audioFailLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		//播放监听器
		audioPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// mMsgAttachment is null until changeStatus has run, so a tap before that is
				// ignored.
				if (mBaseAudioControl == null || mMsgAttachment == null) {
					return;
				}

				audioStatusIV.setVisibility(View.INVISIBLE);

				// The listener and activity are set before startPlayAudio so callbacks from this
				// playback update this view's time text and spinner.
				mBaseAudioControl.setOnPlayListener(onPlayListener);
				mBaseAudioControl.setActivity(activity);
				mBaseAudioControl.startPlayAudio(mMsgAttachment);
			}
		});

		audioPlayButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false reports the long press as not handled.
				return false;
			}
		});
	}

	/**
	 * 状态改变
	 */
	public void changeStatus(Message_History mMessageItem) {
		// The message and its attachment must be non-null; the attachment is kept for the play tap
		// and for restoring the length after playback.
		this.mMsgAttachment = mMessageItem.attachment;
		int downloadStatus = mMsgAttachment.status;

		// mediaLen is truncated to whole seconds and shown as two-digit minutes and seconds.
		// 7500 gives "00:07", and 65000 gives "01:05".
		timeLeght = (numFormat.format(mMsgAttachment.mediaLen / 60000L) + ":" + numFormat.format(mMsgAttachment.mediaLen / 1000L % 60));
		audioPlayTimeTextView.setText(timeLeght);

		// Only status 5 shows the status icon, only status 6 swaps the play layout for the fail
		// layout, and status 7 and every other code get the same layout as status 4 without the
		// download spinner.
		if (downloadStatus == 4) { // 下载中

			downloadAudioPB.setVisibility(VISIBLE);
			audioPlayButton.setVisibility(VISIBLE);
			audioStatusIV.setVisibility(View.INVISIBLE);
			audioPlayTimeTextView.setVisibility(VISIBLE);
			audioFailLayout.setVisibility(View.GONE);
			audioPlayLayout.setVisibility(VISIBLE);

		} else if (downloadStatus == 5) { // 已下载

			downloadAudioPB.setVisibility(View.GONE);
			audioPlayButton.setVisibility(VISIBLE);
			audioStatusIV.setVisibility(View.VISIBLE);
			audioPlayTimeTextView.setVisibility(VISIBLE);
			audioPlayLayout.setVisibility(VISIBLE);
			audioFailLayout.setVisibility(View.GONE);

		} else if (downloadStatus == 6) { //下载失败

			downloadAudioPB.setVisibility(View.GONE);
			audioPlayButton.setVisibility(View.GONE);
			audioStatusIV.setVisibility(View.INVISIBLE);
			audioPlayTimeTextView.setVisibility(View.GONE);
			audioPlayLayout.setVisibility(View.GONE);
			audioFailLayout.setVisibility(VISIBLE);

		} else if (downloadStatus == 7) {
			downloadAudioPB.setVisibility(View.GONE);
			audioPlayButton.setVisibility(VISIBLE);
			audioStatusIV.setVisibility(View.INVISIBLE);
			audioPlayTimeTextView.setVisibility(VISIBLE);
			audioFailLayout.setVisibility(View.GONE);
			audioPlayLayout.setVisibility(VISIBLE);
		} else {
			downloadAudioPB.setVisibility(View.GONE);
			audioPlayButton.setVisibility(VISIBLE);
			audioStatusIV.setVisibility(View.INVISIBLE);
			audioPlayTimeTextView.setVisibility(VISIBLE);
			audioFailLayout.setVisibility(View.GONE);
			audioPlayLayout.setVisibility(VISIBLE);
		}
	}

	private BaseAudioControl.OnPlayListener onPlayListener = new BaseAudioControl.OnPlayListener() {

		@Override
		public void updatePlayingProgress(long curPosition) {
			// Uses a local so the field keeps the full length; 125000 shows "02:05".
			String timeLeght = ((numFormat.format(curPosition / 60000L) + ":" + numFormat.format(curPosition / 1000L % 60)));
			audioPlayTimeTextView.setText(timeLeght);
		}

		@Override
		public void onRedownload(MsgAttachment attachment) {}

		@Override
		public void onPrepared() {

			// Stays visible until onEndPlay or onNewClicked hides it.
			operationPrepareProgressPB.setVisibility(VISIBLE);
		}

		@Override
		public void onEndPlay(long duration) {

			// Puts the full length back in place of the last playback position.
			timeLeght = ((numFormat.format(mMsgAttachment.mediaLen / 60000L) + ":" + numFormat.format(mMsgAttachment.mediaLen / 1000L % 60)));
			audioPlayTimeTextView.setText(timeLeght);
			operationPrepareProgressPB.setVisibility(View.GONE);
		}

		@Override
		public void onNewClicked(long oldDuration) {

			timeLeght = ((numFormat.format(mMsgAttachment.mediaLen / 60000L) + ":" + numFormat.format(mMsgAttachment.mediaLen / 1000L % 60)));
			audioPlayTimeTextView.setText(timeLeght);
			operationPrepareProgressPB.setVisibility(View.GONE);
		}
	};
}
