/*
 * Caches carrier and data-usage details per IMSI as Gson JSON in the "information_operator"
 * preferences, and separately stores a per-IMSI SMS command string. Fields marked transient (keys,
 * singleton, preference handle, isEmpty) are left out of the JSON, so only the public descriptive
 * strings are saved. load returns either a freshly deserialized object with the preference handle
 * copied onto it, or this same object flagged empty. save and the SMS-command methods need an
 * object whose preference was set by the Context constructor or by load.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 运营商信息
 */
public class InformationOperator {

    /**
     * Concatenated with the IMSI, so each SIM's record lives under its own key.
     */
    private static final transient String INFO_KEY = "operator_info_"; // 保存的运营商流量内容的KEY

    private static final transient String SMSCMD_KEY = "sms_cmd_"; // 保存短信上报内容KEY

    private static transient InformationOperator instance = null;

    private transient SharedPreferences preference;

    /**
     * Transient, so it is never stored; load sets it on whichever object it returns or flags.
     */
    public transient boolean isEmpty; // 判断数据是否为空

    /**
     * 运营商
     */
    public String operators;

    /**
     * 省份
     */
    public String province;

    /**
     * 市
     */
    public String city;

    /**
     * 品牌
     */
    public String brand;

    /**
     * 起始日
     */
    public String startDay;

    /**
     * 总流量
     */
    public String allFlow;

    /**
     * 已用流量
     */
    public String usedFlow;

    /**
     * No-argument constructor for Gson; it leaves preference null until load assigns it.
     */
    public InformationOperator() {
    }

    /**
     * 该类单例
     */
    public static InformationOperator getInstance(Context context) {
        // The first caller's Context builds the shared instance, and contexts passed on later
        // calls are ignored.
        if (instance == null) {
            instance = new InformationOperator(context);
        }
        return instance;
    }

    /**
     * 根据传入的imsi码加载短信返回数据
     *
     * @param imsi
     * @return
     */
    public InformationOperator load(String imsi) {
        String info = preference.getString(INFO_KEY + imsi, null);
        if (!TextUtils.isEmpty(info)) {
            // 有保存在手机上的信息
            Gson gson = new Gson();
            // Gson skips the transient preference field, so the deserialized object starts with
            // preference null, which the next line repairs.
            InformationOperator information = gson.fromJson(info, InformationOperator.class);
            information.preference = preference;
            information.isEmpty = false;
            return information;
        } else {
            // 保存在手机上的信息是空的
            isEmpty = true;
        }
        return this;
    }

    /**
     * 保存流量信息
     *
     * @param imsi
     */
    public void save(String imsi) {
        Gson gson = new Gson();
        // Serializes only the non-transient public fields of this object.
        String json = gson.toJson(this);
        Editor editor = preference.edit();
        editor.putString(INFO_KEY + imsi, json);
        editor.commit();
    }

    /**
     * 设置订购短信返回的内容
     *
     * @param imsi
     * @param smsCmd
     */
    public void setInfoRegCmd(String imsi, String smsCmd) {
        Editor editor = preference.edit();
        editor.putString(SMSCMD_KEY + imsi, smsCmd);
        editor.commit();
    }

    /**
     * 获取订购短信返回内容
     *
     * @param imsi
     * @return
     */
    public String getInfoRegCmd(String imsi) {
        // Returns null when no command has been saved for this IMSI.
        return preference.getString(SMSCMD_KEY + imsi, null);
    }

    public InformationOperator(Context context) {
        this.preference = context.getSharedPreferences("information_operator",
                Context.MODE_PRIVATE);
    }

}
