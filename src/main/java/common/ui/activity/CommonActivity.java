/*
 * A minimal activity that binds the application service on create, shows a single button, and
 * unbinds on destroy.
 */
package common.ui.activity;

import android.os.Bundle;
import android.widget.Button;

public class CommonActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application.bindService();

		
		Button button=new Button(this);
		button.setText("hello world");
		
		setContentView(button);
	}

	@Override
	protected void onDestroy() {
		application.unBindService();
		super.onDestroy();
	}
}
