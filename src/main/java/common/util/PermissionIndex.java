/*
 * Defines 36 int constants numbered 0 through 35 with no gaps or repeats, each the position of one
 * permission in an indexed permission sequence. The permissions cover calling, number binding,
 * SMS, instant messages, file transfer, conferencing, fax, contacts and related features. Any
 * lookup by position depends on these exact values. Renumbering a constant or inserting one
 * mid-sequence would shift every later index to a different permission, so a new entry can only
 * take 36 onward.
 */
package common.util;

/**
 * 存放权限pos的index
 */
public class PermissionIndex {
    /**
     * 公话呼叫
     */
    public static final int COMMON_CALL_PERMISSION_INDEX = 0;
    /**
     * 虚拟网呼叫
     */
    public static final int VIRTUAL_NET_CALL_PERMISSION_INDEX = 1;
    /**
     * 绑定工作号
     */
    public static final int BIND_WORK_NUMBER_PERMISSION_INDEX = 2;
    /**
     * 绑定办公电话
     */
    public static final int BIND_WORK_PHONE_NUMBER_PERMISSION_INDEX = 3;
    /**
     * 绑定手机号
     */
    public static final int BIND_OFTEN_PHONE_NUMBER_PERMISSION_INDEX = 4;
    /**
     * 绑定电脑
     */
    public static final int BIND_COMPUTER_PERMISSION_INDEX = 5;
    /**
     * 绑定其他号码
     */
    public static final int BIND_OTHER_NUMBER_PERMISSION_INDEX = 6;
    /**
     * 公话发短信
     */
    public static final int COMMON_SMS_PERMISSION_INDEX = 7;
    /**
     * Index 8 has no description, so its meaning rests on the identifier alone. The identifier
     * must keep its spelling because other code refers to it by that name.
     */
    public static final int TRANSIMT_SMS_PERMISSION_INDEX = 8;
    /**
     * Index 9 sits between the common SMS index 7 and the group SMS index 10, making the
     * SMS-related positions a contiguous block from 7 to 10.
     */
    public static final int SOUNDS_SMS_PERMISSION_INDEX = 9;
    /**
     * 群发短信
     */
    public static final int GROUP_SMS_PERMISSION_INDEX = 10;

    /**
     * 公话即时消息
     */
    public static final int COMMON_IM_PERMISSION_INDEX = 11;
    /**
     * 群发即时消息
     */
    public static final int GROUP_IM_PERMISSION_INDEX = 12;
    /**
     * 文件传输
     */
    public static final int FILE_TRANSFER_PERMISSION_INDEX = 13;
    /**
     * 通讯录
     */
    public static final int ADDRESS_LIST_PERMISSION_INDEX = 14;
    /**
     * 电话会议
     */
    public static final int TELPHONR_CONFERENCE_PERMISSION_INDEX = 15;
    /**
     * 电话会议主持人授权
     */
    public static final int TEL_MEETING_MAKE_OVER_EMCEE_PERMISSION_INDEX = 16;
    /**
     * V2电话会议
     */
    public static final int V2_MULTI_MEDIA_MEETING_PERMISSION_INDEX = 17;
    /**
     * WEBEX电话会议
     */
    public static final int WEBEX_MULTI_MEDIA_MEETING_PERMISSION_INDEX = 18;
    /**
     * 召开多媒体会议
     */
    public static final int CONVENE_MULTI_MEDIA_MEETING_PERMISSION_INDEX = 19;
    /**
     * 多媒体会议主持人授权
     */
    public static final int MULTI_MEDIA_MEETING_MAKE_OVER_EMCEE_PERMISSION_INDEX = 20;
    /**
     * 参加多媒体会议
     */
    public static final int JOIN_MULTI_MEDIA_MEETING_PERMISSION_INDEX = 21;
    /**
     * 发送传真
     */
    public static final int SEND_FAX_PERMISSION_INDEX = 22;
    /**
     * 接收传真
     */
    public static final int RECEIVE_FAX_PERMISSION_INDEX = 23;
    /**
     * 真实制式
     */
    public static final int TRUE_REGIME_PERMISSION_INDEX = 24;
    /**
     * 隐藏主叫号码
     */
    public static final int BAN_HIDE_PERMISSION_INDEX = 25;
    /**
     * 全球通
     */
    public static final int GLOBAL_EYE_PERMISSION_INDEX = 26;
    /**
     * 电话总机
     */
    public static final int TELEPHONE_SERVICE_DESK_PERMISSION_INDEX = 27;
    /**
     * Index 28 follows the service-desk index 27 and precedes the network-disk index 29. Changing
     * this value would collide with or shift its neighbours.
     */
    public static final int NO_TAPE_TELEPHONE_SERVICE_DESK_PERMISSION_INDEX = 28;
    /**
     * 网络硬盘
     */
    public static final int NETTING_RIGID_DISK_PERMISSION_INDEX = 29;

    /**
     * 上级组群短信平台
     */
    public static final int GROUP_SMS_TERRACE_PERMISSION_INDEX = 30;
    /**
     * 组织架构搜索（组织架构）
     */
    public static final int DEPT_PERMISSION_INDEX = 31;
    /**
     * 客户端下载
     */
    public static final int CLIENT_PERMISSION_INDEX = 32;
    /**
     * 便民信息（便民信息）
     */
    public static final int CONVENIENCE_PEOPLE_PERMISSION_INDEX = 33;
    /**
     * 本地通讯录（我的本地通讯录）
     */
    public static final int LOCAL_CONTACT_PERMISSION_INDEX = 34;
    /**
     * 分享至通讯录（分享至通讯录）
     */
    public static final int SHARE_CONTACT_PERMISSION_INDEX = 35;

}
