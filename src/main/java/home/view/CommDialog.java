package home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

/**
 * 充值提示对话框：图标、消息（recharge_message_txt）和一个按钮
 */
public class CommDialog extends Dialog {

	public CommDialog(Context context, int theme) {
		super(context, theme);
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private int icon;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 对话框的内容（create 之后可用），含 recharge_message_txt */
		public View getContentView() {
			return contentView;
		}

		public CommDialog create() {
			final CommDialog dialog = new CommDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
			contentView = LayoutInflater.from(context).inflate(R.layout.comm_dialog, null);
			if (icon != 0) {
				ImageView iconView = (ImageView) contentView.findViewById(R.id.comm_dialog_icon);
				iconView.setImageResource(icon);
				iconView.setVisibility(View.VISIBLE);
			}
			((TextView) contentView.findViewById(R.id.recharge_message_txt)).setText(message);
			if (negativeButtonText != null) {
				Button negative = (Button) contentView.findViewById(R.id.comm_dialog_negative);
				negative.setText(negativeButtonText);
				negative.setVisibility(View.VISIBLE);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			}
			dialog.setContentView(contentView);
			return dialog;
		}
	}
}
