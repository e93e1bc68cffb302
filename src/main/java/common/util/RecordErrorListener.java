/*
 * On any recorder error, overwrites the stored format and encoder with 0 and 0, the same values
 * the CommonUtilClosure probe stores on failure, in the same AudioFormatAndEncoder preferences.
 */
package common.util;

import android.content.Context;
import android.media.MediaRecorder;

class RecordErrorListener implements MediaRecorder.OnErrorListener {

	@Override
	public void onError(MediaRecorder mediarecorder, int i, int j) {
		ECPSharedPreferencesUtil.getInstance(context, "AudioFormatAndEncoder").setAudioFormatAndEncoder(0, 0);
	}
	final CommonUtilClosure task;
	private final Context context;
	RecordErrorListener(CommonUtilClosure task, Context context) {
		this.task = task;
		this.context = context;
	}
}
