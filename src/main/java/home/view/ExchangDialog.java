/*
 * Abstract dialog built from the exchang_dlg layout with two panels. The constructor inflates the
 * layout and then calls setListener with the confirm and cancel buttons, the text and the image,
 * so a subclass wires all behaviour there. change swaps the visible panel from rl_one to rl_two.
 */
package home.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

public abstract class  ExchangDialog extends Dialog {
	
	private Button ex_confirm;
	private Button cancel;
	private TextView ex_conten;
	private ImageView imageView1;
	private RelativeLayout rl_one;
	private RelativeLayout rl_two;
	private View view;
	private Context context;
	public ExchangDialog(Context context) {
		super(context, R.style.common_dialog);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		initView();
		// setListener runs inside the superclass constructor, before a subclass's own field
		// initializers have run, so an implementation cannot rely on its instance fields yet.
		setListener(ex_confirm, cancel, ex_conten,imageView1);
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.exchang_dlg, null);
		ex_confirm = (Button) view.findViewById(R.id.ex_confirm);
		cancel = (Button) view.findViewById(R.id.cancel);
		ex_conten = (TextView) view.findViewById(R.id.ex_conten);
		imageView1= (ImageView) view.findViewById(R.id.imageView1);
		rl_one= (RelativeLayout) view.findViewById(R.id.rl_one);
		rl_two= (RelativeLayout) view.findViewById(R.id.rl_two);
		this.getWindow().setContentView(view);
	}

	public abstract void setListener(Button ex_confirm, Button cancel,
			TextView ex_conten, ImageView imageView1);
	
	public void change(){
		// INVISIBLE keeps rl_one's space in the layout while it is hidden.
		rl_one.setVisibility(View.INVISIBLE);
		rl_two.setVisibility(View.VISIBLE);
	}
}
