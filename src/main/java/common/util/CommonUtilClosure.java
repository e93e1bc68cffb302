/*
 * Probes whether the microphone can record MPEG-4 with AAC and stores the outcome under the
 * AudioFormatAndEncoder preferences: the two constants if start succeeds, otherwise 0 and 0. The
 * recorder is released and its file deleted either way.
 */
package common.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

class CommonUtilClosure implements Runnable {
	CommonUtilClosure(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		int audioFormat = MediaRecorder.OutputFormat.DEFAULT;
	    int audioEncode = MediaRecorder.AudioEncoder.DEFAULT;
	    String mAudioAMRPath = CommonUtil.getAudioPath(context);
	    // Path is the audio directory followed by a new UUID and .mp4, so each probe writes its
	    // own file.
	    mAudioAMRPath = new StringBuilder().append(mAudioAMRPath).append(IDGenerater.get36UUID()).append(".mp4").toString();
	    
	    MediaRecorder mediaRecorder = new MediaRecorder();
	    try {
	      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	      audioFormat = MediaRecorder.OutputFormat.MPEG_4;
	      mediaRecorder.setOutputFormat(audioFormat);
	      audioEncode = MediaRecorder.AudioEncoder.AAC;
	      mediaRecorder.setAudioEncoder(audioEncode);
	      mediaRecorder.setMaxDuration(60000);
	      mediaRecorder.setOutputFile(mAudioAMRPath);
	      mediaRecorder.setOnErrorListener(new RecordErrorListener(this, this.context));
	      mediaRecorder.prepare();
	      mediaRecorder.start();
	    } catch (Exception e) {
	      // The DEFAULT initial values never reach the store: success reassigns both, and failure
	      // sets them to 0.
	      audioFormat = 0;
	      audioEncode = 0;
	    } finally {
	      mediaRecorder.release();
	      ECPSharedPreferencesUtil.getInstance(this.context, "AudioFormatAndEncoder").setAudioFormatAndEncoder(audioFormat, audioEncode);

	      File autoMp4 = new File(mAudioAMRPath);
	      autoMp4.delete();
	    }
	}
	private final Context context;
}
