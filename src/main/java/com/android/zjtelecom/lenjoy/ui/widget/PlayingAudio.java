/*
 * Plays one audio source with a fresh MediaPlayer for each startPlay and reports progress and
 * outcome through OnPlayListener. The data source and listener must be set before startPlay, and
 * an AssetFileDescriptor takes precedence over a file name. Once the player is prepared, a Handler
 * message reports the current position every mIntervalTime milliseconds and re-posts itself until
 * endPlay removes it. Playback ends with onCompletion, onError or onInterrupt.
 */
package com.android.zjtelecom.lenjoy.ui.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.android.zjtelecom.lenjoy.R;

/**
 * 用于播放音频
 * 
 * @ClassName: PlayingAudio
 * 
 */
public class PlayingAudio {

	/**
	 * 内部定时回报播放进度的消息
	 */
	private final static int WHAT_COUNT_PLAY = 0;

	/**
	 * 每500毫秒回报一次进度
	 */
	private long mIntervalTime = 500;

	/** 对外开放的监听器 */
	private OnPlayListener mListener;

	private MediaPlayer mPlayer;

	private Context mContext;

	/**
	 * 音频播放的文件
	 */
	private String mFileName;
	/**
	 * 和android自带文件的不同
	 */
	private AssetFileDescriptor mAssertFileDescriptor;

	public PlayingAudio(Context context) {

		this.mContext = context;

	}

	/**
	 * 内部使用handler 时时传递当前时间
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case WHAT_COUNT_PLAY:

				if (mListener != null) {
					// The position is in milliseconds from MediaPlayer. The tick re-posts itself
					// unconditionally, so only endPlay stops the chain.
					mListener.onPlaying(mPlayer.getCurrentPosition());
				}

				this.sendEmptyMessageDelayed(WHAT_COUNT_PLAY, mIntervalTime);
				break;

			}
		};
	};

	/**
	 * 结束播放
	 * 
	 */
	private void endPlay() {

		if (mPlayer != null) {
			try {
				// stop throws IllegalStateException when the player never started, for example
				// after a failed prepare; catching it lets release still run.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.release();
			// With the player nulled, repeat calls to endPlay and stopPlay do nothing and the
			// getters return 0.
			mPlayer = null;

			// 释放handler
			mHandler.removeMessages(WHAT_COUNT_PLAY);

		}
	}

	/**
	 * 播放的文件-don't set assetFileDescriptor
	 * 
	 * @param fileName
	 */
	public void setDataSource(String fileName) {

		this.mFileName = fileName;
	}

	/**
	 * @param assetFileDescriptor
	 *            播放的文件-don't set fileName
	 */
	public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
		this.mAssertFileDescriptor = assetFileDescriptor;
	}

	/**
	 * 注册监听器
	 * 
	 * @param mListener
	 */
	public void setOnPlayListener(OnPlayListener mListener) {

		this.mListener = mListener;
	}

	/**
	 * 改变监听器的触发间隔， 默认为500毫秒
	 * 
	 * @param intervalTime
	 */
	public void setIntervalTime(long intervalTime) {

		this.mIntervalTime = intervalTime;
	}

	/**
	 * 开始播放
	 */
	public void startPlay() {

		// 停止上次的播放动作
		endPlay();

		mPlayer = new MediaPlayer();
		mPlayer.setLooping(false);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// Progress ticks start only after preparation.
				mHandler.sendEmptyMessage(WHAT_COUNT_PLAY); // 开始计时

				if (mListener != null)
					mListener.onPrepared();
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// The player is already released when the listener hears onCompletion.
				endPlay();
				if (mListener != null)
					mListener.onCompletion();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				endPlay();
				if (mListener != null)

					mListener
							.onError(mContext
									.getString(com.android.zjtelecom.lenjoy.R.string.home_play_error));

				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});

		try {

			// When both sources are set, the asset descriptor wins, and its offset and length
			// select the slice of the file to play.
			if (mAssertFileDescriptor != null) {

				mPlayer.setDataSource(
						mAssertFileDescriptor.getFileDescriptor(),
						mAssertFileDescriptor.getStartOffset(),
						mAssertFileDescriptor.getLength());
			} else if (mFileName != null) {

				mPlayer.setDataSource(mFileName);
			} else {

				if (mListener != null) {
					mListener
							.onError(mContext
									.getString(com.android.zjtelecom.lenjoy.R.string.home_play_error));
				}
				// With no source, the listener gets onError and prepare is never attempted.
				return;
			}

			mPlayer.prepare();
			mPlayer.start();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while setting the source, preparing or starting releases the player and
			// reports the same error string as the error listener.
			endPlay();
			if (mListener != null)
				mListener
						.onError(mContext
								.getString(com.android.zjtelecom.lenjoy.R.string.home_play_error));
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		// With no active player, nothing is sent. onInterrupt marks a stop requested by the
		// caller, as distinct from completion or error.
		if (mPlayer != null) {
			endPlay();
			if (mListener != null) {// 正常中断
				mListener.onInterrupt();
			}
		}
	}

	/**
	 * 获取总长度
	 * 
	 */
	public long getDuration() {
		// Both getters return 0 when there is no player.
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}

	/**
	 * 获取现在长度
	 * 
	 */
	public long getCurPosition() {

		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 播放监听器
	 * 
	 * @ClassName: OnPlayListener
	 * 
	 */
	public static interface OnPlayListener {

		/**
		 * 已经连接上
		 * 
		 */
		public void onPrepared();

		/**
		 * 正在播放
		 * 
		 */
		public void onPlaying(long cur);

		/**
		 * 正常结束
		 * 
		 */
		public void onCompletion();

		/**
		 * 异常结束
		 * 
		 */
		public void onError(String info);

		/**
		 * 直接结束
		 * 
		 */
		public void onInterrupt();

	}
}
