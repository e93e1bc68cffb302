/*
 * Build-time switches and server endpoints read through static methods. Most flags are private
 * final constants, so each is*Mode method returns a fixed value; a few endpoint fields, the QAS
 * status and the last alloc net type can be changed at runtime through setters. Device model,
 * maker and SDK string are captured from Build when the class loads.
 */
package common.util;

import android.os.Build;

public class ECPAppConfig {
	/**
	 * SDKVERSION comes from Build.VERSION.SDK, the API level as a string rather than an int.
	 */
	public static final String SDKVERSION = Build.VERSION.SDK;
	public static final String MODEL = Build.MODEL;
	public static final String MANUFACTURER = Build.MANUFACTURER;
	public static final int ISFIRSTLOGIN = 1;
	/**
	 * Compile-time switches; changing one here changes the answer of its matching is*Mode method.
	 */
	private static final boolean isDebug = false;
	private static final boolean isInternalData = false;
	private static final boolean isAllocNew = true;
	private static final boolean isStoreNew = true;
	private static final boolean isFeedback = false;
	private static final boolean isBIO = false;
	private static final boolean isThreadPool = true;
	private static final boolean is4MonkeyTest = false;
	private static final boolean isPermitted = true;
	private static final boolean isNetStat = true;
	/**
	 * Version identifiers returned by getCurApkVersion, getSvnVersion and getVersionType.
	 */
	private static final String curApkVersion = "3.0.0.0";
	private static final String svnVersion = "6803";
	private static final String versionType = "0000";
	/**
	 * Channel code kept as a public constant; ECPPropertiesUtil has its own field of the same name
	 * that holds a properties key instead.
	 */
	public static final String KEY_CHANNELTYPE = "GW0261";		//渠道号
	/**
	 * Returned by getScreenOrientation; 1 is the value of
	 * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
	 */
	private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	
	private static String releaseEcpServerIP = "203.0.113.4";
	private static int    releaseEcpServerPort = 6002;
	
	/**
	 * Public, so it can be written directly as well as through setLastAllocNetType.
	 */
	public static byte   lastAllocNetType = 0;
	
	private static String debugEcpServerIP = "203.0.113.1";
	private static int    debugEcpServerPort = 6013;
	/**
	 * No alloc endpoint until setEcpAllocServerIp and setEcpAllocServerPort are called; the
	 * getters return these defaults before then.
	 */
	private static String ecpAllocServerIP = "";
	private static int    ecpAllocServerPort = 0;
	
	/**
	 * Copied from the debug server fields when the class loads; later calls to setDebugEcpServerIP
	 * or setDebugEcpServerPort do not change these two.
	 */
	private static String debugEcpCtcAllocServerIP = debugEcpServerIP;
	private static int    debugEcpCtcAllocServerPort = debugEcpServerPort;
	private static String debugEcpUniAllocServerIP = "203.0.113.2";
	private static int    debugEcpUniAllocServerPort = 6005;
	private static String debugEcpCmccAllocServerIP = "203.0.113.3";
	private static int    debugEcpCmccAllocServerPort = 6005;
	
	private static String releaseEcpCtcAllocServerIP = "203.0.113.4";
	private static int    releaseEcpCtcAllocServerPort = 6002;
	private static String releaseEcpUniAllocServerIP = "203.0.113.2";
	private static int    releaseEcpUniAllocServerPort = 6005;
	private static String releaseEcpCmccAllocServerIP = "203.0.113.3";
	private static int    releaseEcpCmccAllocServerPort = 6005;
	/**
	 * Starts false and changes only through setQasInitStatus.
	 */
	private static boolean isInitQas = false;
	
	public static void setEcpAllocServerIp(String _ecpAllocServerIP){
		ecpAllocServerIP = _ecpAllocServerIP;
	}
	
	public static void setEcpAllocServerPort(int _ecpAllocServerPort){
		ecpAllocServerPort = _ecpAllocServerPort;
	}
	
	public static String getEcpAllocServerIp(){
		return ecpAllocServerIP;
	}
	
	public static int getEcpAllocServerPort(){
		return ecpAllocServerPort;
	}
	
	public static String getDebugEcpCtcAllocServerIP(){
		return debugEcpCtcAllocServerIP;
	}
	
