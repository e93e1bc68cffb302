/*
 * Hands app and user details to a native init routine once per process, but only if the native
 * library loaded. The static initializer attempts System.loadLibrary and records the outcome in
 * libraryLoaded. On its first call, load creates the singleton, gathers the account, app version
 * and channel, and passes them with a fixed URL to init, storing the result in
 * mObserverProcessPid. On API 17 and above it also passes the current user's serial, found by
 * reflection in getUserSerial.
 */
package common.system;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import common.consts.LenjoyAppConfig;
import common.consts.SharedStatic;
import common.util.LenjoyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UninstalledMoniter {
	
	/**
	 * Holds init's return value; stays -1 if init is never reached or throws.
	 */
	private int mObserverProcessPid = -1;
	private static final String TAG = "UninstalledMoniter";
	/**
	 * Assigned before init runs, so a load call that throws is never retried by later calls.
	 */
	private static UninstalledMoniter moniter;
	private Context context;
	// 本机库不在时（如本仓库未带 .so）不做卸载监听，登录照常进行
	private static boolean libraryLoaded;


	private UninstalledMoniter(Context context){
		this.context = context;
	}
	
	// 初始化加载
		static {
			Log.d("", "load libuninstalled_moniter");
			try {
				// Runs once when the class is first initialized; catching UnsatisfiedLinkError
				// keeps class loading from failing.
				System.loadLibrary("common_system_UninstalledMoniter");
				libraryLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				Log.e(TAG, "libcommon_system_UninstalledMoniter not found, uninstall monitor off");
			}
		}
		
		
	public static void load(Context context) {
		if (!libraryLoaded) {
			return;
		}
		if(moniter == null) {
			moniter = new UninstalledMoniter(context);
		}else {
			return;
		}
		try {
			String serialStr = null;
			String url = "http://203.0.113.10/app/uninstall.htm";
			String mobile = SharedStatic.user.getString("account");
			String version = LenjoyUtil.getVersionName(context);
			String channel= LenjoyAppConfig.CHANNEL_TYPE;
			// UserHandle and getSerialNumberForUser exist from API 17, so earlier versions pass
			// null as the serial.
			if (Build.VERSION.SDK_INT < 17)
				moniter.mObserverProcessPid = moniter.init(url,null,mobile,version,channel);
			else{
				serialStr=moniter.getUserSerial();
				moniter.mObserverProcessPid = moniter.init(url,serialStr,mobile,version,channel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
}	
	//get user serial for multi-user devices (API 17+)
	private String getUserSerial() {
				// Returns the serial as a decimal string, or null when the user service is absent
				// or any reflective step fails.
				Object userManager =  context.getSystemService(Context.USER_SERVICE);
				if (userManager == null) {
					// No user service; can't be multi-user
					Log.e(TAG,"userManager not exsit !!!");
					return null;
				}
			    try {
				    // myUserHandle is static, so invoke ignores the target object passed to it.
				    Method muh = android.os.Process.class.getMethod("myUserHandle", new Class[]{});
				    Object uh = muh.invoke(android.os.Process.class, new Object[]{});
				    // Looks the method up by the handle's runtime class, which must match the
				    // declared parameter type exactly for getMethod to find it.
				    Method gsn = userManager.getClass().getMethod("getSerialNumberForUser", uh.getClass());
				    long userSerial =(Long) gsn.invoke(userManager, uh);
				    return String.valueOf(userSerial);
			    } catch (NoSuchMethodException e) {
				  Log.e(TAG,"" , e);
			    } catch (IllegalArgumentException e) {
				  Log.e(TAG,"" , e);
			    } catch (IllegalAccessException e) {
				  Log.e(TAG,"" , e);
			    } catch (InvocationTargetException e) {
				  Log.e(TAG,"" , e);
			    }
			    return null;
			    }
		
	/**
	 * Native entry point; its int result is kept in mObserverProcessPid.
	 */
	private native int init(String url,String serial,String mobile,String version,String channel);

}
