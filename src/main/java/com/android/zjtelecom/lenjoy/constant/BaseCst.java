/*
 * Holds the field names and command strings used to build and parse requests to the HTTP server.
 * It also holds the numeric return codes and the key strings for tutoring records. Each
 * VALUE_CMD_* string is a command value to pair with FIELD_CMD, listed beside the field names
 * grouped under it. The constants carry no state or behaviour, and WankuCst inherits them.
 */
package com.android.zjtelecom.lenjoy.constant;

/**
 * Not final, so a subclass such as WankuCst exposes all of these constants under its own name as
 * well.
 */
public class BaseCst {

    /*
     ****************************************************
     * http server interface settings
     ****************************************************    
     */
    // common
    public static final String FIELD_CMD = "Cmd";

    /**
     * FIELD_ACCOUNT, FIELD_PROFILE_ACCOUNT, FIELD_FEEDBACK_ACCOUNT and FIELD_SHARE_ACCOUNT all
     * hold the same string, so editing one alone makes them diverge.
     */
    public static final String FIELD_ACCOUNT = "userPhone";

    public static final String FIELD_PASSWD = "passwd";

    public static final String FIELD_SECURITY_CODE = "SecurityCode";

    public static final String FIELD_RETCODE = "Retcode";

    public static final String FIELD_PACKAGE = "Package";

    // login && queryProfile
    public static final String VALUE_CMD_LOGIN = "addNewPhone"; // 使用手机号码作为参数，可以做为用户名使用
    public static final String VALUE_CMD_USERLOGIN = "userLogin"; // 登录界面上的登录，使用手机号码和密码
    public static final String VALUE_DEV = "dev";
    public static final String FIELD_IMEI = "imei";
    public static final String FIELD_IMSI = "imsi";
    public static final String FIELD_BINDPHONE = "bindPhone";
    public static final String FIELD_BAIDUUSERID = "baiduUserID";
    public static final String FIELD_BAIDUCHANNELID = "baiduChannelID";
    public static final String FIELD_BAIDUAPPID = "baiduAppID";
    
    // queryProfile
    public static final String VALUE_CMD_QUERYPROFILE = "queryProfile";

    public static final String FIELD_PROFILE_ACCOUNT = "userPhone";

    public static final String FIELD_PROFILE_AGE = "Age";

    /**
     * This is "Phone", whereas FIELD_BINDPHONE is "bindPhone"; the two keys are not
     * interchangeable.
     */
    public static final String FIELD_PROFILE_BINDPHONE = "Phone";

    public static final String FIELD_PROFILE_NICK = "Nick";

    public static final String FIELD_PROFILE_GENDER = "Gender";

    public static final String FIELD_PROFILE_WEIBO = "Weibo";

    // postProfile
    public static final String VALUE_CMD_UPDATEUSERINFO = "postProfile";

    // addUserCollect
    public static final String VALUE_CMD_ADDUSERCOLLECT = "addUserCollect";

    // querySplash
    public static final String VALUE_CMD_QUERYSPLASH = "querySplash";

    /**
     * These two keys are upper-case, unlike most keys above, and string keys are matched
     * case-sensitively.
     */
    public static final String FIELD_ISSPLASH = "ISSPLASH";

    public static final String FIELD_SPLASHURL = "IMGURL";

    // postFeedback
    public static final String VALUE_CMD_POSTFEEDBACK = "postFeedback";

    public static final String FIELD_FEEDBACK_CONTENT = "Content";

    public static final String FIELD_FEEDBACK_ACCOUNT = "userPhone";

    /**
     * FIELD_FEEDBACK_AGE and FIELD_FEEDBACK_GENDER repeat the strings of FIELD_PROFILE_AGE and
     * FIELD_PROFILE_GENDER.
     */
    public static final String FIELD_FEEDBACK_AGE = "Age";

    public static final String FIELD_FEEDBACK_GENDER = "Gender";

    // postMessage
    public static final String VALUE_CMD_POSTMESSAGE = "postMessage";

    public static final String FIELD_SMSTYPE = "TYPE";

    /**
     * Same string as FIELD_USER_BINDPHONE, although the two constants sit in different groups.
     */
    public static final String FIELD_SMSPHONE = "PHONE";

    // querySoftwareInfo
    public static final String VALUE_CMD_SEARCHSCOREAPPLIST = "searchScoreAppList";

    public static final String FIELD_USERID = "userID";

    public static final String FIELD_ACTTYPE = "actType";

    public static final String FIELD_TOKEN = "Token";

    // queryAppInfo
    public static final String VALUE_CMD_GETINFOREGCMD = "getInfoRegCmd";

    public static final String FIELD_BODY = "Body";

    public static final String FIELD_TYPE = "type";

    public static final String FIELD_APPS = "apps";

    // queryPhone
    public static final String VALUE_CMD_QUERYPHONE = "queryPhone";

    public static final String FIELD_SMSID = "Id";

    public static final String FIELD_TIME = "Time";

    // Wallpaper
    public static final String VALUE_CMD_GETPROPICTURELIST = "getProPictureList";// 精品壁纸

    public static final String VALUE_CMD_GETSYSPICTURELIST = "getSysPictureList";/// 打开壁纸列表获取自定义分类

