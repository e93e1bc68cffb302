/*
 * Dialog for correcting the recorded amount of traffic used. It shows the value stored in
 * LenjoyTrafficList divided by 1024 and truncated. Confirm parses the typed number, multiplies it
 * by 1024, stores it and tells the listener. Empty or unparsable text leaves the dialog open with
 * a toast. The one-key button dismisses the dialog and hands the click to the listener.
 */
package home.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;

import common.data.preference.LenjoyTrafficList;
import common.util.LenjoyLog;

public class CorrectDialog extends Dialog {
	private EditText mTraffic;
	private View view;
	private Context context;
	private LenjoyTrafficList list;
	private OneKeyOnClickListener listener;
	public CorrectDialog(Context context, OneKeyOnClickListener l) {
		super(context, R.style.common_dialog);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		list = LenjoyTrafficList.getInstance(context);
		this.listener = l;
		initView();

	}
	
	public void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.correct_dlg, null);
		this.getWindow().setContentView(view);
        mTraffic = (EditText)view.findViewById(R.id.correct_traffic);
        // A stored value of 2560 is shown as "2", because the division result is cast to int.
        mTraffic.setText(new StringBuilder().append((int)(list.getTrafficUsed() / 1024.0)).toString());
        Button mCancel = (Button) view.findViewById(R.id.correct_cancel);
        Button mConfirm = (Button) view.findViewById(R.id.correct_confirm);
        Button mOneKey = (Button) view.findViewById(R.id.one_key);
        mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CorrectDialog.this.dismiss();
			}
		});
        
        mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String usedStr = mTraffic.getText().toString();
				if(!TextUtils.isEmpty(usedStr)){
					int used = 0;
					try {
						// "1.5" becomes 1536. Text that fails to parse shows a toast and keeps the
						// dialog open.
						used = (int) (Double.parseDouble(usedStr) * 1024);
					} catch (Exception e) {
						LenjoyLog.e("error", e.getMessage(), e);
						Toast.makeText(CorrectDialog.this.context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
						return;
					}
					// The value is stored before the callback, so the listener already reads the
					// new amount.
					list.setTrafficUsed(used);
					if(listener != null){
						listener.onSetTrafficUsed();
					}
					CorrectDialog.this.dismiss();
				}else{
					Toast.makeText(CorrectDialog.this.context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        mOneKey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, and the listener, which may be null, then gets
				// the button's view.
				CorrectDialog.this.dismiss();
				if(listener != null){
					listener.onClick(v);
				}
			}
		});
	}
	
	public interface OneKeyOnClickListener{
		void onClick(View view);
		void onSetTrafficUsed();
	}
}
