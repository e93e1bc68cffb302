/*
 * Plays one audio clip, from an asset descriptor or a file path, through a new MediaPlayer on each
 * startPlay, and reports progress and outcome to one OnPlayListener. The setters must run before
 * startPlay, which first tears down any earlier player. A Handler loop starts when the player
 * reports it is prepared and passes the current position to the listener every interval.
 * Completion, errors and stopPlay all go through endPlay, which leaves mPlayer null. The getters
 * and stopPlay treat that null as the idle state.
 */
package home.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.android.zjtelecom.lenjoy.R;

/**
 * 播放音频<br/>
 * 在需要播放音频的地方创建实体对象，并设置监听，即按需使用，不必要时不用在内存中维持此实体对象<br/>
 * 
 * 特别注意：在退出界面中需要调用{@link #stopPlay()}，以免被中断。
 */
public class PlayingAudio {

	private static final int WHAT_COUNT_PLAY = 0;

	private Context mContext;

	private MediaPlayer mPlayer;

	private String mFileName;
	private AssetFileDescriptor mAssertFileDescriptor;

	private OnPlayListener mListener;

	/**
	 * Period of the progress loop in milliseconds. Each tick reads it afresh, so a change takes
	 * effect from the next rescheduled message.
	 */
	private long mIntervalTime = 500;

	/**
	 * A Handler built without a Looper argument binds to the thread that creates this object, so
	 * progress callbacks run on that thread. Each tick reschedules itself even when there is no
	 * listener, so the loop ends only through removeMessages in endPlay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_COUNT_PLAY:
				if (mListener != null) {
					mListener.onPlaying(mPlayer.getCurrentPosition());
				}
				sendEmptyMessageDelayed(WHAT_COUNT_PLAY, mIntervalTime);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param context
	 *            传入ApplicationContext
	 */
	public PlayingAudio(Context context) {
		mContext = context;
	}

	private void endPlay() {
		if (mPlayer != null) {
			// stop() throws IllegalStateException when the player never started, for example after
			// prepare failed. Catching it lets release() still run.
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.release();
			mPlayer = null;
			mHandler.removeMessages(WHAT_COUNT_PLAY);
		}
	}

	/**
	 * 设置本地播放音频路径<br/>
	 * 注意：在调用{@link #startPlay()}之前调用此方法
	 * 
	 * @param fileName
	 */
	public void setDataSource(String fileName) {
		mFileName = fileName;
	}

	/**
	 * 设置内置Asset中音频<br/>
	 * 注意：在调用{@link #startPlay()}之前调用此方法
	 * 
	 * @param afd
	 */
	public void setDataSource(AssetFileDescriptor afd) {
		mAssertFileDescriptor = afd;
	}

	public void setOnPlayListener(OnPlayListener listener) {
		mListener = listener;
	}

	/**
	 * 设置播放进度回调间隔<br/>
	 * 
	 * @param time
	 *            单位:毫秒，默认为500毫秒
	 */
	public void setIntervalTime(long time) {
		mIntervalTime = time;
	}

	/**
	 * 开始播放，执行完次方法，相应回调即会执行，播放信息从回调中获取
	 */
	public void startPlay() {
		endPlay();
		mPlayer = new MediaPlayer();
		mPlayer.setLooping(false);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer player) {
				mHandler.sendEmptyMessage(WHAT_COUNT_PLAY);
				if (mListener != null) {
					mListener.onPrepared();
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				endPlay();
				if (mListener != null) {
					mListener.onCompletion();
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				endPlay();
				if (mListener != null) {
					mListener.onError(mContext.getString(R.string.home_play_error));
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// OnCompletionListener, and the listener hears only onError.
				return true;
			}
		});

		try {
			// When both sources were set, the asset descriptor wins over the file name. When
			// neither was set, the error is reported and playback never begins.
			if (mAssertFileDescriptor != null) {
				mPlayer.setDataSource(mAssertFileDescriptor.getFileDescriptor(), mAssertFileDescriptor.getStartOffset(),
						mAssertFileDescriptor.getLength());
			} else {
				if (mFileName == null) {
					endPlay();
					if (mListener != null) {
						mListener.onError(mContext.getString(R.string.home_play_error));
					}
					return;
				}
				mPlayer.setDataSource(mFileName);
			}
			// prepare() blocks the calling thread until the source is ready. Any failure here or
			// in start() falls to the catch below, which releases the player and reports onError.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			endPlay();
			if (mListener != null) {
				mListener.onError(mContext.getString(R.string.home_play_error));
			}
		}
	}

	/**
	 * 中断播放<br/>
	 * <P>
	 * 只有在正在播放中时才有反应，否则回调不会执行。<br/>
	 * 因此在退出或关闭该播放程序时应该调用此方法，参考{@link OnPlayListener#onInterrupt()}的类注释<br/>
	 * <P>
	 */
	public void stopPlay() {
		// onInterrupt fires only while a player exists, so a call after completion, after an error
		// or before startPlay does nothing.
		if (mPlayer != null) {
			endPlay();
			if (mListener != null) {
				mListener.onInterrupt();
			}
		}
	}

	/**
	 * Both getters return milliseconds from the live player, and 0 once it has been released.
	 */
	public long getDuration() {
		return (mPlayer != null) ? mPlayer.getDuration() : 0;
	}

	public long getCurPosition() {
		return (mPlayer != null) ? mPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 
	 * 监听类<br/>
	 * 
	 * 正常流程，例如播放一个mp3音频：<br/>
	 * 1. {@link #onPrepared()}准备完成，准备开始播放<br/>
	 * 2. {@link #onPlaying(long)}播放中(实时回调)<br/>
	 * 3. {@link #onCompletion()}播放完成<br/>
	 * <br/>
	 * 可能出现的意外流程，例如播放一个mp3音频时：<br/>
	 * 1. {@link #onError(String)}播放错误，包括无法播放、播放过程中极其特殊的意外错误、<br/>
	 * 例如1.没有网络时服务端无反应 2.数据流不通畅 3.不支持的播放格式 4.播放过程中突然出现网络故障等，并无法详细分辨<br/>
	 * 相应地，在此方法中终止播放代码，并告知使用者无法播放<br/>
	 * 2. {@link #onInterrupt()}播放内容被中断，意外情况是{@link PlayingAudio#stopPlay()}<br/>
	 * 中途中止执行该方法，终止播放代码<br/>
	 * <br/>
	 */
	public interface OnPlayListener {

		/**
		 * 准备完成，准备开始播放
		 */
		public void onPrepared();

		/**
		 * 播放中(实时回调)，默认每隔500毫秒回调一次
		 */
		public void onPlaying(long duration);

		/**
		 * 播放完成
		 */
		public void onCompletion();

		/**
		 * 播放被中断<br/>
		 * 调用{@link PlayingAudio#stopPlay()}时即触发此方法<br/>
		 * (不会触发此方法的情况：1.startPlay没有调用 2.调用了onCompletion方法后) <br/>
		 * 
		 */
		public void onInterrupt();

		/**
		 * 播放错误<br/>
		 * 
		 * @param msg
		 *            错误的提示信息
		 */
		public void onError(String msg);
	}

}
