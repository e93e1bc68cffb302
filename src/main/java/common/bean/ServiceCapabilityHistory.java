/*
 * Holds one instant message record as public mutable fields: sender, receiver, content, optional
 * media attachment, timestamps, direction, status and wappush flags. Records can be serialized,
 * shallow-copied with clone and compared by kind with equalsByType. toString builds a readable
 * multi-line dump, formatting each line through printField.
 */
package common.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 功能描述:消息历史
 */
public class ServiceCapabilityHistory  implements Serializable , Cloneable{

	/**
	 * Fixed so serialized records stay readable after the class changes.
	 */
	private static final long serialVersionUID = -8648779866386724268L;
	/** 消息id */
	public String id;
	
	/** 组合会话Key */
	public String oppositeWholeId;
	
	/** 发送方的用户id */
	public String sourceId;
	
	/** 发送方的用户名称 */
	public String sourceName;
	
	/** 接收方的用户 id */
	public String destId;
	
	/** 接收方的用户名称 */
	public String destName;
	
	/** 接收方的用户id的网络类型：mobile，phone，tycc */
	public String destIdType;
	
	/** 消息类型 */
	public String type;
	
	/** 消息内容 */
	public String content;
	
	/** 多媒体的附加信息 */
	public MsgAttachment attachment;
	
	/** 消息创建时间 */
	public Date createdTime;
	
	/** 发送时间 */
	public Date sendTime;
	
	/** 显示时间 */
	public String showTime;
	
	/** 消息方向（发送or接收）*/
	public String direction;
	
	/** 消息状态 */
	public String status;
	
	/** 消息业务类型 */
	public String specialMsgType;
	
	/** 聊天类型 */
	public String chatType;
	
	/** 是否为主动wappush消息 */
	public boolean isFirstWapPushMsg;
	
	/** 是否为接收到wappush类消息的提示*/
	public boolean isRecvWapPushTip;
	
	/** wappush消息查看状态 */
	public String wappushStatus;
	
	/** 匹配到wappush消息的消息id */
	public String matchWappushMsgId;
	
	/** 发送成功的时间 */
	public long sendOkTime = 0;
	
	/** 所属的用户id */
	public String userId;
	
	/** 本地是否发送短信(Y:发送短信,发送短信表明是非ecp用户) */
	public String smsSendWay;
	
	@Override
	public ServiceCapabilityHistory clone() {
		ServiceCapabilityHistory o = null;
		try {
			// Object.clone copies fields by reference, so the copy shares the attachment and both
			// Date objects with the original; because the class implements Cloneable, the catch is
			// not reached.
			o = (ServiceCapabilityHistory) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public boolean equalsByType(Object obj) {
		if(obj instanceof ServiceCapabilityHistory) {
			ServiceCapabilityHistory sc = (ServiceCapabilityHistory) obj;
			// this.type and this.direction must be non-null or this throws. Two messages match
			// when type and direction are equal and either both attachments are null or both have
			// the same mimeType; a message with an attachment never matches one without.
			if(this.type.equals(sc.type) && this.direction.equals(sc.direction)) {
				if(this.attachment != null && sc.attachment != null){
					if(this.attachment.mimeType.equals(sc.attachment.mimeType)){
						return true;
					}
				}else if(this.attachment == null && sc.attachment == null) {
					return true;
				}
			}
		} else {
			// For an object that is not a ServiceCapabilityHistory this falls back to identity,
			// which gives false.
			return super.equals(obj);
		}
		return false;
	}
	
	
	public int getServiceCapabilityHistoryType() {
		return 0;
	}


	private  String printField(String name, String value)
	{
		return "    " + name + "[" + value + "]\n";
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder("IM消息：");
		sb.append(this.printField("发送方", this.sourceName + "(" + this.sourceId + ")"));
		sb.append(this.printField("接收方", this.destName + "(" + this.destId + ")"));
		sb.append(this.printField("消息类型", this.type));
		sb.append(this.printField("消息内容", this.content));
		// Media lines appear only with an attachment, the id line always appears, and the key and
		// chat type lines only when non-null; null names print as "null".
		if(this.attachment != null){
			sb.append(this.printField("媒体类型", this.attachment.mimeType));
			sb.append(this.printField("媒体地址", this.attachment.fileUrl));
		}
		sb.append(this.printField("消息ID", this.id));
		if(oppositeWholeId != null){
			sb.append(this.printField("组合KEY", this.oppositeWholeId));
		}
		if(chatType != null){
			sb.append(this.printField("聊天类型", this.chatType));
		}
		
		return sb.toString();
	}
	
	
}
