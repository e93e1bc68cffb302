package home.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类：保存创建它的界面
 */
public class BaseDialog extends Dialog {
	protected Context mContext;

	public BaseDialog(Context context) {
		super(context);
		mContext = context;
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
}
