/*
 * Holds the id, display name, type and draft text for one chat partner; toString joins id, name
 * and type into one log line.
 */
package common.bean;

import android.text.TextUtils;

/**
 * 功能描述: 用来保存某个联系人的信息并跳转到聊天页面
 */
public class ChatHolder {
	/** 对象id */
	public String oppositeId;
	/** 对象显示的名字 */
	public String oppositeName;
	/** 对象类型（ecp用户还是非ecp用户）*/
	public String type;
	/** 用户手机号 */
	public String sourceId;
	/** 用户昵称 */
	public String sourceName;
	/** 编辑框内容 */
	public String draft;
	
	
	public ChatHolder() {
		
	}
	
	public ChatHolder(String oppositeId, String oppositeName, String type) {
		this.oppositeId = oppositeId;
		// A null or empty name falls back to the id, so new ChatHolder("x", "", t) shows "x" as
		// its name.
		if(TextUtils.isEmpty(oppositeName)){
			this.oppositeName = oppositeId;
		}else {
			this.oppositeName = oppositeName;
		}
		this.type = type;
	}

	@Override
	public String toString() {
		return "聊天对象:" + this.oppositeId + "----对象名称:" + this.oppositeName + "----聊天类型:" + this.type;
	}
	
}
