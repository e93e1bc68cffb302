/*
 * Persists per-user settings and progress marks in an Android SharedPreferences file chosen by
 * account name. getInstance hands out one shared object whose constructor opens the file named by
 * the account followed by "ECPPrefsFile", or plain "ECPPrefsFile" when no account is given, and
 * keeps one Editor for it. Each setter writes through that shared Editor and commits at once, so
 * the value is written by the time the setter returns. Each getter reads the same
 * SharedPreferences and returns a fixed default when the key is absent. Many keys also append an
 * account, user id or type string, so one file holds separate values per name.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the account-bound singleton, the key names and the marker values that the finished-mark
 * methods store and return.
 */
public class ECPUserSharedPreferencesUtil
{
  /**
   * Prefix key that isAddBatchHelper and setAddBatchHelper extend by appending the account with no
   * separator.
   */
  public static final String IS_ADD_BATCH_HELPER = "is_add_batch_helper";
  private static final String SERVER_JOKE_ID = "server_joke_id";
  public static final String OFFLINE_LOCAL_SMS_FUSE_TIME = "offine_local_sms_fuse_time";
  private static final String CONTACT_OR_CIRCLE_FLAG = "contact_or_circle_flag";
  private static final String ENJOK_PUSH_STATE_SET = "enjok_push_state_set";
  public static final String IS_FIRST_ENTER_ENJOY_HELPER = "is_first_enter_enjoy_helper";
  public static final String IS_ADD_YILIAO_HELPER = "is_add_yiliao_helper";
  public static final String IS_ADD_SINA_HELPER = "is_add_sina_helper";
  public static final String IS_ADD_TENCENT_QQ_HELPER = "is_add_tencent_qq_helper";
  public static final String IS_ADD_RENREN_HELPER = "is_add_renren_helper";
  private static final String INTERCEPT_SMS_SETTING = "intercept_sms_setting";
  public static final String IS_ADD_ENJOY_HELPER = "is_add_enjoy_helper";
  public static final String IS_SHOW_UPGRADE = "is_show_upgrade";
  public static final String IS_LINGERING_MODE = "is_lingering_mode";
  private static final String IS_SHOWSINAPRI_MSG = "is_showsinapri_msg";
  private static final String IS_SHOW_INVITE_CONTENT_DLG = "is_show_invite_content_dlg";
  private static final String LAST_INVITE_DATE = "last_invite_date";
  private static final String IS_ADD_INVITE_CONTENT = "is_add_invite_content";
  public static final String IS_UPLOAD_TOKEN_OK = "is_upload_token_ok";
  private static final String IS_SHOW_FREE_MSG = "is_show_free_msg";
  private static final String MSG_ITEM_CODE = "msg_item_code";
  private static final String IS_SHOW_SMS_MSG = "is_show_sms_msg";
  /**
   * Values for the per-user message item code; 0 is also what getMsgItemCode returns when nothing
   * is stored for a user.
   */
  public static final int MSG_TEXT_ITEM_CODE = 0;
  public static final int MSG_AUDIO_ITEM_CODE = 1;
  public static final int MSG_ATT_ITEM_CODE = 2;
  public static final String LOCAL_PERMISSION = "local_permission";
  public static final String LOCAL_SMS_FUSE_TIME = "local_sms_fuse_time";
  private static final String IS_TOKENSINAPRI_MSG = "is_tokensinapri_msg";
  public static final String MIX_MAX_TAG = "mix_max_tag";
  public static final String ECPPrefsFileName = "ECPPrefsFile";
  public static final String groupFinishedKey = "group_finish_mark";
  public static final String PabFinishedKey = "pab_finish_mark";
  public static final String RosterFinishedKey = "roster_finish_mark";
  public static final String EbaFinishedKey = "eba_finish_mark";
  public static final String shareFinishedKey = "share_finish_mark";
  private static final String ISCHECKED = "is_checked";
  /**
   * Prefix of the five widget slot keys, completed with 1 to 5, e.g. "appwidget_roster_3".
   */
  public static final String APPWIDGET_ROSTER_X = "appwidget_roster_";
  public static final String COMMGROUPFINISHKEY = "comm_group_finish_mark";
  /**
   * Shared by all callers; replaced whenever getInstance sees a different non-empty account, and
   * cleared by disposeInstance.
   */
  private static ECPUserSharedPreferencesUtil instance;
  /**
   * Set only when the constructor receives a non-empty account, so it stays null for an instance
   * built without one.
   */
  private static String ecpAccount;
  private SharedPreferences settings;
  /**
   * One Editor reused by every setter; changes made through getEditor stay pending until a commit
   * on it, which any setter here performs.
   */
  private SharedPreferences.Editor editor;
  private static String SEARCHMECODE = "search_me_code";

