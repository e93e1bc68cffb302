/*
 * Switches a recording panel between preparing, recording and processing states by showing or
 * hiding a tip text, a progress bar and the level ring. All three children are found after
 * inflation, so the state methods must be called after that.
 */
package home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

public class RecordingView extends FrameLayout {
    public TextView tipView;
    public ProgressBar preparingProgressBar;
    public AudioRecorderRing mAudioRecorderRing;
    private CharSequence recordingTip;

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingView(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tipView = (TextView) findViewById(R.id.pls_say_sth);
        // Keeps the tip text from the layout so doWhenRecording can put it back after another
        // state has replaced it.
        recordingTip = tipView.getText();
        preparingProgressBar = (ProgressBar) findViewById(R.id.recording_preparing);
        mAudioRecorderRing = (AudioRecorderRing) findViewById(R.id.recorder_ring);;
    }

    public void doWhenPreparing(){
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(R.string.pls_wait);
        preparingProgressBar.setVisibility(View.VISIBLE);
        mAudioRecorderRing.setVisibility(View.GONE);
    }

    public void doWhenRecording(){
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(recordingTip);
        preparingProgressBar.setVisibility(View.GONE);
        mAudioRecorderRing.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the tip's visibility as it was and only changes its text.
     */
    public void doWhenRecordOk(){
        mAudioRecorderRing.setVisibility(View.GONE);
        preparingProgressBar.setVisibility(View.VISIBLE);
        tipView.setText(R.string.waitfor_processing);
    }

}
