/*
 * Holds the serial numbers for UI-side results, each built as SerialDomain plus a small offset, so
 * that subclasses of AbstractResult can tell their task kinds apart.
 */
package common.logic.external.base;

import common.base.core.task.AbstractResult;

public abstract class AbstractAsyncUIData extends AbstractResult
{	
	/**
	 * 131072 is 2^17, so these serials start one above it, for example QUERY_USER_SERIAL = 131072
	 * + 2 = 131074; this is twice the 65536 base of AbstractLogicData, whose highest value 65590
	 * stays below 131073.
	 */
	protected static final int SerialDomain = 131072;
	/** 查询MMS和SMS消息Serial*/
	protected final static int QUERY_FUSEMESSAGE_SERIAL = SerialDomain + 1;
	/** 查询联系人Serial*/
	protected final static int QUERY_USER_SERIAL = SerialDomain + 2;
	/** 查询好友列表Serial*/
	protected final static int QUERY_ROSTER_SERIAL = SerialDomain + 3;
	/** 删除联系人Serial*/
	protected final static int DELETE_USER_SERIAL = SerialDomain + 4;
	/** 更新联系人Serial*/
	protected final static int UPDATE_USER_SERIAL = SerialDomain + 5;
	/** 查询联系人明细Serial*/
	protected final static int QUERY_CONTACT_SERIAL = SerialDomain + 6;
	/** 查询消息记录Serial*/
	protected final static int QUERY_MESSAGE_HISTORY_SERIAL = SerialDomain + 7;
	/** 删除消息记录Serial*/
	protected final static int DELETE_MESSAGE_HISTORY_SERIAL = SerialDomain + 8;
	/** 查询消息记录(主页显示用Serial）*/
	protected final static int QUERY_MESSAGE_HISTORY_FORMAIN_SERIAL = SerialDomain + 9;
	/** 插入消息记录Serial*/
	protected final static int INSERT_MESSAGE_HISTORY_SERIAL = SerialDomain + 10;
	/** 更新消息记录Serial*/
	protected final static int UPDATE_MESSAGE_HISTORY = SerialDomain + 11;
	/** 更新主页联系人信息*/
	protected final static int UPDATE_MESSAGE_HISTORY_POP = SerialDomain + 12;
	/** 更新当前用户参与的咨询与讨论*/
	protected final static int UPDATE_CURRENT_TALK_NUM = SerialDomain + 13;
	/** 更新设置表*/
	protected final static int UPDATE_SYSTEM_SET = SerialDomain + 14;
	
	/**
	 * Declaration order does not follow offset order here, so read the whole list before choosing
	 * a new offset.
	 */
	protected final static int QUERY_CONTACTS_PHOTO_SERIAL = SerialDomain + 15;
	/** 查询组Serial*/
	protected final static int QUERY_GROUP_SERIAL = SerialDomain + 17;
	
	/** 更新联系人状态Serial*/
	protected final static int UPDATE_CONTACT_SERIAL = SerialDomain + 18;
	/** 更新Download表*/
	protected final static int UPDATE_DOWNLOAD_STATE = SerialDomain + 19;
	/** 插入联系人缓存Serial*/
	protected final static int INSERT_SYSTEM_TEMP_SERIAL = SerialDomain + 22;
	
	/** 拨号查询联系列表Serial*/
	protected final static int DIAL_SHOW_CONTACTS = SerialDomain + 20;
	
	/** 拨号查询联系列表Serial*/
	protected final static int DIAL_SEARCH_CONTACTS = SerialDomain + 16;
	
	/** 查询云组Serial*/
	protected final static int QUERY_CLUSTER_GROUP_SERIAL = SerialDomain + 24;
	