  /**
   * Returns the shared instance, rebuilding it when the requested account differs from the one it
   * was built for. Example: after getInstance(ctx, "a") the file is "aECPPrefsFile";
   * getInstance(ctx, "") then returns that same instance, while getInstance(ctx, "b") replaces it
   * with one on "bECPPrefsFile". References obtained earlier keep pointing at the old file.
   */
  public static ECPUserSharedPreferencesUtil getInstance(Context context, String account)
  {
    if (instance == null) {
      instance = new ECPUserSharedPreferencesUtil(context, account);
    } else {
      // An empty or null account takes whatever instance is current, so it never switches files
      // once an instance exists.
      if (TextUtils.isEmpty(account)) {
        return instance;
      }
      // Compares against the static ecpAccount; when the current instance was built without an
      // account this is null, so any non-empty account forces a rebuild.
      if (!account.equals(ecpAccount)) {
        instance = new ECPUserSharedPreferencesUtil(context, account);
      }
    }

    return instance;
  }

  /**
   * Private, so instances come only through getInstance.
   */
  private ECPUserSharedPreferencesUtil(Context context, String account)
  {
    // Fallback file for an empty or null account, shared by every caller that passes none.
    String tmpKey = "ECPPrefsFile";
    if (!TextUtils.isEmpty(account)) {
      tmpKey = account + "ECPPrefsFile";
      ecpAccount = account;
    }

    // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
    this.settings = context.getSharedPreferences(tmpKey, 0);
    // The editor is created once here and lives as long as the instance.
    this.editor = this.settings.edit();
  }

  public SharedPreferences getSharedPreferences() {
    return this.settings;
  }

  /**
   * Callers writing through this editor must commit themselves, or their changes wait until the
   * next setter here commits.
   */
  public SharedPreferences.Editor getEditor() {
    return this.editor;
  }
  private static String RECOMMCODE = "recomm_code";
  private static String ISFIRSTGETCONFIG = "is_first_get_config";
  private static String SMSPUSHCODE = "sms_push_code";
  private static String CARDINFOTOPUBLICCODE = "card_info_to_public_code";
  private static String PUSHCODE = "push_code";
  private static String IS_ADD_MEET_HELPER = "is_add_meet_helper";
  private static String MEET_ACCOUNT = "meet_account";
  private static String DESK_MSG_POP_SWITCH = "desk_msg_pop_switch";
  private static String RECEIVER_LOCAL_MSG = "receiver_local_msg";
  private static String RECEIVER_ECP_MSG = "receiver_ecp_msg";
  /**
   * Default of every finished-mark getter; it differs from both stored marks "1" and "0", so a
   * never-written mark can be told apart.
   */
  public static final String markNotExists = "nodata";
  public static final String hasNotFinishedValue = "1";
  public static final String finishedValue = "0";

  /**
   * Reads the "local_permission" flag; false until putPremission stores a value.
   */
  public boolean getPremission()
  {
    return this.settings.getBoolean("local_permission", false);
  }

  public void putPremission(boolean isPermission) {
    this.editor.putBoolean("local_permission", isPermission);
    this.editor.commit();
  }

  /**
   * Empties the whole file for the current account, including every per-account and per-user key
   * stored in it, and commits synchronously.
   */
  public void clearAllData() {
    this.editor.clear();
    this.editor.commit();
  }

  /**
   * Drops only the static references; the file stays intact and objects already handed out keep
   * working, while the next getInstance builds a fresh instance.
   */
  public void disposeInstance()
  {
    instance = null;
    ecpAccount = null;
  }

  /**
   * Returns "nodata" until a mark is stored; the Pab, Eba, Group, Share and CommGroup marks below
   * follow the same pattern.
   */
  public String getRosterFinishedValue() {
    return this.settings.getString("roster_finish_mark", "nodata");
  }

