/*
 * Bridges box connection callbacks to the app. Each callback first gives its thread a Looper if it
 * lacks one, then forwards to the single static listener. On connect and disconnect it also stores
 * the phone state (1 or -1) in LenjoyBox and dispatches it as event 0x189 through LenjoyService.
 */
package common.system;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.cydanix.Entry;

import common.data.preference.LenjoyBox;
import common.util.LenjoyLog;

public class BoxEntry extends Entry{
	public interface BoxLinster{
		public void onPhoneIn();
		public void onPhoneOut();
		public void onInstall(int type, String path);
	}
	
	/**
	 * A single slot shared by all instances: setLinster replaces any earlier listener and clear
	 * empties the slot.
	 */
	static BoxLinster s_linster = null;
	
	public static void setLinster(BoxLinster l)
	{
		s_linster = l;
	}
	
	public static void remove(BoxLinster l)
	{
		
	}
	
	public static void clear()
	{
		s_linster = null;
	}
	
	
	Context mContext;
	LenjoyBox lenjoyBox;
	public BoxEntry(Context context) {
		mContext = context;
		lenjoyBox = LenjoyBox.getInstance(mContext);
	}
	
	
	@Override
	public void onPhoneIn() {
		// Android requires a Looper on the current thread before a Handler bound to that thread
		// can be created, so one is prepared here if it is missing.
		if (Looper.myLooper() == null)
			Looper.prepare();
		try{
			if(s_linster != null)
				s_linster.onPhoneIn();	
				
			_toast(mContext, "玩库盒子已连接");
			Bundle data  =new Bundle();
			data.putInt("PhoneState", 1);
			lenjoyBox.setPhoneState(1);
			dispatchPhoneState(data);			
		}catch(Exception e){
			_toast(mContext, "连接异常");
			LenjoyLog.e("boxError", e.getMessage(), e);
		}
	}
	
	@Override
	public void onPhoneOut() {
		if (Looper.myLooper() == null)
			Looper.prepare();
		if(s_linster != null)
			s_linster.onPhoneOut();
		Bundle data  =new Bundle();
		data.putInt("PhoneState", -1);
		lenjoyBox.setPhoneState(-1);
		dispatchPhoneState(data);
	}

	@Override
	public void onInstall(int type, String path) {
		if (Looper.myLooper() == null)
			Looper.prepare();
		if(s_linster != null)
			s_linster.onInstall(type, path);
		
	}
	
	// 盒子状态变化(0x189)交给登记的页面
	private void dispatchPhoneState(Bundle data) {
		LenjoyService service = LenjoyService.getInstance();
		if (service != null)
			service.dispatchEvent(0x189, data);
	}
	
	// 回调在盒子 SDK 的线程上，Toast 交给主线程显示
	public void _toast(final Context ctx, final String msg)
    {
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
    		public void run() {
    			Toast toast= Toast.makeText(ctx, msg, Toast.LENGTH_LONG);       	
    			toast.show(); 
    		}
    	});
    }
}
