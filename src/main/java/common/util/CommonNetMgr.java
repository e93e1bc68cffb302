/*
 * Gets the activity onto a mobile data connection before running a callback. start either calls
 * back at once or shows a confirm dialog; accepting runs doOpenNet, which shows a progress dialog,
 * subscribes the PhoneStateListener to data-connection changes, applies the APN and enables mobile
 * data. When the listener sees the connected state it closes the progress dialog and fires the
 * stored callback. If enabling throws, the user is sent to system settings instead.
 */
package common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.zjtelecom.lenjoy.R;

import common.ui.view.CommonDialog;

/**
 * <pre>
 * 1.类说明：提供数据网络连接管理功能。
 *       1、判断数据网络是否已经打开
 *       2、自动打开数据网络
 *       3、手动打开数据网络
 *       4、判断是否打开数据网络是否成功。
 * 2.使用实例：
 *       <code>	CommonNetMgr mgr = CommonNetMgr.getInstance(activity);
 *			mgr.start(new CommonNetMgr.NetCallback(){
 *				@Override
 *				public void onConnected() {
 *					
 *				}
 *			});
 *       </code>
 * </pre>
 */
public class CommonNetMgr {
	private Activity activity;
	private TelephonyManager telephonyMgr;
	private CommonDialog netDialog;
	private CommonDialog wifiDialog;
	private CommonDialog loadingDialog;
	/**
	 * Held by start; the listener clears it after firing, so later connection events do not call
	 * it again.
	 */
	private NetCallback callback;
	private ChangeCurrentAPN changeCurrentAPN;
	private CommonNetMgr(Activity activity){
		this.activity = activity;
		
		telephonyMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE); 

		changeCurrentAPN = ChangeCurrentAPN.getInstance(activity);
		
		netDialog = CommonDialog.newBuilder(activity)
	    .setTitle(R.string.common_open_net_title)
	    .setMessage(R.string.common_open_net_decript)
	    .setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				telephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
			}
		})
	    .setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				doOpenNet();
			}
		}).create();
		
		wifiDialog = CommonDialog.newBuilder(activity)
	    .setTitle(R.string.common_open_net_title)
	    .setMessage(R.string.common_manual_open_net)
	    .setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				telephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
				dialog.dismiss();
			}
		})
	    .setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.startWirelessSettingsActivity(activity);
				dialog.dismiss();
			}
		}).create();
		
		loadingDialog = CommonDialog.newBuilder(activity)
	    .setTitle(R.string.common_open_net_title)
	    .setContentView(R.layout.common_net_progress)
	    .create();
		// Every dismissal of the progress dialog, whether by the listener, by doOpenNet's failure
		// paths or otherwise, ends the data-state subscription.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
			    telephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
			}
		});
	}
	
	/**
	 * Not a singleton: each call builds a new manager with its own dialogs for that activity.
	 */
	public static CommonNetMgr getInstance(Activity activity){
		CommonNetMgr instance = new CommonNetMgr(activity);
		return instance;
	}
	
	/**
	 * When already connected the callback runs synchronously inside this call; otherwise it runs
	 * only after the user accepts and the listener sees the connected state.
	 */
	public void start(NetCallback callback){
		this.callback = callback;
		if(!NetUtil.isConnectNetWork(activity)){
			netDialog.show();
		}else{
			if(callback != null)
				callback.onConnected();
		}
	}

	private void doOpenNet(){
		loadingDialog.show();
		// Subscribes before the APN and data switch are changed, so a connected event caused by
		// them reaches the listener.
		telephonyMgr.listen(listener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		try{
			changeCurrentAPN.setApn();
			// A false result closes the progress dialog, which also unsubscribes, and shows a SIM
			// toast; no settings fallback runs on this path.
			if(!NetUtil.setMobileNetChangeEnable(activity, true)){
				loadingDialog.dismiss();
				CommonUtil.showToast(activity, "请检查SIM是否插入");
			}
		}catch(Exception e){
			e.printStackTrace();
			loadingDialog.dismiss();
			//命令打开网络失败
			doManual();
		}
	}
	
	private void doManual(){

		try {
			Intent intent;
			// API levels above 10 use the generic settings action; older ones target the wireless
			// settings component directly with a VIEW action.
			if ( android.os.Build.VERSION.SDK_INT > 10 ) {
				intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	        } else {
	        	intent = new Intent();
	        	ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"); 
	        	intent.setComponent(comp); 
	        	intent.setAction("android.intent.action.VIEW");
	        }
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			activity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
			// If no settings activity could be started, the second dialog offers the wireless
			// settings route instead.
			wifiDialog.show();
		}

	}
	
	private PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onDataConnectionStateChanged(int state) {
			super.onDataConnectionStateChanged(state);
			// Only state 2, the value of TelephonyManager.DATA_CONNECTED, is handled; connecting,
			// disconnected and suspended states are ignored.
			switch(state){
	        // TelephonyManager.DATA_CONNECTED
	        case 2:
	        	// Dismissing first also triggers the dismiss listener, which unsubscribes before
	        	// the callback runs.
	        	if(loadingDialog.isShowing())
					loadingDialog.dismiss();
	        	if(CommonNetMgr.this.callback != null){
	        		CommonNetMgr.this.callback.onConnected();
	        		CommonNetMgr.this.callback = null;
	        	}
	        	break;
			}
		}
	};
	
	public interface NetCallback{
		void onConnected();
	}
}
