package home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * 热点关键词云：把关键词散布在视图中，点击一个关键词回调它
 */
public class KeywordsFlow extends FrameLayout {

	public interface OnKeywordClickListener {
		void onClick(String key);
	}

	/** 一屏最多显示的关键词数 */
	private static final int MAX = 12;
	private static final int[] COLORS = { 0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B };

	private long duration = 800L;
	private String[] keywords = new String[0];
	private OnKeywordClickListener listener;
	private final Random random = new Random();

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnKeywordClickListener listener) {
		this.listener = listener;
	}

	/** 设置关键词并重新显示 */
	public void setKeywords(String[] keys) {
		keywords = keys == null ? new String[0] : keys;
		go2Show(1);
	}

	/** 把关键词放入关键词云 */
	public void feedKeywordsFlow(KeywordsFlow flow, String[] keys) {
		flow.keywords = keys == null ? new String[0] : keys;
	}

	/** 显示关键词，animType 为动画方式 */
	public void go2Show(int animType) {
		removeAllViews();
		int count = Math.min(MAX, keywords.length);
		for (int i = 0; i < count; i++) {
			final String key = keywords[i];
			TextView text = new TextView(getContext());
			text.setText(key);
			text.setTextSize(14 + random.nextInt(8));
			text.setTextColor(COLORS[i % COLORS.length]);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(key);
					}
				}
			});
			// 按行排开，每行两个，左右交错
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | (i % 2 == 0 ? Gravity.LEFT : Gravity.RIGHT));
			float density = getResources().getDisplayMetrics().density;
			lp.topMargin = (int) ((i / 2) * 44 * density + random.nextInt(10) * density);
			lp.leftMargin = lp.rightMargin = (int) ((16 + random.nextInt(60)) * density);
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(duration);
			text.startAnimation(anim);
			addView(text, lp);
		}
	}
}
