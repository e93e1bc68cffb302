/*
 * Shows a recording level by resizing a foreground image over a background image. Both children
 * are found once inflation finishes, so level updates must come after that and after layout has
 * sized the background.
 */
package home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.zjtelecom.lenjoy.R;

public class AudioRecorderRing extends FrameLayout {

	private ImageView foregroundImageIV;

	private ImageView backgroundImageIV;

	public AudioRecorderRing(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateForegroundIVByAmplitude(int amplitude) {
		if (amplitude < 120) {
			amplitude = 0;
		}
		ViewGroup.LayoutParams lp = foregroundImageIV.getLayoutParams();
		// Height falls with the square root of amplitude over 32768: amplitude 8192 on a 200 px
		// background gives 200 × (1 − 0.5) = 100 px, while anything under 120 keeps the full 200
		// px.
		int h = (int) (backgroundImageIV.getHeight() * (1 - Math.sqrt(amplitude / 32768.0)));
		lp.height = h;
		lp.width = backgroundImageIV.getWidth();
		foregroundImageIV.setLayoutParams(lp);
		foregroundImageIV.setBackgroundColor(getResources().getColor(R.color.common_color_black));
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		foregroundImageIV = (ImageView) findViewById(R.id.foreground_image);
		backgroundImageIV = (ImageView) findViewById(R.id.recorder_background_image);
	}

}