  public void putRosterFinishedValue(String mark) {
    this.editor.putString("roster_finish_mark", mark);
    this.editor.commit();
  }

  public String getPabFinishedValue() {
    return this.settings.getString("pab_finish_mark", "nodata");
  }

  public void putPabFinishedValue(String mark) {
    this.editor.putString("pab_finish_mark", mark);
    this.editor.commit();
  }

  public String getEbaFinishedValue() {
    return this.settings.getString("eba_finish_mark", "nodata");
  }

  public void putEbaFinishedValue(String mark) {
    this.editor.putString("eba_finish_mark", mark);
    this.editor.commit();
  }

  public String getGroupFinishedValue() {
    return this.settings.getString("group_finish_mark", "nodata");
  }

  public void putGroupFinishedValue(String mark) {
    this.editor.putString("group_finish_mark", mark);
    this.editor.commit();
  }

  public String getShareFinishedValue() {
    return this.settings.getString("share_finish_mark", "nodata");
  }

  public void putShareFinishedValue(String mark) {
    this.editor.putString("share_finish_mark", mark);
    this.editor.commit();
  }

  /**
   * Defaults to true, so a fresh file reports the check as already done.
   */
  public boolean isAlreadyCheck() {
    return this.settings.getBoolean("is_checked", true);
  }

  public void setCheckState(boolean isAlreadyCheck) {
    this.editor.putBoolean("is_checked", isAlreadyCheck);
    this.editor.commit();
  }

  /**
   * The account is concatenated directly onto the prefix, e.g. "alice" gives key
   * "is_add_yiliao_helperalice"; a null account yields the literal suffix "null" through string
   * concatenation.
   */
  public boolean isAddYiLiaoHelper(String ecpAccount) {
    return this.settings.getBoolean("is_add_yiliao_helper" + ecpAccount, false);
  }

  public void setAddYiLiaoHelper(String ecpAccount, boolean isAdd) {
    this.editor.putBoolean("is_add_yiliao_helper" + ecpAccount, isAdd);
    this.editor.commit();
  }

  public boolean isAddSinaHelper(String ecpAccount) {
    return this.settings.getBoolean("is_add_sina_helper" + ecpAccount, false);
  }

  public void setAddSinaHelper(String ecpAccount, boolean isAdd) {
    this.editor.putBoolean("is_add_sina_helper" + ecpAccount, isAdd);
    this.editor.commit();
  }

  public boolean isAddEnjoyHelper(String ecpAccount) {
    return this.settings.getBoolean("is_add_enjoy_helper" + ecpAccount, false);
  }

  public void setAddEnjoyHelper(String ecpAccount, boolean isAdd) {
    this.editor.putBoolean("is_add_enjoy_helper" + ecpAccount, isAdd);
    this.editor.commit();
  }

  /**
   * Codes are kept as strings; defaults differ per code, "0" here and for card info and push, "1"
   * for the recommend and SMS push codes.
   */
  public String getAllowSearchCode()
  {
    return this.settings.getString(SEARCHMECODE, "0");
  }

  public void setSearchCode(String searchCode) {
    this.editor.putString(SEARCHMECODE, searchCode);
    this.editor.commit();
  }

  public String getRecomCommCode() {
    return this.settings.getString(RECOMMCODE, "1");
  }

  public void setRecomCommcode(String recomCommCode) {
    this.editor.putString(RECOMMCODE, recomCommCode);
    this.editor.commit();
  }

  public String getSmsPushCode() {
    return this.settings.getString(SMSPUSHCODE, "1");
  }

  public void setSmsPushCode(String smsPushCode) {
    this.editor.putString(SMSPUSHCODE, smsPushCode);
    this.editor.commit();
  }

  public String getCardInfoToPublicCode() {
    return this.settings.getString(CARDINFOTOPUBLICCODE, "0");
  }

  public void setCardInfoToPublicCode(String cardInfoToPublicCode) {
    this.editor.putString(CARDINFOTOPUBLICCODE, cardInfoToPublicCode);
    this.editor.commit();
  }

  public String getPushCode() {
    return this.settings.getString(PUSHCODE, "0");
  }

  public void setPushCode(String pushCode) {
    this.editor.putString(PUSHCODE, pushCode);
    this.editor.commit();
  }

