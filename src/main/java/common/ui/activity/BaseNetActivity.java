/*
 * An activity base that checks the network on create and, if there is none, offers to turn on
 * mobile data. If the user accepts, it sets the APN and enables mobile data; on success it calls
 * netNormal, and if SIM enabling returns false it shows a toast. If either step throws, a second
 * dialog sends the user to the system wireless settings and sets waitManualNet, and onResume then
 * rechecks and calls netNormal once the network is up. Subclasses implement netNormal to resume
 * their work.
 */
package common.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;

import common.util.ChangeCurrentAPN;
import common.util.NetUtil;

/**
 * 带有检查网络和连接网络功能的activity
 */
public abstract class BaseNetActivity extends BaseActivity {
	
	/**
	 * Used to start and stop the data-connection listener while an enable attempt is under way.
	 */
	protected TelephonyManager mTelephonyMgr;
	//设置网络的 管理类
	ChangeCurrentAPN mChangeCurrentAPN;
	/**
	 * Set only when the network is up at creation; the paths that bring it up later leave it
	 * false.
	 */
	protected boolean isInitNetOk=false;
	
	Dialog dialog;
	LayoutInflater inflater;
	Dialog loadingDialog;
	Dialog wifiDialog;
	//手动打开网络后，等待返回界面时再检查网络
	private boolean waitManualNet=false;
	//监听网络的变化，状态变化时不做处理
	protected PhoneStateListener listener = new PhoneStateListener(){
		@Override
		public void onDataConnectionStateChanged(int state) {
			super.onDataConnectionStateChanged(state);
			switch (state) {
				default:
					break;
			}
		}
	};
	/** *
	 * 检查网络状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		//设置网络的 管理类
		mChangeCurrentAPN = ChangeCurrentAPN.getInstance(this);
		// With no network, the subclass gets no netNormal call until one of the enable paths
		// succeeds.
		if(!NetUtil.isConnectNetWork(this)) {
			showNetDialog();
		} else {
			isInitNetOk=true;
		}
	}
	
	/** *
	 * 显示提示是否打开移动网络
	 */
	private void showNetDialog() {
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Translucent, title-less theme, so only the inflated layout shows.
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().setGravity(Gravity.CENTER);
	    dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View layout = inflater.inflate(R.layout.common_dialog,null);
		dialog.addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView title=(TextView)layout.findViewById(R.id.common_dialog_id_title);
		title.setText(getString(R.string.common_open_net_title));
		LinearLayout context=(LinearLayout)layout.findViewById(R.id.common_dialog_id_content);
		TextView content=new TextView(this);
		// The text gets 20 px on each side, plus 20 px above and below on top of the container's
		// own padding.
		content.setPadding(20, context.getPaddingTop()+20, 20, context.getPaddingBottom()+20);
		content.setText(getString(R.string.common_open_net_decript));
		context.addView(content);
		Button btnCancel=(Button)layout.findViewById(R.id.common_dialog_id_negativeButton);
		Button btnOk=(Button)layout.findViewById(R.id.common_dialog_id_positiveButton);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stops listening; this is harmless if listening never started.
				mTelephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
				dialog.dismiss();
			}});
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// doOpenNet reuses the inflater set at the top of this method.
				dialog.dismiss();
				doOpenNet();
			}});
		dialog.setContentView(layout);
		dialog.show();
	}
	/** *
	 * 打开网络
	 */
	private void doOpenNet(){
		mTelephonyMgr.listen(listener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		loadingDialog =  new Dialog(this,R.style.network_dialog);
		LinearLayout relayout=(LinearLayout) inflater.inflate(R.layout.common_net_loading, null);
		loadingDialog.setContentView(relayout);
		loadingDialog.show();
		// The listener is set after show, so the dismiss calls below trigger it and stop listening
		// on every path.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				loadingDialog.dismiss();
				mTelephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
			}
		});
		try {
			mChangeCurrentAPN.setApn();
			// A false return is reported as a SIM problem; an exception from either call leads to
			// manual setup.
			boolean isNetChange=NetUtil.setMobileNetChangeEnable(this, true);
			// Dismissed before the result is handled, so the loader never stays up behind the
			// toast or the next dialog.
			loadingDialog.dismiss();
			if(!isNetChange){
				Toast.makeText(this, "请检查SIM是否插入", Toast.LENGTH_SHORT).show();
			}else{
				netNormal();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
			showManualDialog();
		}
	}
	/** *
	 * 手动打开网络
	 */
	private void showManualDialog(){
		wifiDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		wifiDialog.getWindow().setGravity(Gravity.CENTER);
	    wifiDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View layout = inflater.inflate(R.layout.common_dialog,null);
		wifiDialog.addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView title=(TextView)layout.findViewById(R.id.common_dialog_id_title);
		title.setText(getString(R.string.common_open_net_title));
		LinearLayout context=(LinearLayout)layout.findViewById(R.id.common_dialog_id_content);
		TextView content=new TextView(this);
		content.setPadding(20, context.getPaddingTop()+20, 20, context.getPaddingBottom()+20);
		content.setText(getString(R.string.common_manual_open_net));
		context.addView(content);
		Button btnCancel=(Button)layout.findViewById(R.id.common_dialog_id_negativeButton);
		Button btnOk=(Button)layout.findViewById(R.id.common_dialog_id_positiveButton);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mTelephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
				wifiDialog.dismiss();
			}});
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				wifiDialog.dismiss();
				Intent mIntent;
				// API 11 and later open the wireless settings action; older versions target the
				// settings component directly.
				if(Build.VERSION.SDK_INT > 10){
					//3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面 
					 mIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
					 mIntent = new Intent();
					 ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
					 mIntent.setComponent(comp);
					 mIntent.setAction("android.intent.action.VIEW");
				}
				// Set before leaving, so onResume on the way back knows to check the network
				// again.
				waitManualNet=true;
				startActivity(mIntent);
			}});
		wifiDialog.setContentView(layout);
		wifiDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// If the network is still down, the flag stays true and the check repeats on every resume.
		if(waitManualNet && NetUtil.isConnectNetWork(this)) {
			waitManualNet=false;
			netNormal();
		}
	}
	/** *
	 * 打开网络成功，执行之前中断的事情
	 */
	protected abstract void netNormal();
}
