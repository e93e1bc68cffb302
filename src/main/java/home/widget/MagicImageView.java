/*
 * Counts a number up on screen as a row of digit images. init must run first, because it builds
 * the ScoreView from six views in the activity. setValue resets the display and works out a step
 * of one twentieth of the target. start then begins a handler loop that shows the running value
 * every 50 ms until it reaches the target. A new setValue cancels any loop still pending.
 */
package home.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.zjtelecom.lenjoy.R;

import java.math.BigDecimal;

public class MagicImageView extends LinearLayout {
	private static final int REFRESH = 1;

	private double mValue;

	private double mRate;

	private double mCurValue;
	private double mGalValue;
	private int rate = 1;

	ScoreView mScoreView;

	public MagicImageView(Context context) {
		super(context);
	}

	public MagicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs the activity whose layout holds the six digit views; setValue and the handler use
	 * mScoreView without checking it.
	 */
	public void init(Activity act) {
		mScoreView = new ScoreView(act);
	}

	public void setValue(double value) {
		mHandler.removeMessages(REFRESH);
		mCurValue = 0;
		mScoreView.setValue(0);
		mGalValue = value;

		rate = 1;

		mValue = value;
		// Rounded to two decimals: a target of 1000 gives a step of 50, so the count reaches 1000
		// after 20 ticks, about one second.
		mRate = mValue / 20;
		mRate = (new BigDecimal(mRate)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // 四舍五入
	}

	/**
	 * Created on the constructing thread's looper, so ticks run there. rate stays 1, so it only
	 * scales the step and the comparison.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// Shows the value before adding the step, so the last tick shows the exact target;
				// a target of 0 shows 0 at once.
				if (mCurValue * rate < mGalValue) {
					mScoreView.setValue((int) mCurValue);
					mCurValue += mRate * rate;
					mHandler.sendEmptyMessageDelayed(REFRESH, 50);
				} else {
					mScoreView.setValue((int) mGalValue);
				}
				break;
			default:
				break;
			}
		}
	};

	public void start() {
		mHandler.sendEmptyMessage(REFRESH);
	}

	/**
	 * Holds six digit views, where vScore1 is the least significant digit. Only as many views as
	 * the number has digits stay visible.
	 */
	class ScoreView {

		int value = 0;

		View vScore1;
		View vScore2;
		View vScore3;
		View vScore4;
		View vScore5;
		View vScore6;

		public ScoreView(Activity act) {
			vScore1 = act.findViewById(R.id.vScore1);
			vScore2 = act.findViewById(R.id.vScore2);
			vScore3 = act.findViewById(R.id.vScore3);
			vScore4 = act.findViewById(R.id.vScore4);
			vScore5 = act.findViewById(R.id.vScore5);
			vScore6 = act.findViewById(R.id.vScore6);
		}

		public void setValue(int value) {

			this.value = value;

			// Digits are read from the right: 123 puts '3' in vScore1, '2' in vScore2 and '1' in
			// vScore3, and hides the other three views. Lengths above six change nothing.
			String tmp = String.valueOf(value);
			int size = tmp.length();

			switch (size) {
			case 1:
				vScore1.setVisibility(View.VISIBLE);
				vScore2.setVisibility(View.GONE);
				vScore3.setVisibility(View.GONE);
				vScore4.setVisibility(View.GONE);
				vScore5.setVisibility(View.GONE);
				vScore6.setVisibility(View.GONE);

				vScore1.setBackgroundResource(getNumResId(tmp.charAt(0)));
				break;
			case 2:
				vScore1.setVisibility(View.VISIBLE);
				vScore2.setVisibility(View.VISIBLE);
				vScore3.setVisibility(View.GONE);
				vScore4.setVisibility(View.GONE);
				vScore5.setVisibility(View.GONE);
				vScore6.setVisibility(View.GONE);

				vScore1.setBackgroundResource(getNumResId(tmp.charAt(1)));
				vScore2.setBackgroundResource(getNumResId(tmp.charAt(0)));
				break;
			case 3:
				vScore1.setVisibility(View.VISIBLE);
				vScore2.setVisibility(View.VISIBLE);
				vScore3.setVisibility(View.VISIBLE);
				vScore4.setVisibility(View.GONE);
				vScore5.setVisibility(View.GONE);
				vScore6.setVisibility(View.GONE);

				vScore1.setBackgroundResource(getNumResId(tmp.charAt(2)));
				vScore2.setBackgroundResource(getNumResId(tmp.charAt(1)));
				vScore3.setBackgroundResource(getNumResId(tmp.charAt(0)));
				break;
			case 4:
				vScore1.setVisibility(View.VISIBLE);
				vScore2.setVisibility(View.VISIBLE);
				vScore3.setVisibility(View.VISIBLE);
				vScore4.setVisibility(View.VISIBLE);
				vScore5.setVisibility(View.GONE);
				vScore6.setVisibility(View.GONE);

				vScore1.setBackgroundResource(getNumResId(tmp.charAt(3)));
				vScore2.setBackgroundResource(getNumResId(tmp.charAt(2)));
				vScore3.setBackgroundResource(getNumResId(tmp.charAt(1)));
				vScore4.setBackgroundResource(getNumResId(tmp.charAt(0)));
				break;
			case 5:
				vScore1.setVisibility(View.VISIBLE);
				vScore2.setVisibility(View.VISIBLE);
				vScore3.setVisibility(View.VISIBLE);
				vScore4.setVisibility(View.VISIBLE);
				vScore5.setVisibility(View.VISIBLE);
				vScore6.setVisibility(View.GONE);

				vScore1.setBackgroundResource(getNumResId(tmp.charAt(4)));
				vScore2.setBackgroundResource(getNumResId(tmp.charAt(3)));
				vScore3.setBackgroundResource(getNumResId(tmp.charAt(2)));
				vScore4.setBackgroundResource(getNumResId(tmp.charAt(1)));
				vScore5.setBackgroundResource(getNumResId(tmp.charAt(0)));
				break;
			case 6:
				vScore1.setVisibility(View.VISIBLE);
				vScore2.setVisibility(View.VISIBLE);
				vScore3.setVisibility(View.VISIBLE);
				vScore4.setVisibility(View.VISIBLE);
				vScore5.setVisibility(View.VISIBLE);
				vScore6.setVisibility(View.VISIBLE);

				vScore1.setBackgroundResource(getNumResId(tmp.charAt(5)));
				vScore2.setBackgroundResource(getNumResId(tmp.charAt(4)));
				vScore3.setBackgroundResource(getNumResId(tmp.charAt(3)));
				vScore4.setBackgroundResource(getNumResId(tmp.charAt(2)));
				vScore5.setBackgroundResource(getNumResId(tmp.charAt(1)));
				vScore6.setBackgroundResource(getNumResId(tmp.charAt(0)));
				break;
			}
		}

		/**
		 * Any character other than 0–9 falls back to the kb0 drawable.
		 */
		private int getNumResId(char c) {
			int resId = R.drawable.kb0;
			switch (c) {
			case '0':
				resId = R.drawable.kb0;
				break;
			case '1':
				resId = R.drawable.kb1;
				break;
			case '2':
				resId = R.drawable.kb2;
				break;
			case '3':
				resId = R.drawable.kb3;
				break;
			case '4':
				resId = R.drawable.kb4;
				break;
			case '5':
				resId = R.drawable.kb5;
				break;
			case '6':
				resId = R.drawable.kb6;
				break;
			case '7':
				resId = R.drawable.kb7;
				break;
			case '8':
				resId = R.drawable.kb8;
				break;
			case '9':
				resId = R.drawable.kb9;
				break;
			}

			return resId;
		}

	}
}