  /**
   * Returns a boxed Boolean, true until setFirstGetConfig stores a value.
   */
  public Boolean isFirstGetConfig() {
    return this.settings.getBoolean(ISFIRSTGETCONFIG, true);
  }

  public void setFirstGetConfig(boolean isFirstGetConfig) {
    this.editor.putBoolean(ISFIRSTGETCONFIG, isFirstGetConfig);
    this.editor.commit();
  }

  public Boolean isAddMeetHelper(String account) {
    return this.settings.getBoolean(IS_ADD_MEET_HELPER + account, false);
  }

  public void setAddMeetHelper(String account, boolean isAddMeetHelper) {
    this.editor.putBoolean(IS_ADD_MEET_HELPER + account, isAddMeetHelper);
    this.editor.commit();
  }

  /**
   * Empty string when no meet account was stored for this account.
   */
  public String getMeetAccount(String ecpAccount) {
    return this.settings.getString(MEET_ACCOUNT + ecpAccount, "");
  }

  public void SetMeetAccount(String ecpAccount, String meetAccount) {
    this.editor.putString(MEET_ACCOUNT + ecpAccount, meetAccount);
    this.editor.commit();
  }

  /**
   * This and the local-message switch default to true, so the feature counts as allowed until
   * turned off for that account.
   */
  public boolean isAllowPopDeskMsgWindow(String ecpAccount) {
    return this.settings.getBoolean(DESK_MSG_POP_SWITCH + ecpAccount, true);
  }

  public void setPopDeskMsgSwitch(String ecpAccount, boolean isAllowPopDeskMsgWindow) {
    this.editor.putBoolean(DESK_MSG_POP_SWITCH + ecpAccount, isAllowPopDeskMsgWindow);
    this.editor.commit();
  }

  public boolean isReceiverLocalMsgSwitch(String ecpAccount) {
    return this.settings.getBoolean(RECEIVER_LOCAL_MSG + ecpAccount, true);
  }

  public void setReceiverLocalMsgSwitch(String ecpAccount, boolean isAllowReceiverLocalMsg) {
    this.editor.putBoolean(RECEIVER_LOCAL_MSG + ecpAccount, isAllowReceiverLocalMsg);
    this.editor.commit();
  }

  /**
   * Unlike the local-message switch, this one takes no account, so one value covers the whole
   * file; it also defaults to true.
   */
  public boolean isAllowReceiverEcpMsg() {
    return this.settings.getBoolean(RECEIVER_ECP_MSG, true);
  }

  public void setReceiverEcpMsgSwitch(boolean isAllowReceiverEcpMsg) {
    this.editor.putBoolean(RECEIVER_ECP_MSG, isAllowReceiverEcpMsg);
    this.editor.commit();
  }

  public boolean isAddTencentQQHelper(String ecpAccount) {
    return this.settings.getBoolean("is_add_tencent_qq_helper" + ecpAccount, false);
  }

  public void setAddTencentQQHelper(String ecpAccount, boolean isAdd) {
    this.editor.putBoolean("is_add_tencent_qq_helper" + ecpAccount, isAdd);
    this.editor.commit();
  }

  public boolean isAddRenRenHelper(String ecpAccount) {
    return this.settings.getBoolean("is_add_renren_helper" + ecpAccount, false);
  }

  public void setAddRenRenHelper(String ecpAccount, boolean isAdd) {
    this.editor.putBoolean("is_add_renren_helper" + ecpAccount, isAdd);
    this.editor.commit();
  }

  public boolean isShowUpgrade() {
    return this.settings.getBoolean("is_show_upgrade", true);
  }

  public void setShowUpgrade(boolean isShowUpgrade) {
    this.editor.putBoolean("is_show_upgrade", isShowUpgrade);
    this.editor.commit();
  }

  /**
   * Writes the set's elements into slots 1 upward in the set's iteration order, committing after
   * each one, then blanks the rest. Example: a set of two names fills slots 1 and 2 and writes ""
   * to slots 3, 4 and 5. A set of more than five writes slots 6 and beyond, which
   * getAppwidgetRosters never reads, and the blanking loop does nothing.
   */
  public void setAppwidgetRosters(Set<String> rosterList)
  {
    rosterList.size(); int j = 0;

    Iterator<String> item = rosterList.iterator();
    while (item.hasNext()) {
      String key = item.next();
      this.editor.putString("appwidget_roster_" + Integer.toString(j + 1), key);
      this.editor.commit();
      j++;
    }
    // blank out the remaining of the five widget slots
    for (int i = j; i < 5; i++)
      this.editor.putString("appwidget_roster_" + Integer.toString(i + 1), "");
    // Final commit for the blanked slots; with five or more entries no blanking writes are pending
    // here.
    this.editor.commit();
  }

