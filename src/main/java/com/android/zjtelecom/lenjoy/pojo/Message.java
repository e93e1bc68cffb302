/*
 * Plain holder for a message's id, text and content type, with no behaviour.
 */
package com.android.zjtelecom.lenjoy.pojo;

public class Message{

	public String id;
	public String text;
	public EMessageType type;
}