	public static int getDebugEcpCtcAllocServerPort(){
		return debugEcpCtcAllocServerPort;
	}
	
	public static String getDebugEcpUniAllocServerIP(){
		return debugEcpUniAllocServerIP;
	}
	
	public static int getDebugEcpUniAllocServerPort(){
		return debugEcpUniAllocServerPort;
	}
	
	public static String getDebugEcpCmccAllocServerIP(){
		return debugEcpCmccAllocServerIP;
	}
	
	public static int getDebugEcpCmccAllocServerPort(){
		return debugEcpCmccAllocServerPort;
	}
	
	public static String getReleaseEcpCtcAllocServerIP(){
		return releaseEcpCtcAllocServerIP;
	}
	
	public static int getReleaseEcpCtcAllocServerPort(){
		return releaseEcpCtcAllocServerPort;
	}
	
	public static String getReleaseEcpUniAllocServerIP(){
		return releaseEcpUniAllocServerIP;
	}
	
	public static int getReleaseEcpUniAllocServerPort(){
		return releaseEcpUniAllocServerPort;
	}
	
	public static String getReleaseEcpCmccAllocServerIP(){
		return releaseEcpCmccAllocServerIP;
	}
	
	public static int getReleaseEcpCmccAllocServerPort(){
		return releaseEcpCmccAllocServerPort;
	}
	
	/**
	 * Returns isDebug, which is false, so debug-only branches such as the upgrade URL choice are
	 * not taken.
	 */
	public static boolean isDebugMode(){
		if(isDebug){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True only when the isInternalData flag is set and the API level is at least 8; with the flag
	 * false it always returns false.
	 */
	public static boolean isInternalData(){
		if(isInternalData){
			if(Build.VERSION.SDK_INT >= 8){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public static boolean isAllocNewMode(){
		if(isAllocNew){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isStoreNewMode(){
		if(isStoreNew){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isFeedbackMode(){
		if(isFeedback){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isBIOMode(){
		if(isBIO){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isThreadPoolMode(){
		if(isThreadPool){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean is4MonkeyTestMode(){
		if(is4MonkeyTest){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isPermittedMode(){
		if(isPermitted){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isNetStatMode(){
		if(isNetStat){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean getQasInitStatus(){
		return isInitQas;
	}
	
	public static void setQasInitStatus(boolean isInit){
		isInitQas = isInit;
	}
	
	public static String getCurApkVersion(){
		return curApkVersion;
	}
	
	public static String getSvnVersion(){
		return svnVersion;
	}
	
	public static String getVersionType(){
		return versionType;
	}
	
	public static int getScreenOrientation(){
		return SCREEN_ORIENTATION_PORTRAIT;
	}
	
	
	public static String getReleaseEcpServerIP(){
		return releaseEcpServerIP;
	}
	
	public static int getReleaseEcpServerPort(){
		return releaseEcpServerPort;
	}
	
	
	
	public static String getDebugEcpServerIP(){
		return debugEcpServerIP;
	}
	
	/**
	 * Changes the endpoint getDebugEcpServerIP returns, but not the Ctc alloc copy taken at class
	 * load.
	 */
	public static void setDebugEcpServerIP(String ip){
		 debugEcpServerIP = ip;
	}
	
	public static int getDebugEcpServerPort(){
		return debugEcpServerPort;
	}
	
	public static void setDebugEcpServerPort(int port){
		debugEcpServerPort = port;
	}
	
	public static byte getLastAllocNetType(){
		return lastAllocNetType;
	}
	
	public static void setLastAllocNetType(byte lastNetType){
		lastAllocNetType = lastNetType;
	}

	/**
	 * Picks between two fixed URLs on isDebug; with the flag false the second one is returned.
	 */
	public static String getUpgradeConfigUrl() {
		return isDebug?"http://203.0.113.5/download/mobile/android/ECPAndroid.html":"http://download.example/download/mobile/android/ECPAndroid.html";
	}

	/**
	 * Both branches give the same file name, so the flag makes no difference here.
	 */
	public static String getDefaultApkFileName() {
		return isDebug?"ECP_android.apk":"ECP_android.apk";
	}
}
