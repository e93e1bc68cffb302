/*
 * Answers connectivity and carrier questions by reading Android system services from the given
 * Context: ConnectivityManager for network state, WifiManager for the Wi-Fi link, and
 * TelephonyManager for SIM state and identity. Every method is static. isNetWorkNoSim and
 * isConnectDownloadNetWork both use isTypeConnected, which scans the NetworkInfo array for a
 * connected entry of one type. The only mutable shared state is telephonyManager, IMSI and MIEI,
 * which getProvidersName fills in, so they stay null until it has run.
 */
package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NetUtil {

    private static TelephonyManager telephonyManager;
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Set as a side effect of getProvidersName from the subscriber ID and the device ID.
     */
    public static String IMSI, MIEI;


    public static boolean isConnectCmccOrOther(Context context) {
        String name;
        WifiManager mWifiManager;
        WifiInfo info;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info = mWifiManager.getConnectionInfo();
        name = info.getSSID();
        // An exact, case-sensitive comparison: false only when the SSID equals one of the two
        // fixed names, true for any other SSID.
        return !name.equals("ChinaNet") && !name.equals("cmcc");

    }

    /**
     * Returns true whenever the SIM is not ready. With a ready SIM it reports whether a mobile,
     * Wi-Fi or MMS network is connected, or only mobile or Wi-Fi on SDK 7 and below.
     */
    public static boolean isNetWorkNoSim(Context context) {
        boolean isNetWorkNoSim = true;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (Build.VERSION.SDK_INT <= 7) {
                isNetWorkNoSim = isConnectDownloadNetWork(context);
            } else {
                isNetWorkNoSim = false;
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if (isTypeConnected(infos, ConnectivityManager.TYPE_MOBILE)
                        || isTypeConnected(infos, ConnectivityManager.TYPE_WIFI)
                        || isTypeConnected(infos, ConnectivityManager.TYPE_MOBILE_MMS)) {
                    isNetWorkNoSim = true;
                }
            }

        }
        return isNetWorkNoSim;
    }

    public static boolean isConnectNetWork(Context context) {
        boolean isConnectNetWork;
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null) {
            // Tests availability, not connection, of the active network; with no active network
            // the result is false.
            isConnectNetWork = networkInfo.isAvailable();
        } else {
            isConnectNetWork = false;
        }
        return isConnectNetWork;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * A null array or null entries count as not connected. It returns on the first connected
     * match, so the order of entries does not change the result.
     */
    private static boolean isTypeConnected(NetworkInfo[] infos, int type) {
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info != null && info.getType() == type && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isConnectDownloadNetWork(Context context) {
        boolean isConnectDownloadNetWork = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (isTypeConnected(infos, ConnectivityManager.TYPE_MOBILE)
                || isTypeConnected(infos, ConnectivityManager.TYPE_WIFI)) {
            isConnectDownloadNetWork = true;
        }
        return isConnectDownloadNetWork;
    }

    /**
     * Reads entries 0 and 1 of getAllNetworkInfo by position: 0 if entry 0 is connected, else 1 if
     * entry 1 is connected, else 2. For example, entry 0 down and entry 1 up gives 1.
     */
    public static int isConnectNetWorkD(Context context) {
        int isConnectNetWork = -1;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (!infos[0].isConnected()) {
            if (infos[1].isConnected()) {
                isConnectNetWork = 1;
            } else {
                isConnectNetWork = 2;
            }
        } else {
            isConnectNetWork = 0;
        }
        return isConnectNetWork;
    }

    public static boolean setMobileNetChangeEnable(Context context, boolean enabled)
            throws Exception {
        // Below SDK 9 nothing changes and false is returned; otherwise true means the SIM was
        // ready and the toggle was invoked.
        if (Build.VERSION.SDK_INT < 9) {
            return false;
        } else {
            boolean isNetWorkNoSim = false;
            TelephonyManager tm =
                    (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);

            // Only toggle mobile data when the SIM card is ready
            if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                isNetWorkNoSim = false;
            } else {
                isNetWorkNoSim = true;
                ConnectivityManager mConnectivityManager =
                        (ConnectivityManager) context
                                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                // Looks up setMobileDataEnabled(boolean) by reflection on the runtime class. A
                // missing method or a failed invoke propagates as the declared Exception instead
                // of a false result.
                Method setEnableMethod =
                        mConnectivityManager.getClass().getMethod("setMobileDataEnabled",
                                Boolean.TYPE);
                setEnableMethod.invoke(mConnectivityManager, enabled);
            }
            return isNetWorkNoSim;
        }
    }

    public static boolean getNetworkInfo(Context mContext) {
        WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        boolean isEnable;
        // With Wi-Fi enabled the result is false and the APN is never consulted.
        if (mWifiManager.isWifiEnabled()) {
            isEnable = false;
        } else {
            isEnable = ChangeCurrentAPN.getInstance(mContext).getDefaultAPN();
        }
        return isEnable;
    }

    public static String getProvidersName(Context context) {
        // Kept when the IMSI is null, empty or matches no prefix below; for example, an IMSI
        // starting 46007 returns this default.
        String ProvidersName = "未知";
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回唯一的用户ID;就是这张卡的编号神马的
        IMSI = telephonyManager.getSubscriberId();
        // Both static fields are overwritten on every call, so they reflect the latest call.
        MIEI = telephonyManager.getDeviceId();
        // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
        if (!TextUtils.isEmpty(IMSI)) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "中国移动";

            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";

            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            }
        } else {
            ProvidersName = "未知";
        }
        return ProvidersName;
    }
}
