/*
 * One extraction rule: regular is the pattern, key is the placeholder replaced in result rules,
 * and value is the last captured text or "0".
 */
package com.android.zjtelecom.lenjoy.pojo;

public class SmsMacher {
	public String regular;
	public String key;
	public String value;
}