	/** 查询云组Serial*/
	protected final static int QUERY_CLUSTER_SERIAL = SerialDomain + 25;
	/**
	 * SEARCH_CONTACTS (+26) and DIAL_SEARCH_CONTACTS (+16) are different serials, so the two
	 * searches are told apart.
	 */
	protected final static int SEARCH_CONTACTS = SerialDomain + 26;
	/** 删除云组信息*/
	protected final static int DELETE_CLOUD_GROUP = SerialDomain + 27;
	/**
	 * CREATE_BATCH resolves to 131072 + 30 = 131102, after offsets 28 and 29 that are declared
	 * further down.
	 */
	protected final static int CREATE_BATCH = SerialDomain + 30;
	/**
	 * GET_SYSTEM_SET and SET_SYSTEM_SET sit on adjacent offsets 31 and 32, apart from
	 * UPDATE_SYSTEM_SET at offset 14.
	 */
	protected final static int GET_SYSTEM_SET = SerialDomain + 31;
	protected final static int SET_SYSTEM_SET = SerialDomain + 32;
	/** 查询云组联系人数据的Serial*/
	protected final static int QUERY_ALL_CONTACTS_SERIAL = SerialDomain + 28;
	/** 查询指定联系人数据的Serial*/
	protected final static int QUERY_CONTACT_CARD_SERIAL = SerialDomain + 29;
	
	/** 删除Call Log Serial*/
	protected final static int DeleteCallLogResult = SerialDomain + 38;
	/**
	 * Offset 23 sits next to INSERT_SYSTEM_TEMP_SERIAL at offset 22.
	 */
	protected final static int QUERY_SYSTEM_TEMP_SERIAL = SerialDomain + 23;
	/** 更新MSG Status*/
	protected final static int UPDATE_AUDIO_STATUS = SerialDomain + 46;
	/**
	 * Offsets 33 to 43 in this block are declared out of order, for example DisplayAppsResult is
	 * +33 and GetPhotoFromDB is +39.
	 */
	protected final static int GetPhotoFromDB = SerialDomain + 39;
	protected final static int CheckAppUpdate = SerialDomain + 40;
	protected final static int QueryAllContactResult = SerialDomain + 41;
	protected final static int CommonInfoResult = SerialDomain + 36;
	protected final static int IsEcpUserResult = SerialDomain + 37;
	protected final static int DisplayAppsResult = SerialDomain + 33;
	protected final static int PLUGIN_INSTALLAPP = SerialDomain + 34;
	protected final static int PLUGIN_UPDATEAPP = SerialDomain + 35;
	protected final static int DELETE_SESSION_ITEM = SerialDomain + 43;
	/** GET NEW MESSAGES SERIAL */
	protected final static int QUERY_NEW_MESSAGES = SerialDomain + 42;
	
	protected final static int SETTING_GROUPMSG = SerialDomain + 44;
	
	
	protected final static int CHECK_LOCAL_CONTACT_ISECPUSER= SerialDomain + 44;
	protected final static int CHECK_NUM_ISCONTACT = SerialDomain + 45; //查询电话号码是否为通讯录联系人

	/**
	 * Offset 47 follows UPDATE_AUDIO_STATUS at offset 46.
	 */
	protected final static int UPDATE_PHOTO_CACHE= SerialDomain + 47;

	protected final static int UPDATE_USERINFO= SerialDomain + 48;

	protected final static int GET_UNREAD_MSG= SerialDomain + 49;
	
	/**
	 * Offsets 50 to 53 cover add, delete, update and query on update-app info, and the history
	 * query at offset 54 gives the highest value here, 131126.
	 */
	protected final static int ADD_UPDATE_APPINFO = SerialDomain + 50;
	protected final static int DEL_UPDATE_APPINFO = SerialDomain + 51;
	protected final static int UPDATE_UPDATE_APPINFO = SerialDomain + 52;
	protected final static int QUERY_UPDATE_APPINFO = SerialDomain + 53;
	protected final static int QUERY_UPDATE_APPACTIVITY_QUERY_HISTORY = SerialDomain + 54;
	
	/** 添加增加明细信息 */
	protected final static int ADD_CALL_DETAIL = SerialDomain + 21;
}