    public static final String VALUE_CMD_GETPICTURETYPELIST = "getPictureTypeList";

    public static final String VALUE_CMD_GETNEWPICTURE = "getNewPicture"; // 新品壁纸
    
    /**
     * Differs from VALUE_CMD_GETNEWPICTURE only in the case of its first letter, so the cache key
     * and the command are separate strings that must be edited separately.
     */
    public static final String VALUE_GETNEWPICTURE_CACHE_KEY = "GetNewPicture"; // 新品壁纸

    public static final String VALUE_CMD_POSTTASKSHARE = "postTaskShare"; // 分享获得积分：

    /**
     * Like the key above, this differs from its command only by a capital first letter.
     */
    public static final String VALUE_GETPICTURETYPELIST_CACHE_KEY = "GetPictureTypeList";

    /**
     * Meant for String.format with two integers; for example, format(VALUE_WALLPAPER_CACHE_KEY, 3,
     * 1) yields "GetPictureList_3_1", giving one key per pair of values.
     */
    public static final String VALUE_WALLPAPER_CACHE_KEY = "GetPictureList_%d_%d";

    // shareSms
    public static final String VALUE_CMD_SHARESMS = "sendSharedSMS";

    public static final String VALUE_CMD_QUERYSMSCONTENT = "getShareSMS";

    public static final String FIELD_SHARE_ACCOUNT = "userPhone";

    public static final String FIELD_SHARE_CONTENT = "sMS";

    public static final String FIELD_SHARE_PHONES = "phones";
    
    
    //// New Client
    // sendIM
    public static final String VALUE_CMD_SENDIM = "sendIM";

    public static final String VALUE_CMD_GETINFOBYIMSI = "getInfoByImsi";
    
    public static final String FIELD_SHARE_URL = "shareURL";
    
    /**
     * The age key now has three spellings: "age" here, "Age" in FIELD_PROFILE_AGE and "AGE" in
     * FIELD_USER_AGE. Each is a distinct key, so use the one that matches the message at hand.
     */
    public static final String FIELD_AGE = "age";
    
    public static final String FIELD_SEX = "sex";
    
    public static final String FIELD_NAME = "name";
    
    public static final String FIELD_SCORE = "score";
    
    public static final String FIELD_HEADURL = "headUrl";
    
    public static final String FIELD_ISVERIFY = "isVerify";
    
    public static final String FIELD_VERIFYCODE = "verifyCode";
    
    public static final String FIELD_USERTYPE = "userType";

    public static final String FIELD_WEIBO = "weibo";

    /**
     * The FIELD_USER_* keys are upper-case versions of the FIELD_PROFILE_* names; case-sensitive
     * lookups treat them as different fields.
     */
    public static final String FIELD_USER_ACCOUNT = "USERPHONE";

    public static final String FIELD_USER_AGE = "AGE";

    public static final String FIELD_USER_BINDPHONE = "PHONE";

    public static final String FIELD_USER_NAME = "NICK";

    public static final String FIELD_USER_SEX = "GENDER";

    public static final String FIELD_USER_WEIBO = "WEIBO";

    /** 成功 **/
    public static final int HTTP_RETCODE_SUCCESS = 100;

    /** 失败 */
    public static final int HTTP_RETCODE_FAILURE = 101;

    /** 超时 */
    public static final int HTTP_RETCODE_TIMEOUT = 102;

    /** 未知异常 */
    public static final int HTTP_RETCODE_DATA_EMPTY = 103;

    /** 非法数据请求 */
    public static final int HTTP_RETCODE_UNSECURITY = 200;

    /** 参数为空 */
    public static final int HTTP_RETCODE_PARAM_EMPTY = 300;

    /** 参数不足 **/
    public static final int HTTP_RETCODE_ATTRI_EMPTY = 301;

    /** 属性超出长度 **/
    public static final int HTTP_RETCODE_ATTRI_OVERFLOW = 302;

    /** 属性错误 */
    public static final int HTTP_RETCODE_ATTRI_ERROR = 303;

    /** 属性值超出范围错误 */
    public static final int HTTP_RETCODE_ATTRI_OUTSCOPE = 304;

    /** 文件不存在 */
    public static final int HTTP_RETCODE_FILE_NOEXIST = 401;

    /**
     * A nested interface used to group constants, so they are read as
     * BaseCst.TutoringRecord.KEY_*; no class has to implement it.
     */
    public interface TutoringRecord {
        public static final String SHARED_PREFERENCE_NAME = "tutoring";

        /**
         * The stored strings do not follow the constant names; for example,
         * KEY_NOT_ACTIVATION_NAMES is "activation" and KEY_TUTORING_PHONE is "teach_str". Changing
         * the string, not renaming the constant, is what changes the key.
         */
        public static final String KEY_NOT_ACTIVATION_NAMES = "activation";

        public static final String KEY_NOT_DOWN_NAMES = "names";

        public static final String KEY_TUTORING_PHONE = "teach_str";

        public static final String KEY_IS_RECORD = "isrecord";

        public static final String KEY_TUTORING_TRAFFIC = "traffic";

        public static final String KEY_TUTORING_RETRY = "teach_retry";

        public static final String KEY_TUTORING_RECORD = "teach_record";
    }
}
