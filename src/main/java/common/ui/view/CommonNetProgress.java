/*
 * Shows a network-status panel inside a LinearLayout: a text line, a progress spinner and two
 * optional buttons. loading shows the text and spinner and hides both button roots. hideLoading
 * shows the text only and also hides the button roots. The loadFail variants hide only the spinner
 * and leave the buttons as they were. The panel width is three quarters of ScreenUtil.screenWidth,
 * read once at construction.
 */
package common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;

public class CommonNetProgress extends LinearLayout {
	/**
	 * Kept so the int overloads can resolve string resource ids.
	 */
	private Context context;

	private TextView contentTxt;

	private ProgressBar contentProgress;

	private LinearLayout positiveRoot;

	private LinearLayout negativeRoot;
	
	private Button negativeButton;
	
	private Button positiveButton;
	public CommonNetProgress(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public CommonNetProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	/**
	 * Both constructors call this; it fills every view field, and the later methods dereference
	 * those fields without null checks.
	 */
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.common_net_progress_layout, null);
		contentTxt = (TextView) content.findViewById(R.id.common_progress_layout_txt);
		contentProgress = (ProgressBar) content.findViewById(R.id.common_progress_layout_loading);
		negativeButton = (Button) content.findViewById(R.id.common_progress_id_negativeButton);
		positiveButton = (Button) content.findViewById(R.id.common_progress_id_positiveButton);
		negativeRoot = (LinearLayout) content.findViewById(R.id.common_progress_id_negativeButton_root);
		positiveRoot = (LinearLayout) content.findViewById(R.id.common_progress_id_positiveButton_root);
		// Example: screenWidth 720 gives a panel 540 pixels wide, with height wrapping its
		// content.
		LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(
				ScreenUtil.screenWidth*3/4, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(content, dialog_params);
	}
	public void hideLoading(String desc){
		contentTxt.setVisibility(View.VISIBLE);
		// The spinner is hidden and the buttons are cleared, leaving a plain message.
		contentProgress.setVisibility(View.GONE);
		negativeRoot.setVisibility(View.GONE);
		positiveRoot.setVisibility(View.GONE);
		contentTxt.setText(desc);
	}
	
	public void hideLoading(int desc){
		contentTxt.setVisibility(View.VISIBLE);
		contentProgress.setVisibility(View.GONE);
		negativeRoot.setVisibility(View.GONE);
		positiveRoot.setVisibility(View.GONE);
		contentTxt.setText(context.getString(desc));
	}
	
	public void loading(String desc){
		contentTxt.setVisibility(View.VISIBLE);
		contentProgress.setVisibility(View.VISIBLE);
		negativeRoot.setVisibility(View.GONE);
		positiveRoot.setVisibility(View.GONE);
		contentTxt.setText(desc);
	}
	
	public void loading(int desc){
		contentTxt.setVisibility(View.VISIBLE);
		contentProgress.setVisibility(View.VISIBLE);
		negativeRoot.setVisibility(View.GONE);
		positiveRoot.setVisibility(View.GONE);
		contentTxt.setText(context.getString(desc));
	}
	
	/**
	 * Unlike hideLoading, the button roots are left alone, so a failure message can sit beside
	 * retry buttons added through setPositiveButton or setNegativeButton.
	 */
	public void loadFail(String desc){
		contentTxt.setVisibility(View.VISIBLE);
		contentProgress.setVisibility(View.GONE);
		contentTxt.setText(desc);
	}
	
	/**
	 * The CENTER gravity stays on the text view, because no other method here resets gravity.
	 */
	public void loadCenterFail(String desc){
		contentTxt.setVisibility(View.VISIBLE);
		contentProgress.setVisibility(View.GONE);
		contentTxt.setText(desc);
		contentTxt.setGravity(Gravity.CENTER);
	}
	
	public void loadFail(int desc){
		contentTxt.setVisibility(View.VISIBLE);
		contentProgress.setVisibility(View.GONE);
		contentTxt.setText(context.getString(desc));
	}
	
	//设置积极按钮
	public void setPositiveButton(int positiveButtonText,OnClickListener listener){
		// Showing the root container is what reveals the button, since loading and hideLoading
		// hide the root rather than the button; the int is a string resource id.
		positiveRoot.setVisibility(View.VISIBLE);
		positiveButton.setText(positiveButtonText);
		positiveButton.setOnClickListener(listener);		
	}
	
	//设置消极按钮
	public void setNegativeButton(int negativeButtonText,OnClickListener listener){
		// Mirrors setPositiveButton for the negative root and button.
		negativeRoot.setVisibility(View.VISIBLE);
		negativeButton.setText(negativeButtonText);
		negativeButton.setOnClickListener(listener);	
	}
		
	//设置积极按钮
	public void setPositiveButton(String positiveButtonText,OnClickListener listener){
		// String-text variant; the text is set as given.
		positiveRoot.setVisibility(View.VISIBLE);
		positiveButton.setText(positiveButtonText);
		positiveButton.setOnClickListener(listener);		
	}
	
	//设置消极按钮
	public void setNegativeButton(String negativeButtonText,OnClickListener listener){
		// String-text variant of setNegativeButton.
		negativeRoot.setVisibility(View.VISIBLE);
		negativeButton.setText(negativeButtonText);
		negativeButton.setOnClickListener(listener);	
	}
}
