/*
 * Stores network-related settings in the "online" preferences: welcome-image and announcement
 * timestamps, versions, and push, traffic and calibration switches. Setters commit synchronously.
 * Getters supply per-key defaults: "" for the welcome date, "0" for the version and time strings,
 * and true for most switches. getIsRecvTraffic differs because, when the key was never written,
 * its answer depends on whether Global.mPhone is set. getInstance makes a fresh wrapper on each
 * call, all over the same file.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.zjtelecom.lenjoy.pojo.Global;

/**
 * 该类为与网络请求相关的所有内容
 */
public class LenjoyOnline {
    private SharedPreferences preference;
    private static LenjoyOnline instance = null;

    public static LenjoyOnline getInstance(Context context) {
        instance = new LenjoyOnline(context);
        return instance;
    }

    private LenjoyOnline(Context context) {
        this.preference = context.getSharedPreferences("online", Context.MODE_PRIVATE);
    }

    /**
     * 设置欢迎页的图片更新时间
     *
     * @param date
     */
    public void setWelcomeDate(String date) {
        Editor editor = preference.edit();
        editor.putString("online_welcome_date", date);
        editor.commit();
    }

    /**
     * 获取开机启动页面的图片更新时间
     *
     * @return
     */
    public String getWelcomeDate() {
        // An empty string signals that no welcome image date has been recorded yet.
        return preference.getString("online_welcome_date", "");
    }

    /**
     * 保存公告的最新更新版本
     *
     * @param date
     */
    public void setAnnounceVersion(String date) {
        Editor editor = preference.edit();
        editor.putString("online_announce_version", date);
        editor.commit();
    }

    /**
     * 获取公告的最新更新版本
     *
     * @return
     */
    public String getAnnounceVersion() {
        // Defaults to "0", so a first comparison treats any server version as newer if callers
        // compare numerically.
        return preference.getString("online_announce_version", "0");
    }

    /**
     * 保存记录公告上次发送请求的时间
     *
     * @param date
     */
    public void setAnnounceLastRequestTime(String date) {
        Editor editor = preference.edit();
        editor.putString("online_announce_last_request", date);
        editor.commit();
    }

    /**
     * 获取公告上次发送请求的时间
     *
     * @return
     */
    public String getAnnounceLastRequestTime() {
        // Defaults to "0" when no request time has been stored yet.
        return preference.getString("online_announce_last_request", "0");
    }

    /**
     * 保存模板库的最新更新版本
     *
     * @param date
     */
    public void setTempletVersion(String date) {
        Editor editor = preference.edit();
        editor.putString("online_templet_version", date);
        editor.commit();
    }

    /**
     * 获取模板库的最新更新版本
     *
     * @return
     */
    public String getTempleVersion() {
        // The getter name differs from setTempletVersion, but both use the online_templet_version
        // key.
        return preference.getString("online_templet_version", "0");
    }

    /**
     * 保存是否关闭推送功能，只在关闭时字段为false
     * @param isRecvMsg
     */
    public void setIsRecvMsg(boolean isRecvMsg){
        Editor editor = preference.edit();
        editor.putBoolean("is_recv_message", isRecvMsg);
        editor.commit();
    }

    /**
     * 获取是否关闭推送功能，默认开启，
     * @return
     */
    public boolean getIsRecvMsg(){
        // Defaults to true, so push stays on until the user explicitly saves false.
        return preference.getBoolean("is_recv_message", true);
    }

    /**
     * 保存是否关闭流量查询功能，只在关闭时字段为false
     * @param isRecvTraffic
     */
    public void setIsRecvTraffic(boolean isRecvTraffic){
        Editor editor = preference.edit();
        editor.putBoolean("is_recv_traffic", isRecvTraffic);
        editor.commit();
    }

    /**
     * 获取是否关闭流量查询功能，默认开启,
     * @return
     */
    public boolean getIsRecvTraffic(){
        // Starts at true, the value used when the key is absent but a phone is known.
        boolean result = true;
        // A stored choice always wins: if the key exists, its saved boolean is returned.
        if(preference.contains("is_recv_traffic")){
            result = preference.getBoolean("is_recv_traffic", true);
        } else {
            // With no stored choice and Global.mPhone null, traffic query defaults to off; with a
            // non-null mPhone it stays true.
            if(Global.mPhone == null){
                result = false;
            }
        }
        return result;
    }

    /**
     * 保存是否开启系统流量校准功能，只在关闭时字段为false
     * @param isCalibrationTraffic
     */
    public void setIsCalibrationTraffic(boolean isCalibrationTraffic){
        Editor editor = preference.edit();
        editor.putBoolean("is_calibration_traffic", isCalibrationTraffic);
        editor.commit();
    }

    /**
     * 获取是否开启系统流量校准功能
     * @return
     */
    public boolean getIsCalibrationTraffic(){
        // Defaults to true, so calibration is on until false is saved.
        return preference.getBoolean("is_calibration_traffic", true);
    }

}
