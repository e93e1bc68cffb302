/*
 * One computed figure: rule is the expression, type is one of the names in types, and value is the
 * last evaluated result.
 */
package com.android.zjtelecom.lenjoy.pojo;

public class SmsMacherResult {
	
	public static String[] types = {"totleFlow", "usedFlow", "remainFee"};
	public String rule;
	public String type;
	public float value;
}
