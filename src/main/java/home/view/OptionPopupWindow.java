package home.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import common.bean.ScreenUtil;

/**
 * 长按消息弹出的选项窗口：一排选项(来自字符串数组资源)，点击回调其序号
 */
public class OptionPopupWindow extends PopupWindow {

	public interface OnOptionClick {
		void onClick(OptionPopupWindow window, int index);
	}

	public OptionPopupWindow(Context context, int arrayRes, final OnOptionClick listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(0xEE333333);
		String[] options = context.getResources().getStringArray(arrayRes);
		int pad = (int) (10 * ScreenUtil.scaleDensity);
		for (int i = 0; i < options.length; i++) {
			final int index = i;
			TextView option = new TextView(context);
			option.setText(options[i]);
			option.setTextColor(0xFFFFFFFF);
			option.setGravity(Gravity.CENTER);
			option.setPadding(pad * 2, pad, pad * 2, pad);
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(OptionPopupWindow.this, index);
					}
				}
			});
			layout.addView(option);
		}
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setContentView(layout);
		setWidth(layout.getMeasuredWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** 在 anchor 下方偏移 (x, y) 处打开 */
	public void open(View anchor, int x, int y) {
		showAsDropDown(anchor, x, y);
	}

	public void close() {
		dismiss();
	}
}