  /**
   * Reads slots 1 to 5 in order and skips empty ones, so blanked slots drop out and the list holds
   * at most five names.
   */
  public ArrayList<String> getAppwidgetRosters()
  {
    ArrayList<String> rosterList = new ArrayList<String>();
    for (int i = 0; i < 5; i++) {
      String roster = this.settings.getString("appwidget_roster_" + Integer.toString(i + 1), "");
      if (TextUtils.isEmpty(roster))
        continue;
      rosterList.add(roster);
    }
    return rosterList;
  }

  public boolean isFirstEnterEnjoyHelper()
  {
    return this.settings.getBoolean("is_first_enter_enjoy_helper", false);
  }

  public void setFirstEnterEnjoyHelper(boolean isFirstEnterEnjoyHelper) {
    this.editor.putBoolean("is_first_enter_enjoy_helper", isFirstEnterEnjoyHelper);
    this.editor.commit();
  }

  /**
   * Returns 1 when nothing is stored, not 0.
   */
  public long getServerJokeId()
  {
    return this.settings.getLong("server_joke_id", 1L);
  }

  public void setServerJokeId(long serverJokeId) {
    this.editor.putLong("server_joke_id", serverJokeId);
    this.editor.commit();
  }

  public boolean isAllowPushEnjok()
  {
    return this.settings.getBoolean("enjok_push_state_set", true);
  }

  public void setAllowPushEnjok(boolean isAllowPushEnjok) {
    this.editor.putBoolean("enjok_push_state_set", isAllowPushEnjok);
    this.editor.commit();
  }

  /**
   * The status is a free-form string per type suffix, with "upload fail" returned when nothing is
   * stored for that type.
   */
  public String getUploadTokenStatus(String type) {
    return this.settings.getString("is_upload_token_ok" + type, "upload fail");
  }

  public void setUploadTokenStatus(String isUploadTokenOk, String type) {
    this.editor.putString("is_upload_token_ok" + type, isUploadTokenOk);
    this.editor.commit();
  }

  public void setAllowAddInviteContent(String account, boolean isAllow) {
    this.editor.putBoolean("is_add_invite_content" + account, isAllow);
    this.editor.commit();
  }

  public boolean isAllowAddInviteContent(String account)
  {
    return this.settings.getBoolean("is_add_invite_content" + account, false);
  }

  /**
   * Keyed by the given number appended to "last_invite_date"; getNotECPUserLastInviteDate returns
   * 0 for a number never stored.
   */
  public void setNotECPUserLastInviteDate(String num, long time) {
    this.editor.putLong("last_invite_date" + num, time);
    this.editor.commit();
  }

  public long getNotECPUserLastInviteDate(String num) {
    return this.settings.getLong("last_invite_date" + num, 0L);
  }

  public void setIsShowInviteDlg(String account, boolean isShow) {
    this.editor.putBoolean("is_show_invite_content_dlg" + account, isShow);
    this.editor.commit();
  }

  /**
   * True by default, so the dialog counts as enabled until set false for the account.
   */
  public boolean isShowInviteDlg(String account) {
    return this.settings.getBoolean("is_show_invite_content_dlg" + account, true);
  }

  public void setShowFreeMsgTag(boolean isShowFreeMsg) {
    this.editor.putBoolean("is_show_free_msg", isShowFreeMsg);
    this.editor.commit();
  }

  public boolean isShowFreeMsg() {
    return this.settings.getBoolean("is_show_free_msg", false);
  }

  /**
   * Uses the raw userId as the whole key, with no prefix, so it shares the key space with every
   * other entry in the file.
   */
  public void setMsgItemCode(String userId, int msgItemCode) {
    this.editor.putInt(userId, msgItemCode);
    this.editor.commit();
  }

