/*
 * An abstract dialog that inflates its layout and passes its two buttons and text view to the
 * subclass's setListener. The constructor calls setListener after the views are found, so
 * subclasses attach behaviour there.
 */
package home.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

public abstract class SmsDialog extends Dialog {
  
  private Context context;
  private Button ex_confirm; 
  private Button cancel;
  private TextView ex_conten;
  private View view;
  
  public SmsDialog(Context context) {
    super(context, R.style.common_dialog);
    this.context = context;
    setCanceledOnTouchOutside(true);
    initView();
    // This runs inside the superclass constructor, so fields that the subclass sets in its own
    // constructor are not yet assigned when setListener runs.
    setListener(ex_confirm, cancel, ex_conten);
  }
  public abstract void setListener(Button ex_confirm, Button cancel, TextView ex_conten);
  
  private void initView() {
    view = LayoutInflater.from(context).inflate(R.layout.sms_dlg, null);
    ex_confirm = (Button) view.findViewById(R.id.ex_confirm);
    cancel = (Button) view.findViewById(R.id.cancel);
    ex_conten = (TextView) view.findViewById(R.id.ex_conten);
    getWindow().setContentView(view);
    // Called after setCanceledOnTouchOutside(true), so the dialog ends up not cancelable and the
    // back key does not close it.
    setCancelable(false);
  }
 
}
