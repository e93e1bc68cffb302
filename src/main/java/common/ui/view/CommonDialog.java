/*
 * Builds a themed modal dialog from one fixed layout. The Builder collects a title, a message or a
 * custom content view, up to two buttons with listeners and an optional long-click listener, then
 * create inflates the dialog layout and fills it in. A button without text has its whole root
 * container hidden. A message replaces the layout's content area with a generated text view;
 * otherwise a supplied content view does. Content width comes from ScreenUtil.screenWidth, so that
 * value must be set before create runs.
 */
package common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;

public class CommonDialog extends Dialog{
	
	/**
	 * defStyle is handed to Dialog as the theme resource id; create always passes
	 * R.style.Common_Dialog.
	 */
	public CommonDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	public CommonDialog(Context context) {
		super(context);
	}
	

	/**
	 * Holds every setting until create; each setter returns the builder so calls chain, and a
	 * later call to the same setter overwrites the earlier value.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private View.OnLongClickListener dialogLongClickListener;
		DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		
		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * Only the plain string is kept, so styling spans in the CharSequence are dropped.
		 */
		public Builder setMessage(CharSequence message) {
			this.message = message.toString();
			return this;
		}
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		/**
		 * The resource text is cast to String, so a resource whose text comes back styled (a
		 * Spanned) throws ClassCastException here; the same cast applies to the other int
		 * overloads.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setContentView(View view) {
			contentView = view;
			return this;
		}
		/**
		 * Inflated with no parent, so the root's layout attributes are not applied; create later
		 * adds it with its own LayoutParams.
		 */
		public Builder setContentView(int layoutId) {
			contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
			return this;
		}
		
		/**
		 * Giving the button text is what makes it appear in create; with a null listener the
		 * button shows but the builder attaches no click handler.
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(String negativeButtonText,	DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setDialogLongClickListener(View.OnLongClickListener listener) {
			dialogLongClickListener = listener;
			return this;
		}
		
		/**
		 * Returns null if no content view was set; lets callers reach children of an inflated
		 * content view.
		 */
		public View getContentView(){
			return contentView;
		}
		
		/**
		 * Defaults the message alignment to horizontal centering.
		 */
		public CommonDialog create() {
			return create(Gravity.CENTER_HORIZONTAL);
		}
		
		
		/**  
		 * 消息内容宽度取屏幕宽度的3/4
		 * @param gravity 消息文本的对齐方式
		 * @return 
		 */ 
		public CommonDialog create(int gravity) {
			// Declared final so the anonymous button listeners below can hand this exact dialog to
			// the DialogInterface listeners.
			final CommonDialog dialog;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme  
			dialog = new CommonDialog(context, R.style.Common_Dialog);
			View layout = inflater.inflate(R.layout.common_dialog, null);
			dialog.addContentView(layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the dialog title
			((TextView) layout.findViewById(R.id.common_dialog_id_title))
					.setText(title);
			// The long-click listener goes on the dialog's root layout, not on any child view.
			if(dialogLongClickListener != null)
				layout.setOnLongClickListener(dialogLongClickListener);
			// set the positive button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.common_dialog_id_positiveButton))
						.setText(positiveButtonText);
				// A click does not dismiss the dialog; the listener receives the dialog and
				// BUTTON_POSITIVE and must call dismiss itself if needed.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.common_dialog_id_positiveButton))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.common_dialog_id_positiveButton_root).
						setVisibility(View.GONE);
			}
			// set the negative button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.common_dialog_id_negativeButton))
						.setText(negativeButtonText);
				// Same wiring as the positive button, reporting BUTTON_NEGATIVE.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.common_dialog_id_negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.common_dialog_id_negativeButton_root).
						setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((LinearLayout) layout.findViewById(R.id.common_dialog_id_content)).removeAllViews();
				// A message takes precedence: if both a message and a content view are set, only
				// the message is shown.
				TextView txtMessage = new TextView(context);
				txtMessage.setText(message);
				txtMessage.setGravity(gravity);
				txtMessage.setTextColor(context.getResources().getColor(R.color.common_color_gray));
				txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// Multiplication runs before the division, so with screenWidth 1080 the width is
				// 1080*3/4 = 810 pixels.
				ViewGroup.LayoutParams txtMessageLP = new ViewGroup.LayoutParams(ScreenUtil.screenWidth*3/4,ViewGroup.LayoutParams.WRAP_CONTENT);
				// Padding is 8 units sideways and 16 vertically, scaled by scaleDensity; with 1.5
				// that gives 12 and 24 pixels, truncated by the int cast.
				txtMessage.setPadding((int)(8*ScreenUtil.scaleDensity),(int)(16*ScreenUtil.scaleDensity),(int)(8*ScreenUtil.scaleDensity),(int)(16*ScreenUtil.scaleDensity));
				((LinearLayout) layout.findViewById(R.id.common_dialog_id_content)).addView(txtMessage, txtMessageLP);
			} else if (contentView != null) {
				// if no message set  
				// add the contentView to the dialog body  
				((LinearLayout) layout.findViewById(R.id.common_dialog_id_content))
					.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.common_dialog_id_content))
					.addView(contentView, new ViewGroup.LayoutParams(ScreenUtil.screenWidth*3/4,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// If neither a message nor a content view was set, the content area keeps whatever the
			// inflated layout defines.
			dialog.setContentView(layout);
			return dialog;
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}
}
