/*
 * Base dialog that shows a view chosen by a subclass inside a shared frame with no title bar and a
 * transparent window background. The constructor only stores the context and a data object for
 * subclasses. onCreate inflates custom_dialog, puts customView into its custom_content frame and
 * then sets that layout as the content. A subclass must assign customView before onCreate runs,
 * because it is added without a check.
 */
package home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.zjtelecom.lenjoy.R;

public abstract class AbstractDialog extends Dialog implements View.OnClickListener {
	protected Context mContext;
	private FrameLayout contentView;
	protected View customView;
    /**
     * Handed in through the constructor and never read here, so what it holds is up to each
     * subclass.
     */
    protected Object mData;
    protected DialogInterface.OnClickListener mOkClickListener;
    protected DialogInterface.OnClickListener mCancelClickListener;
	public AbstractDialog(Context context, Object object) {
		super(context);
		mContext = context;
		mData = object;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉dialog自带的title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//引入定制单
		View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null);
		
		//找到contentView容器
		contentView = (FrameLayout)view.findViewById(R.id.custom_content);
		contentView.addView(customView);	// 自定义view添加到Dialog中，可在子类中重载并创建
		
		// This comes after requestWindowFeature because window features have to be requested
		// before the content view is set.
		setContentView(view);
		//获取对话框的窗口
		Window dialogWindow = getWindow();
		//透明背景
		ColorDrawable dw = new ColorDrawable(0x0000ff00);
		// Replacing the window's default background lets the rounded or padded edges of
		// custom_dialog show what lies behind the dialog.
		dialogWindow.setBackgroundDrawable(dw);
		
	}
}
