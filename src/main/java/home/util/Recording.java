/*
 * Records microphone audio to a file with MediaRecorder, preparing and starting it on an AsyncTask
 * background thread and reporting each stage to one OnRecordListener. While the recorder exists, a
 * Handler drives two UI loops: an amplitude pulse for the optional RecordingView ring and a
 * seconds counter in its tip text. The recorder field doubles as the running flag. The error
 * listener, a failed start and stopRecord each set it to null, which ends both loops. stopRecord
 * then decides whether the result is valid.
 */
package home.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.zjtelecom.lenjoy.R;

import common.util.CommonUtil;
import common.util.ECPSharedPreferencesUtil;
import common.util.IDGenerater;
import common.util.LenjoyLog;

import home.widget.RecordingView;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 录音<br/>
 * <P>
 * 在需要录音的地方创建实体对象，并设置监听，即按需使用，不必要时不用在内存中维持此实体对象<br />
 * 特别注意：在退出界面中需要调用{@link #stopRecord()}，以免停止失败而无法停止<br />
 * <P>
 */
public class Recording {

	private static final int WHAT_RESTART_RECORD = 0;
	private static final int WHAT_START_RECORD = 1;
	private static final int WHAT_END_RECORD = 2;
	private static final int WHAT_COUNT_RECORD = 3;
	
	/**
	 * Output format and encoder are shared by every instance. -1 means not yet loaded, so only the
	 * first constructor reads them from preferences. A failed start later replaces both with
	 * platform defaults.
	 */
	private static int sAudioEncoder = -1;
	private static int sAudioFormat = -1;

	/**
	 * Limit in seconds. It is passed to setMaxDuration as 60000 ms and also caps the counter shown
	 * on screen.
	 */
	private final int MAX_MEDIARECORDER_DURATION = 60;
	
	private Context mContext;

	private MediaRecorder mMediaRecorder;

	private Recording.OnRecordListener mListener;

	private String mFilePath;

	private RecordingView mRecordingView;

	private AsyncTask<String, Integer, Boolean> mAsyncTask;

	/**
	 * START_RECORD shows the peak amplitude since the last read and schedules RESTART after 100
	 * ms. RESTART shows zero and schedules START after 50 ms, so the ring pulses on a 150 ms cycle
	 * until mMediaRecorder is null.
	 */
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_RESTART_RECORD:
				if (mRecordingView != null){
					mRecordingView.mAudioRecorderRing.updateForegroundIVByAmplitude(0);
				}
				sendEmptyMessageDelayed(WHAT_START_RECORD, 50);
				break;
			case WHAT_START_RECORD:
				if (mMediaRecorder != null) {
					int maxAmplitude = 0;
					try {
						// getMaxAmplitude can throw a RuntimeException. It is logged, and the
						// pulse shows 0 instead of ending the loop.
						maxAmplitude = mMediaRecorder.getMaxAmplitude();
					} catch(RuntimeException r) {
						LenjoyLog.d("Lectek", "mMediaRecorder.getMaxAmplitude:", r);
					}
					if (mRecordingView != null){
						mRecordingView.mAudioRecorderRing.updateForegroundIVByAmplitude(maxAmplitude);// 音频振幅
					}
					sendEmptyMessageDelayed(WHAT_RESTART_RECORD,100);
				}
				break;
			case WHAT_END_RECORD:
				removeMessages(WHAT_START_RECORD);
				removeMessages(WHAT_RESTART_RECORD);
				removeMessages(WHAT_COUNT_RECORD);
				break;
			case WHAT_COUNT_RECORD : {
				// arg1 carries the elapsed seconds, clamped at the limit, so a message with arg1 =
				// 61 still shows 60. The next tick, one second later, is queued only while the
				// recorder exists.
				int curTime = msg.arg1;
				if (curTime >= MAX_MEDIARECORDER_DURATION){//最大只能显示60
					curTime = MAX_MEDIARECORDER_DURATION;
				}
				if (mRecordingView != null){
					mRecordingView.tipView.setText(mContext.getString(R.string.record_time, curTime));
				}
				Message message = Message.obtain(recordHandler,WHAT_COUNT_RECORD);
				message.arg1 = curTime + 1;
				
				if (mMediaRecorder != null){
					recordHandler.sendMessageDelayed(message,1000);
				}
				else{
					message.arg1 = 0;
				}
			}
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
	public Recording(Context context) {
		mContext = context;
		if (sAudioFormat == -1) {
			sAudioFormat = ECPSharedPreferencesUtil.getInstance(context,"AudioFormatAndEncoder").getAudioFormat();
			sAudioEncoder = ECPSharedPreferencesUtil.getInstance(context,"AudioFormatAndEncoder").getAudioEncoder();
		}
	}

	/**
	 * 设置录音控件，可不设置
	 * 
	 * @param view
	 */
	public void setRecordingView(RecordingView view) {
		mRecordingView = view;
	}

	public void setOnRecordListener(Recording.OnRecordListener listener) {
		mListener = listener;
	}

	/**
	 * 设置输出的文件路径，在开始录音前调用<br/>
	 * 可不执行<br />
	 * 若不执行，则默认使用UUID作为文件名<p>
	 * 
	 * 此文件必须是一个sdcard上的合法文件路径名，否则将调用{@link OnRecordListener#onError(String)}
	 * 
	 * @param path
	 */
	public void setOutputFile(String path) {
		mFilePath = path;
	}

	/**
	 * 开始录音<br />
	 * <p>
	 * 
	 * 录音设备初始化成功并开始录音时回调{@link OnRecordListener#onStartRecord()}，
	 * 否则回调{@link OnRecordListener#onError(String)}并传入错误信息。<br />
	 * 结束录音时回调{@link OnRecordListener#onEndRecord(boolean)}，并表明当前录音是否有效。
	 */
	@SuppressWarnings("null")
	public void startRecord() {
		
		// The generated path is stored in mFilePath and never cleared. Later startRecord calls on
		// this instance therefore write to the same file unless setOutputFile supplies another.
		if(mFilePath == null){
        	mFilePath = CommonUtil.getWritePath(IDGenerater.get36UUID() + ".mp4");
        }
        
        // When getWritePath yields no path, onError(null) is reported and nothing starts.
        if(mFilePath == null){
        	if (mListener != null) {
        		mListener.onError(null);
        	}
        }
		else{
		mAsyncTask = new AsyncTask<String, Integer, Boolean>() {
			
			protected void onPreExecute() {
				if (mRecordingView != null) {
					mRecordingView.doWhenPreparing();
				}
				if (mListener != null) {
					mListener.onPreRecord();
				}
			};

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					
					if (TextUtils.isEmpty(mFilePath)) {
						return false;
					}
					// An existing recorder must be reset() back to the idle state before it can be
					// configured again.
					if (mMediaRecorder == null) {
						mMediaRecorder = new MediaRecorder();
					} else {
						mMediaRecorder.reset();
					}

					// This runs on the background thread, so onInitRecord implementations must not
					// touch views.
					if (mListener != null) {
						mListener.onInitRecord(mFilePath);
					}

					// MediaRecorder needs this order: source, output format, encoder, then prepare
					// and start. A wrong order throws IllegalStateException, which the catch below
					// turns into a false result.
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mMediaRecorder.setOutputFormat(sAudioFormat);
					mMediaRecorder.setAudioEncoder(sAudioEncoder);
					mMediaRecorder.setMaxDuration(MAX_MEDIARECORDER_DURATION * 1000);// 最长60s
					mMediaRecorder.setOutputFile(mFilePath);
				
					mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
						@Override
						public void onError(MediaRecorder mr, int what,
								int extra) {

							// Releasing and nulling the recorder here ends the handler loops at
							// their next tick and makes a later stopRecord report
							// onEndRecord(false).
							mMediaRecorder.release();
							mMediaRecorder = null;
							
							if (mListener != null) {
								mListener.onError(mContext.getString(R.string.home_recording_error));
							}
						}
					});
					
					mMediaRecorder.setOnInfoListener( new MediaRecorder.OnInfoListener(){

						@Override
						public void onInfo(MediaRecorder mr, int what, int extra) {
							switch (what) {
								case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
									//录音时应保证显示的时长是60
									if (mRecordingView != null){
										mRecordingView.tipView.setText(mContext.getString(R.string.record_time, MAX_MEDIARECORDER_DURATION));
									}
									// 越过最大时长，自动停止录音
									if (mAsyncTask != null) {
										stopRecord();
									}
									break;
								case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
									if (mListener != null) {
										mListener.onError(mContext.getString(R.string.recording_filesize_error));
									}
									stopRecord();
									break;
								default:
									break;
							}
						}						
					});
					
					mMediaRecorder.prepare();

					mMediaRecorder.start();
				} catch (Throwable e) {// Exception, IllegalStateException,
										// IOException
					e.printStackTrace();
					// Releases the half-built recorder and switches the shared format and encoder
					// to MediaRecorder defaults, so the next attempt by any instance no longer
					// uses the stored preferences.
					mMediaRecorder.release();
					mMediaRecorder = null;
					// 如果失败,默认使用默认格式,重新设置
					sAudioEncoder = MediaRecorder.AudioEncoder.DEFAULT;
					sAudioFormat = MediaRecorder.OutputFormat.DEFAULT;
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A stopRecord that ran first clears mAsyncTask, and a newer startRecord replaces
				// it. In either case the stale result is dropped, so no loops start and
				// onStartRecord does not fire.
				if (mAsyncTask != this) {
					return;
				}
				if (result) {
					if (mRecordingView != null) {
						mRecordingView.doWhenRecording();
					}
					// Starts the amplitude pulse, and the seconds counter at 0, which is shown at
					// once and then updated once per second.
					recordHandler.sendEmptyMessage(WHAT_START_RECORD);
					Message message = Message.obtain(recordHandler,WHAT_COUNT_RECORD);
					message.arg1 = 0;
					recordHandler.sendMessage(message);
					if (mListener != null) {
						mListener.onStartRecord();
					}
				} else {
					
					if (mListener != null) {
						mListener.onError(mContext.getString(R.string.home_recording_error));
					}
				}
			}

		}.execute();
		
		}
	}

	/**
	 * 
	 * 停止录音<br/>
	 * 
	 * 在录音结束或界面退出时调用<br/>
	 * 录音时长不超过500ms或录音未正常完成时回调{@link OnRecordListener#onEndRecord}(false)，
	 * 否则回调{@link OnRecordListener#onEndRecord}(true)<br/>
	 */
	public void stopRecord() {
		// With no start pending or running, this does nothing and fires no callback.
		if (mAsyncTask != null) {
			// Status becomes FINISHED only after onPostExecute, so this branch covers a stop that
			// arrives while the start is still preparing or before its result was posted. get()
			// blocks until doInBackground returns. The recording is then always reported as
			// invalid.
			if (AsyncTask.Status.FINISHED != mAsyncTask.getStatus()) {
				try {
					mAsyncTask.get();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
				if (mMediaRecorder == null) {
					if (mListener != null) {
						mListener.onEndRecord(false);
					}
				} else {
					recordHandler.sendMessage(Message.obtain(recordHandler,WHAT_END_RECORD));
					try {
						// stop() throws a RuntimeException when no valid audio was captured, for
						// example right after start. It is swallowed, and finally still releases
						// the recorder.
						mMediaRecorder.stop();
					} catch (Throwable e) {// RuntimeException

					} finally {
						mMediaRecorder.release();
						mMediaRecorder = null;
					}
					if (mListener != null) {
						mListener.onEndRecord(false);
					}
				}
			} else {
				if (mRecordingView != null) {
					mRecordingView.doWhenRecordOk();
				}

				if (mMediaRecorder == null) {
					if (mListener != null) {
						mListener.onEndRecord(false);
					}
				} else {
					try {
						mMediaRecorder.stop();
					} catch (Throwable e) {// RuntimeException

					} finally {
						mMediaRecorder.release();
						mMediaRecorder = null;
					}

					// Validity is judged by reopening the written file. If MediaPlayer cannot open
					// it, or its duration is 500 ms or less, the result is false. For example, 400
					// ms is rejected and 1200 ms is accepted.
					MediaPlayer mediaPlayer = MediaPlayer.create(mContext,
							Uri.fromFile(new File(mFilePath)));

					if (mediaPlayer == null) {
						if (mListener != null) {
							mListener.onEndRecord(false);
						}
					}
					else {
						int mediaLen = mediaPlayer.getDuration();
						
						mediaPlayer.release();
						// 录音时长过短视为无效
						if (mediaLen <= 500) {
							if (mListener != null) {
								mListener.onEndRecord(false);
							}
						}
						else {
							if (mListener != null) {
								mListener.onEndRecord(true);
							}
						}
					}
				}
			}
			// Clearing the task makes a pending onPostExecute drop its result and turns a repeated
			// stopRecord into a no-op.
			mAsyncTask = null;
		}

	}

	/**
	 * 
	 * 监听类<br/>
	 * 
	 * 正常流程，例如开始录音：<br/>
	 * 1. {@link #onPreRecord()}开始录音之前<br/>
	 * 2. {@link #onInitRecord(String)}录音设备初始化<br/>
	 * 3. {@link #onStartRecord()}录音开始录音<br/>
	 * 4. {@link #onEndRecord(boolean)}结束录音<br/>
	 * <br/>
	 * 
	 * 可能出现的意外流程，例如开始录音：<br/>
	 * 1. {@link #onError(String)}录音错误<br/>
	 * 将导致在开始录音前捕获异常，抛出错误信息，终止录音代码<br/>
	 * <br/>
	 * 
	 * 参考{@link Recording#startRecord()}的相关注释
	 */
	public interface OnRecordListener {
		
		public void onPreRecord();

		/**
		 * 开始录音
		 * 
		 * @param filepath
		 *            文件保存全路径
		 */
		public void onInitRecord(String filepath);
		
		public void onStartRecord();

		/**
		 * 结束录音
		 * 
		 * @param isSelect
		 *            true：录音结果有效；false：录音结果无效
		 */
		public void onEndRecord(boolean isSelect);

		/**
		 * 录音错误<br/>
		 * 例如 java.lang.SecurityException:用户没有录音权限， mFilePath为一个非法路径<br/>
		 * 或者起始试图录音的时候出现错误，终止可能进行初始化设备的操作。<br/>
		 * 
		 * @param msg
		 */
		public void onError(String msg);

	}

}