  public void setShowSmsMsgTag(boolean isShowFreeMsg) {
    this.editor.putBoolean("is_show_sms_msg", isShowFreeMsg);
    this.editor.commit();
  }

  public boolean isShowSmsMsg() {
    return this.settings.getBoolean("is_show_sms_msg", false);
  }

  /**
   * Writes the fixed "msg_item_code" key, which getMsgItemCode(String) reads only when passed that
   * exact string as userId.
   */
  public void setMsgItemCode(int msgItemCode) {
    this.editor.putInt("msg_item_code", msgItemCode);
    this.editor.commit();
  }

  /**
   * Returns 0, the text item code, when nothing is stored under this userId.
   */
  public int getMsgItemCode(String userId) {
    return this.settings.getInt(userId, 0);
  }

  public void setLocalSmsFuseTime(long time) {
    this.editor.putLong("local_sms_fuse_time", time);
    this.editor.commit();
  }

  /**
   * 0 until a time is stored; the offline variant below keeps its own key with the same default.
   */
  public long getLocalSmsFuseTime() {
    return this.settings.getLong("local_sms_fuse_time", 0L);
  }

  public void setOffineLocalSmsFuseTime(long time) {
    this.editor.putLong("offine_local_sms_fuse_time", time);
    this.editor.commit();
  }

  public long getOffineLocalSmsFuseTime() {
    return this.settings.getLong("offine_local_sms_fuse_time", 0L);
  }

  public void setLingeringMode(boolean isLingeringMode) {
    this.editor.putBoolean("is_lingering_mode", isLingeringMode);
    this.editor.commit();
  }

  public boolean getLingeringMode() {
    return this.settings.getBoolean("is_lingering_mode", false);
  }

  public void setContactOrCircleFlag(String contactOrCircleDis) {
    this.editor.putString("contact_or_circle_flag", contactOrCircleDis);
    this.editor.commit();
  }

  public String getContactOrCircleFlag() {
    // Returns a fixed literal string when no flag was stored.
    return this.settings.getString("contact_or_circle_flag", "手机");
  }

  public String getCommGroupFinishedValue() {
    return this.settings.getString("comm_group_finish_mark", "nodata");
  }

  public void putCommGroupFinishedValue(String mark) {
    this.editor.putString("comm_group_finish_mark", mark);
    this.editor.commit();
  }

  /**
   * Unlike the other per-account keys, this one puts an underscore between prefix and userId, e.g.
   * "intercept_sms_setting_42"; commit is chained on the Editor that putBoolean returns, which is
   * the same shared editor.
   */
  public void setInterceptSmsSettingFlag(String userId, boolean isShow) {
    this.editor.putBoolean("intercept_sms_setting_" + userId, isShow).commit();
  }

  public boolean getInterceptSmsSettingFlag(String userId) {
    return this.settings.getBoolean("intercept_sms_setting_" + userId, false);
  }

  public void setShowSinaPriMsgTag(boolean isShowSinaPriMsgTag) {
    this.editor.putBoolean("is_showsinapri_msg", isShowSinaPriMsgTag);
    this.editor.commit();
  }

  public boolean getShowSinaPriMsgTag() {
    return this.settings.getBoolean("is_showsinapri_msg", false);
  }

  public void setTokenSinaPriMsgTag(boolean isShowSinaPriMsgTag) {
    this.editor.putBoolean("is_tokensinapri_msg", isShowSinaPriMsgTag);
    this.editor.commit();
  }

  public boolean getTokenSinaPriMsgTag() {
    return this.settings.getBoolean("is_tokensinapri_msg", false);
  }

  public void setMixMaxTag(String tag) {
    this.editor.putString("mix_max_tag", tag);
    this.editor.commit();
  }

  /**
   * Stored as a string, with "0" returned when nothing is stored.
   */
  public String getMixMaxTag() {
    return this.settings.getString("mix_max_tag", "0");
  }

  /**
   * Same account-suffix pattern as the other helper flags; false until set.
   */
  public boolean isAddBatchHelper(String ecpAccount) {
    return this.settings.getBoolean("is_add_batch_helper" + ecpAccount, false);
  }

  public void setAddBatchHelper(String ecpAccount, boolean isAdd) {
    this.editor.putBoolean("is_add_batch_helper" + ecpAccount, isAdd);
    this.editor.commit();
  }
}
