/*
 * Sex values coded 0, 1 and 2. valueOf(int) maps 0 and 1 directly and every other value, including
 * 2, to OTHER.
 */
package com.android.zjtelecom.lenjoy.pojo;

public enum ESex {

	MALE(0),
	FEMALE(1),
	OTHER(2),
	;

	private int mValue;

	private ESex(int value){
		mValue = value;
	}

	public int getValue(){
		return mValue;
	}

	public static ESex valueOf(int value) {
		ESex sex = OTHER;
		switch (value) {
		case 0:
			sex =	MALE;
			break;
		case 1:
			sex =	FEMALE;
			break;
		default:
			sex = OTHER;
			break;
		}
		return sex;
	}
}
