/*
 * Adds settings on top of the inherited BaseCst constants: a short-message center number, the
 * server endpoint URLs, a two-placeholder format for app detail links and a limit of three
 * messages per phone query. Every endpoint is a literal here, so moving the client to another
 * server means editing these strings.
 */
package com.android.zjtelecom.lenjoy.constant;

/**
 * 项目常量
 */
public class WankuCst extends BaseCst {

    /**
     * This flag is separate from BuildConfig.DEBUG, which is true; code that reads WankuCst.DEBUG
     * sees false.
     */
    public static final boolean DEBUG = false;

    // 运营商短信接收号码
    public static final String SMS_CENTER = "10650000000000";

    // 手机归属查询接口
    public static final String QUERY_PHONE_URL = "http://phonequery.example:8004/map/clientXML";

    // http服务器端地址
    public static final String HTTP_URL_PHP = "http://api.example/lenjoy/index.php/interface/index";

    // http Java服务器端地址
    public static final String HTTP_URL_JAVA = "http://203.0.113.20:8080/wanku/client_api.htm";

    // imw Java服务器端地址
    public static final String HTTP_URL_IM_COM = "http://203.0.113.10:9000/push/msg";

    // 用户应用APP详情
    public static final String APP_DETAIL_URL = "http://%s/downfile/detail/%s";

    // 短信最大数，手机归属查询一次短信最大请求
    public static final int SMS_MAX = 3;

    // 用户头像
    public static final String HTTP_URL_JAVA_HEAD_IMG = "http://203.0.113.30/wanku/headload.htm?phone=";

    // 用户头像上传
    public static final String HTTP_URL_JAVA_IMG_UPLOAD = "http://203.0.113.30/wanku/head.htm";
    
}
