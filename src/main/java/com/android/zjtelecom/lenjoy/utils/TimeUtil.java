package com.android.zjtelecom.lenjoy.utils;

/**
 * 
* @ClassName: TimeUtil 
* @Description: 时间工具类
 */

public class TimeUtil {

}
