/*
 * Reads the current Wi-Fi connection through WifiManager: whether Wi-Fi is up, the DHCP gateway,
 * whether that gateway equals one fixed address, and a MAC string derived from the access point's
 * BSSID. All methods are static and keep no state; isConnected runs isWiFiActive first, then
 * getGateWay.
 */
package common.system;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class WifiBox {
	
	/**
	 * 判断是否连接到盒子的WiFi, 使用网关172.254.0.8判断
	 **/
	public static boolean isConnected(Context context) {
		boolean isConn = false;
		if (isWiFiActive(context)) {
			String wifiGateway = getGateWay(context);
			// Literal-first equals, so a null gateway string yields false rather than throwing.
			if ("172.254.0.8".equals(wifiGateway)) {
				isConn = true;
			} else {
				isConn = false;
			}
		}else {
			isConn = false;
		}
		return isConn;
	}
	
	/**
	 * 获取WiFi网关IP
	 * @param context
	 * @return
	 */
	public static String getGateWay(Context context) {  
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        DhcpInfo di = wm.getDhcpInfo();
        return FormatIP(di.gateway);
	}  
	
	public static String FormatIP(int i) {  
        return Formatter.formatIpAddress(i);  
	}  	

	/**
	 * 判断是否连上wifi
	 */
	public static boolean isWiFiActive(Context inContext) {
	   WifiManager mWifiManager = (WifiManager)inContext.getSystemService(Context.WIFI_SERVICE);
	   WifiInfo info = mWifiManager.getConnectionInfo();
	   // A null connection info counts as address 0, so Wi-Fi is active only when enabled and
	   // holding a nonzero address.
	   int ipAddress = info == null ? 0 : info.getIpAddress();
	   boolean wifiActive = mWifiManager.isWifiEnabled() && ipAddress != 0;
	   return wifiActive;
	}
	
	/**
	 * 根据BSSID换算MAC, 失败时返回"Unknown"
	 **/
	public static String getMac(Context context){
		String macAddress="Unknown";
		
	    try {
	        WifiManager wifimManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wifimManager.getConnectionInfo(); 
	        
	        String BSSID=info.getBSSID();
	        BSSID=BSSID.replaceAll(":", "");
	        
	        // Parses the 12 hex digits as a 48-bit number; a null or malformed BSSID throws and
	        // leaves the Unknown result.
	        Long macLong=Long.valueOf(BSSID, 16);
	        // tmp1 clears the low 20 bits; tmp2 moves bits 4 to 19 down to bits 0 to 15. For
	        // 001122334455: tmp1 is 001122300000, tmp2 is 3445, and the OR is 001122303445.
	        Long tmp1=macLong>>20<<20;
	        Long tmp2=macLong<<44>>>48;
	        Long macFixedInt=tmp1|tmp2;
	        String macFixedString=String.format("%012x", macFixedInt).toUpperCase();
	        StringBuffer  macBuff=new StringBuffer();
	        for(int i=0,length=macFixedString.length();i<length;i++){
	        	macBuff.append(macFixedString.charAt(i));
	        	// Adds a colon after each odd index except the last, so 001122303445 becomes
	        	// 00:11:22:30:34:45.
	        	if(i%2==1 && (i+1<length)){
	        		 macBuff.append(":");
	        	}
	        }
	        macAddress=macBuff.toString();
	    } catch (Exception e) {
	    }
	    
	    return macAddress;
	}
}
