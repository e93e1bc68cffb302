/*
 * Shows a dialog with an animated image, the score gained and a consecutive count. Either the
 * button or the image closes it. The constructor inflates the views, then fills them, then sets
 * listeners and starts the animation, all before the dialog is shown.
 */
package home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

public class RewardDialog extends Dialog {
	
	private Context context;
	private AnimationDrawable animationDrawable;
	private ImageView animationIV;
	private Button reward_login;
	private TextView textView1;
	private TextView continuous_login;
	private int addScore;
	private int count;
	
	public RewardDialog(Context context, int addScore, int count) {
		super(context, R.style.common_dialog);
		this.context = context;
		this.addScore = addScore;
		this.count = count;
		// A touch outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		initView();
		initDate();
		setListener();
	}
	
	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.reward_dlg, null);
		animationIV = (ImageView) view.findViewById(R.id.animationIV);
		reward_login = (Button) view.findViewById(R.id.reward_login);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		continuous_login = (TextView) view.findViewById(R.id.continuous_login);
		getWindow().setContentView(view);
	}

	private void initDate() {
		animationIV.setImageResource(R.drawable.animation);
		// Ints are turned into text by string concatenation; for example an addScore of 5 shows as
		// "5".
		textView1.setText(addScore+"");
		continuous_login.setText(count+"");
		
	}

	private void setListener() {
		// The cast works only because initDate has already set the animation drawable. Calling
		// this before initDate would fail the cast or give null.
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();
        reward_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                dismiss();
            }
        });
        animationIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
