/*
 * Stores per-account settings in an Android SharedPreferences file whose name is the account
 * followed by "ECPPrefsFile". getInstance keeps one cached instance and rebuilds it only when a
 * different non-empty account is passed. Each setter puts a value on one shared Editor and commits
 * at once, and each getter reads with a fixed default, so a missing key reads as that default.
 * Some keys get the static current account appended, which ties them to the account last passed to
 * the constructor. The day-based announce flag compares a year-month-day string built the same way
 * in its getter and setter.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class ECPSharedPreferencesUtil {
    /**
     * Appended to the account to form the file name, so account "abc" uses the file
     * "abcECPPrefsFile" and each account's settings stay apart.
     */
    public static final String ECPPrefsFileName = "ECPPrefsFile";
    
    private static final String IS_FIRST_USER = "is_first_user";
    private static final String IS_FIRST_USER_DLG = "is_first_user_dlg";
    private static final String PIC_ISFIRST="pic_isfirst";
    private static final String PIC_CMD="pic_cmd";
    private static final String IS_HAND_REGISTER_DLG = "is_hand_register_dlg";
    private static final String AUDIO_FORMAT = "audio_format";
    private static final String AUDIO_ENCODER = "audio_encoder";
    private static final String RECEIVER_ECP_MSG = "receiver_ecp_msg";
    private static final String RECEIVER_LOCAL_MSG = "receiver_local_msg";
    private static final String DESK_MSG_POP_SWITCH = "desk_msg_pop_switch";
    private static final String SMSPUSH_ALLOW = "smspush_allow";
    private static final String CHART_VERSION = "chart_version";
    private static final String ANNOUNCE_VERSION = "announce_version";
    private static final String ONLE_WELCOME = "onle_welcome";
    private static final String FRIST_INONLE = "frist_inonle";
    private static final String DAY_Announce = "DAY_Announce";
    private static final String GET_FLOW="GET_FLOW";
    private static final String COUNSELOR_COACH="COUNSELOR_COACH";

    /** 是否添加邀请内容 */
    private static final String IS_ADD_INVITE_CONTENT = "is_add_invite_content";
    
    /** 是否自动连接移动网络(默认false) */
    private static final String IS_AUTO_MOBILE = "isAutoMobile";
    
    // 指定号码
    private static final String IS_ECP_ETAG = "is_ecp_etag";
    private static final String IS_ECP_PHONES = "is_ecp_phones";
    // 当前号码
    private static final String CURRENT_NUM = "current_num";
    /** 号码查找设置 */
    private static String SEARCHMECODE = "search_me_code";
    /** 要码名片推荐 */
    private static String RECOMMCODE = "recomm_code";
    private static final String IS_SHOW_NET_FLOW = "is_show_net_flow";
    private static final String ACCOUNT_FASE = "account_fase";

    
    /** 震动设置 */
    private static final String FLAGVIBRATE = "flag_vibrate";
    /** 通知声音设置 */
    private static final String FLAGSOUND = "flag_sound";
    
    private static final String IS_LOCAL_FIRST = "is_local_first";
    
    /** 通话页面布局左右手适应 */
    private static final String DIAL_VIEW_LAYOUT = "dial_view_layout";
    
    /** 联系人头像来自是别绑定sim卡通讯录 */
    private static final String OPEN_SYSTEM_PICTURE = "system_picture";

	/**
	 * Both are set once in the constructor and used by every getter and setter, so all writes go
	 * through this single Editor.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Unlike the other keys these are instance fields, but their values are still constant key
	 * strings.
	 */
	private String oneGoInAPP="oneGoinAPP";
	private String GOINIM="GOINIM";

    /**
     * A null or empty account throws IllegalArgumentException before any file is opened. The
     * static ecpAccount is overwritten here, which changes the key suffix used by every instance.
     */
    public ECPSharedPreferencesUtil(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException("account can not be empty.");
        } else {
            String fileName = account + ECPSharedPreferencesUtil.ECPPrefsFileName; 
            ecpAccount = account;
            // Below Gingerbread the file opens with MODE_PRIVATE. From Gingerbread on it opens
            // with MODE_MULTI_PROCESS, which makes the framework reload the file when another
            // process has changed it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) { 
                settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            } else {
                settings = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
            }
            // The Editor is taken once and reused. A put that is not yet committed is written by
            // whichever commit runs next on this Editor.
            editor = settings.edit();
        }
    }
    
    private static ECPSharedPreferencesUtil instance = null;
    /**
     * Holds the account of the most recently constructed instance and is appended to several keys
     * below.
     */
    private static String ecpAccount; 
    
    /**
     * With "a" on the first call, a new instance is built. Later calls with null or "" return the
     * cached one, "a" again returns it, and "b" replaces it. If no instance exists yet, an empty
     * account reaches the constructor and throws.
     */
    public static ECPSharedPreferencesUtil getInstance(Context context, String account) {
        if (instance == null) {
            instance = new ECPSharedPreferencesUtil(context, account);
        } else if (instance != null) {
            if (TextUtils.isEmpty(account)) {
                return instance;
            } else {
                if (ecpAccount.equals(account)) {
                    return instance;
                } else {
                    instance = new ECPSharedPreferencesUtil(context, account);
                }
            }
        }
        return instance;
    }
    public SharedPreferences getSharedPreferences() {
        return settings;
    }
    
    public SharedPreferences.Editor getEditor() {
        return editor;
    }
    
    public void clearAllData() {
        // Removes every key in the current account's file, resetting all getters to their
        // defaults, including the one-way flags below.
        editor.clear();
        editor.commit();
    }
    
    /** 联系人头像来自是别绑定sim卡通讯录 */
    public String getSystemPicture(){
    	// The default is the four-letter string "null", not a null reference, so callers must
    	// compare against that text.
    	return settings.getString(OPEN_SYSTEM_PICTURE, "null");
    }
    
    public void setSystemPicture(String value){
    	 editor.putString(OPEN_SYSTEM_PICTURE, value);
    	 editor.commit();
    }
    
    /** 通话页面布局左右手适应 */
    public String getDialLayout(){
    	return settings.getString(DIAL_VIEW_LAYOUT, "left");
    }
    
    public void setDialLayout(String value){
    	editor.putString(DIAL_VIEW_LAYOUT, value);
    	editor.commit();
    }
    
    /** 是否显示流量提醒*/
    public boolean isShowNetFlow() {
        // Defaults to true, so the reminder shows until it is switched off.
        return settings.getBoolean(IS_SHOW_NET_FLOW, true);
    }
    
    public void setShowNetFlow(boolean isShowNetFlow) {
        editor.putBoolean(IS_SHOW_NET_FLOW, isShowNetFlow);
        editor.commit();
    }
    
    public boolean isLocalFirst(){
    	return settings.getBoolean(IS_LOCAL_FIRST, true);
    }
    public  void setLocalFirst(boolean isLocalFirst){
    	  editor.putBoolean(IS_LOCAL_FIRST,isLocalFirst);
          editor.commit();
    }
    
    public boolean isFirstOnle(){
    	return settings.getBoolean(FRIST_INONLE, true);
    }
    
    /**
     * Only ever writes false, so after one call isFirstOnle stays false until clearAllData.
     */
    public void setFirstOnle(){
    	editor.putBoolean(FRIST_INONLE, false);
        editor.commit();
    }
    
    /** 是否替换首页显示号码　*/
    public boolean isReplaceFirstUser() {
        return settings.getBoolean(IS_FIRST_USER, false);
    }
    
    public void setReplaceFirstUser(boolean isFirstUser) {
        editor.putBoolean(IS_FIRST_USER, isFirstUser);
        editor.commit();
    }
    
    /** 是否创建第一显示号码对话框 */
    public boolean isFirstUserDlg() {
        return settings.getBoolean(IS_FIRST_USER_DLG, false);
    }
    
    public void setFirstUserDlg(boolean isFirstUserDlg) {
        editor.putBoolean(IS_FIRST_USER_DLG, isFirstUserDlg);
        editor.commit();
    }
    public boolean getPicIsFirst(){
    	return settings.getBoolean(PIC_ISFIRST, false);
    }
    
    public void setPicIsFirst(boolean value){
    	editor.putBoolean(PIC_ISFIRST, value);
		editor.commit();
    }
    public String getPicCmd(){
    	// Unlike most string getters here, this returns a real null when nothing has been stored.
    	return settings.getString(PIC_CMD, null);
    }
    
    public void setPicCmd(String value){
    	editor.putString(PIC_CMD, value);
    	editor.commit();
    }
    
    public boolean isHandRegisterDlg() {
        return settings.getBoolean(IS_HAND_REGISTER_DLG, false);
    }
    
    public void setHandRegisterDlg(boolean isHandRegisterDlg) {
        editor.putBoolean(IS_HAND_REGISTER_DLG, isHandRegisterDlg);
        editor.commit();
    }
    
    /** 是否自动使用移动网络 */
    public boolean isAutoMobile() {
    	return settings.getBoolean(IS_AUTO_MOBILE, false);
    }
    
    public void setAutoMobile(boolean isAutoMobile) {
    	editor.putBoolean(IS_AUTO_MOBILE, isAutoMobile);
        editor.commit();
    }
    
    public int getAudioFormat() {
        // -1 means no format has been saved yet.
        return settings.getInt(AUDIO_FORMAT, -1);
    }
    
    public int getAudioEncoder() {
        return settings.getInt(AUDIO_ENCODER, -1);
    }
    
    public void setAudioFormatAndEncoder(int format, int encoder) {
        // Two separate commits. If the process stops between them, the format is stored while the
        // encoder keeps its old value.
        editor.putInt(AUDIO_FORMAT, format);
        editor.commit();
        
        editor.putInt(AUDIO_ENCODER, encoder);
        editor.commit();
    }

    public String getIsEcpETag() {
        // Reads "0" until an etag has been stored.
        return settings.getString(IS_ECP_ETAG, "0");
    }
    
    public void setIsEcpETag(String etag) {
        editor.putString(IS_ECP_ETAG, etag);
        editor.commit();
    }
    
    public String getIsEcpPhones() {
        return settings.getString(IS_ECP_PHONES, "");
    }
    
    public void setIsEcpPhones(String phones) {
        editor.putString(IS_ECP_PHONES, phones);
        editor.commit();
    }

    public void setCurrentNum(String currentNum) {
        editor.putString(CURRENT_NUM, currentNum);
        editor.commit();
    }
    
    public String getCurrentNum() {
        return settings.getString(CURRENT_NUM, "");
    }
    
    public boolean isAllowReceiverEcpMsg() {
        return settings.getBoolean(RECEIVER_ECP_MSG, true);
    }
    
    public void setReceiverEcpMsgSwitch(boolean isAllowReceiverEcpMsg) {
        editor.putBoolean(RECEIVER_ECP_MSG, isAllowReceiverEcpMsg);
        editor.commit();
    }
    
    /** 号码查找设置*/
    public String getAllowSearchCode() {
        return settings.getString(SEARCHMECODE, "0");
    }
    
    public void setSearchCode(String searchCode) {
    	editor.putString(SEARCHMECODE, searchCode);
        editor.commit();
    }
    
    /** 要码名片推荐设置 */
    public String getRecomCommCode() {
        return settings.getString(RECOMMCODE, "1");
    }
    
    public void setRecomCommcode(String recomCommCode) {
    	editor.putString(RECOMMCODE, recomCommCode);
        editor.commit();
    }
    
    public void setFlagVibrate(boolean flagvibrate){
    	editor.putBoolean(FLAGVIBRATE, flagvibrate);
    	editor.commit();
    }
    public boolean getFlagVibrate(){
    	return  settings.getBoolean(FLAGVIBRATE, false);
    }
    public void setFlagSound(boolean flagvibrate){
    	editor.putBoolean(FLAGSOUND, flagvibrate);
    	editor.commit();
    }
    public boolean getFlagSound(){
    	return  settings.getBoolean(FLAGSOUND, false);
    }
    
    public boolean isAllowPopDeskMsgWindow() {
        // The key is the prefix plus the static current account, e.g. "desk_msg_pop_switch" +
        // "abc" gives "desk_msg_pop_switchabc".
        return settings.getBoolean(DESK_MSG_POP_SWITCH + ecpAccount, true);
    }
    
    /**
     * This parameter shadows the static ecpAccount. A value written here is read back by
     * isAllowPopDeskMsgWindow only when the passed account equals the current static account.
     */
    public void setPopDeskMsgSwitch(String ecpAccount, boolean isAllowPopDeskMsgWindow) {
        editor.putBoolean(DESK_MSG_POP_SWITCH + ecpAccount, isAllowPopDeskMsgWindow);
        editor.commit();
    }

    /** 设置 添加邀请信息 */
    public void setAllowAddInviteContent(boolean isAllow) {
        // Suffixed with the static account, so switching accounts through getInstance reads a
        // different key.
        editor.putBoolean(IS_ADD_INVITE_CONTENT + ecpAccount, isAllow);
        editor.commit();
    }

    /** 是否添加邀请信息 */
    public boolean isAllowAddInviteContent() {
        return settings.getBoolean(IS_ADD_INVITE_CONTENT + ecpAccount, false);
    }
    
    public boolean isReceiverLocalMsgSwitch() {
        // Defaults to true per account, so local messages are received until this account turns
        // them off.
        return settings.getBoolean(RECEIVER_LOCAL_MSG + ecpAccount, true);
    }
    
    public void setReceiverLocalMsgSwitch(boolean isAllowReceiverLocalMsg) {
        editor.putBoolean(RECEIVER_LOCAL_MSG + ecpAccount, isAllowReceiverLocalMsg);
        editor.commit();
    }

    public boolean isSmspushAllow() {
        return settings.getBoolean(SMSPUSH_ALLOW + ecpAccount, true);
    }
    
    /**
     * Like setPopDeskMsgSwitch, the key uses the passed account rather than the static one that
     * isSmspushAllow reads.
     */
    public void setSmspushAllow(String ecpAccount,boolean isAllowReceiverLocalMsg) {
        editor.putBoolean(SMSPUSH_ALLOW + ecpAccount, isAllowReceiverLocalMsg);
        editor.commit();
    }
    
    public String getChartVersion(){
    	return settings.getString(CHART_VERSION, "0");
    }
    
    public void setChartVersion(String chartVersion){
    	editor.putString(CHART_VERSION, chartVersion);
		editor.commit();
    }
    
    public String getWelcomeDate(){
    	return settings.getString(ONLE_WELCOME, "0");
    }
    public void setWelecomeDate(){
    	// Stores the current date string from CommonUtil.getNowDate, replacing the "0" default
    	// that getWelcomeDate returns before the first call.
    	editor.putString(ONLE_WELCOME, CommonUtil.getNowDate());
		editor.commit();
		LenjoyLog.i(ONLE_WELCOME, "===========setWelecomeDate:"+CommonUtil.getNowDate());
    }
    
    public String getAnnounceVersion(){
    	return settings.getString(ANNOUNCE_VERSION, "0");
    }
    
    public void setAnnounceVersion(String announceVersion){
		// The log line runs between put and commit, and the value is persisted only at the commit.
		editor.putString(ANNOUNCE_VERSION, announceVersion);
	Log.i("DEV", "setAnnounceVersion"+announceVersion);
		editor.commit();
    }
    /**
     * Returns true only when the stored day string equals today's, so a missing or empty value
     * counts as not yet requested today.
     */
    public boolean isRequerDayAnnounce(){
    	Date date = Calendar.getInstance().getTime();
    	// Date.getYear gives years since 1900, so year 1900+N is written as N. getMonth is
    	// zero-based, hence +1. The setter builds the same string, so the comparison still
    	// matches.
    	String  day=date.getYear()+"年"+(date.getMonth()+1)+"月"+date.getDate()+"日";
    	String temp=	settings.getString(DAY_Announce,null);
    	if(!TextUtils.isEmpty(temp)&&day.equals(temp)){
    		return true;
    	}
    	return false;
    }
    public void setRequerDayAnnounce(){
    	
    	// Stamps today's string, so isRequerDayAnnounce returns true for the rest of the day and
    	// false again from the next day on.
    	Date date = Calendar.getInstance().getTime();
    	String  day=date.getYear()+"年"+(date.getMonth()+1)+"月"+date.getDate()+"日";
    	editor.putString(DAY_Announce, day);
		editor.commit();
    }
    /**
     * Read-and-set: the first call returns false and stores true, and every later call returns
     * true. Any call consumes the first-launch state, so only one caller should rely on it.
     */
    public boolean isOneGoInApp(){
    	
    	boolean boo=	settings.getBoolean(oneGoInAPP, false);
    	if(!boo){
    		editor.putBoolean(oneGoInAPP, true);
    		editor.commit();
    	}
    	return boo;
    }
    
    public boolean IsGetFlow(){
    	// Defaults to false until setIsGetFlow stores a value.
    	return settings.getBoolean(GET_FLOW,false) ;
    			
    		}
    public void setIsGetFlow(boolean isGet){
    	editor.putBoolean(GET_FLOW, isGet);
    	editor.commit();
    }
    
    /**
     * Only ever sets true. The flag returns to false only through clearAllData.
     */
    public void setOnGoInIM(){
    	editor.putBoolean(GOINIM, true);
    	editor.commit();
    }
    public boolean getGoINIM(){
    	return settings.getBoolean(GOINIM,false);
    }
    public boolean isCounselor_coach(){
    	// Defaults to false when no value has been stored.
    	return settings.getBoolean(COUNSELOR_COACH,false);
    			
    		}
    public void setCounselor_coach(boolean isGet){
    	editor.putBoolean(COUNSELOR_COACH, isGet);
    	editor.commit();
    }
    
    public void setAccountFase(boolean isFase){
    	editor.putBoolean(ACCOUNT_FASE, isFase);
        editor.commit();
    }
    
    public boolean isAccountFase() {
        // Defaults to true, the opposite of most boolean flags here.
        return settings.getBoolean(ACCOUNT_FASE, true);
    }
}
