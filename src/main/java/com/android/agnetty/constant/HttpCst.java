package com.android.agnetty.constant;

public class HttpCst {

    private HttpCst() {
    }

    // connection timeout duration
    public static final int CONNECTION_TIMEOUT = 10 * 1000;
    // read timeout
    public static final int READ_TIMEOUT = 10 * 1000;
    // post method
    public static final String POST = "POST";
    // get method
    public static final String GET = "GET";

    public static final String ACCEPT_ENCODING = "Accept-Encoding";

}
