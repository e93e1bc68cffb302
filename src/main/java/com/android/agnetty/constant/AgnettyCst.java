/*
 * Shared string constants: the library name, which also serves as the log tag, several key names,
 * and an alarm action string. DEBUG is false.
 */
package com.android.agnetty.constant;

/**
 * constant
 */
public class AgnettyCst {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private AgnettyCst() {

    }

    public static final String AGNETTY = "Agnetty";


    /* 是否需要打Log Debug模式下Info级别的Log都会打，正式版本可以全部关闭 */
    public static final boolean DEBUG = false;


    public static final String TAG = AGNETTY;

    public static final String FUTURE_HASHCODE = "futureHashcode";
    public static final String FUTURE_POOL = "futurePool";
    public static final String FUTURE_ID = "futureID";
   public static final String ALARM_ACTION = "com.android.agnetty.ALARM_ACTION";
    public static final String CANCEL_SCHEDULED = "cancelScheduled";
}
