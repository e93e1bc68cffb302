package common.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 功能描述:
 * 	一条消息记录(消息历史视图的一行)
 */
public class Message_History implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String user_id;
	/** Msg_type_enum 的值 */
	public String type;
	/** Msg_direction_enum 的值 */
	public String direction;
	/** Msg_status_enum 的值 */
	public String status;
	public String content;
	public Date created_time;
	public String msg_recv_id;
	public String source_id;
	public String source_name;
	public String dest_id;
	public String dest_name;
	public String dest_no;
	public String dest_type;
	public String special_msg_type;
	public String wappush_status;
	public MsgAttachment attachment;
	/** 列表上显示的时间，不显示时为 null */
	public String showTime;
}
