/*
 * Plain holder pairing a string receive id with an integer id; it has no behaviour.
 */
package com.android.zjtelecom.lenjoy.pojo;

public class MessageID {
	public String msg_recv_id;
	public int id;
}
