/*
 * Coordinates voice-message playback so only one message plays at a time. A caller registers its
 * OnPlayListener and then calls startPlayAudio, which stops any current PlayingAudio and starts a
 * new one for the message file. Playback callbacks return through the inner mOnPlayListener
 * adapter, which forwards each one to whichever listener is current when it fires. The previous
 * and current listeners together decide whether a click switches to another message or toggles the
 * same one off.
 */
package com.android.zjtelecom.lenjoy.ui.widget;

import android.content.Context;

import com.android.zjtelecom.lenjoy.ui.list.AudoMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;

import common.util.CommonUtil;
import common.util.Util;

/**
 * 播放音频流程控制类
 * 
 * @ClassName: BaseAudioControl
 * 
 */
public class BaseAudioControl {

	/*
	 * 播放控制
	 */
	private static BaseAudioControl mBaseAudioControl = null;

	private Context mContext;

	private long duration = 0;

	/*
	 * 监听器
	 */
	private OnPlayListener mListener, mOldListener;

	/*
	 * 播放
	 */
	private PlayingAudio mPlayingAudio;

	private BaseAudioControl(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获取单例对象
	 * 
	 * @param context
	 * @return BaseAudioControl
	 */
	public static BaseAudioControl getInstance(Context context) {
		if (mBaseAudioControl == null) {
			// The first context passed is kept for the life of the singleton; contexts given on
			// later calls are ignored.
			mBaseAudioControl = new BaseAudioControl(context);
		}

		return mBaseAudioControl;
	}

	/**
	 * 设置监听器
	 * 
	 * @param mOnPlayListener
	 */
	public void setOnPlayListener(OnPlayListener mOnPlayListener) {

		// Keeping the previous listener lets startPlayAudio tell whether the same item was clicked
		// twice, so this must be called before each startPlayAudio.
		mOldListener = mListener;

		mListener = mOnPlayListener;
	}

	public long getDuration() {
		return duration;
	}

	public boolean isPlaying() {
		return mPlayingAudio != null;
	}

	/**
	 * 播放音频
	 * 
	 * @param voiceMessage
	 */
	public void startPlayAudio(AudoMessageHistory voiceMessage) {

		if (Util.isNotEmpty(voiceMessage.filePath)) {

			// 首先判断当前是否正在播放
			boolean isPlayingData = mPlayingAudio != null;

			// Example: A plays and then B is clicked, so old is A and new is B. A hears
			// onNewClicked with A's duration, A's player stops and B starts. Clicking A twice
			// makes old and new both A, so playback stops and nothing restarts.
			if (mOldListener != null)// 通知前者消息已切换，按未播放情况处理
				mOldListener.onNewClicked(duration);

			if (isPlayingData) { // 结束当前播放的

				// stopPlay fires onInterrupt back through the adapter, which already nulls
				// mPlayingAudio and calls onEndPlay on the current listener.
				stopAudio(); // 结束此处的播放流程
				mPlayingAudio = null;

				if (mOldListener == mListener) {// 恰好点击的是同一个则不做操作
					return;
				}
			}

			mPlayingAudio = new PlayingAudio(mContext);
			mPlayingAudio.setDataSource(voiceMessage.filePath);
			// The adapter is bound rather than the caller's listener, so callbacks reach the
			// listener that is current when they fire.
			mPlayingAudio.setOnPlayListener(mOnPlayListener);
			mPlayingAudio.startPlay();// 之后在prepare阶段和播放过程中还会有回调
			// This duration is what onNewClicked and onEndPlay later report for this message.
			duration = voiceMessage.soundLen;
		} else {
			CommonUtil.showToast(mContext, "对不起，找不到您要播放的音频文件");
		}

	}

	// 判断是否正在播放
	public boolean isPlayingAudio() {

		return mPlayingAudio != null;

	}

	// 停止播放
	public void stopAudio() {
		if (mPlayingAudio != null) {
			mPlayingAudio.stopPlay();
		}
	}

	/**
	 * 播放监听器
	 * 
	 * @ClassName: OnPlayListener
	 * 
	 */
	public static interface OnPlayListener {

		/**
		 * 消息已经切换
		 * 
		 * @param lastDuration
		 */
		public void onNewClicked(long lastDuration);

		/**
		 * 已经连接上
		 */
		public void onPrepared();

		/**
		 * 正在播放
		 * 
		 * @param cur
		 */
		public void updatePlayingProgress(long cur);

		/**
		 * 直接结束调用
		 * 
		 * @param duration
		 */
		public void onEndPlay(long duration);

		/**
		 * 重新下载
		 * 
		 * @param model
		 */
		public void onRedownload(MessageHistory model);
	}

	/*
	 * 播放监听器
	 */
	private PlayingAudio.OnPlayListener mOnPlayListener = new PlayingAudio.OnPlayListener() {
		@Override
		public void onPrepared() {

			if (mListener != null)
				mListener.onPrepared();
		}

		@Override
		public void onPlaying(long curPosition) {

			if (mListener != null)
				mListener.updatePlayingProgress(curPosition);
		}

		@Override
		public void onInterrupt() {

			// Every end path clears the player first, so isPlaying is already false when listeners
			// hear onEndPlay.
			mPlayingAudio = null;

			if (mListener != null) {// 直接结束调用
				mListener.onEndPlay(duration);
			}

		}

		@Override
		public void onError(String error) {

			mPlayingAudio = null;
			CommonUtil.showToast(mContext, error);

			if (mListener != null) {// 直接结束调用
				mListener.onEndPlay(duration);
			}

		}

		@Override
		public void onCompletion() {// 正常播放结束

			mPlayingAudio = null;
			if (mListener != null) {
				mListener.onEndPlay(duration);
			}
		}
	};

}
