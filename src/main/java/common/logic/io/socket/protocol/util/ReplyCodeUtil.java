/*
 * Maps numeric reply codes to Chinese description strings. The public int constants name each
 * known code, and getReplyDesc switches on them, falling back to the unknow prefix for any code
 * without a case. When ECPAppConfig reports debug mode, a colon and the numeric code are appended
 * so the raw value stays visible.
 */
package common.logic.io.socket.protocol.util;

import common.util.ECPAppConfig;

/**
 * Holds only static constants and one static method; nothing is stored between calls.
 */
public class ReplyCodeUtil {

    /**
     * Described by getReplyDesc as no permission (无权限).
     */
    public static final int EC_27 = 27;

    /**
     * Described as routing failure.
     */
    public static final int EC_24 = 24;

    /**
     * Described as no answer.
     */
    public static final int EC_22 = 22;

    /**
     * Described as 连续, the same text EC_34 gets, so the description alone cannot tell the two
     * apart.
     */
    public static final int EC_1 = 1;

    /**
     * Shares the 连续 text with EC_1.
     */
    public static final int EC_34 = 34;

    /**
     * Shares the 离开 (leave) text with EC_3.
     */
    public static final int EC_33 = 33;
    /**
     * 振铃,对方正在接受呼叫
     */
    public static final int EC_32 = 32;

    /**
     * Shares the 通话 (in call) text with EC_10.
     */
    public static final int EC_31 = 31;

    /**
     * Described as 离开, as is EC_33.
     */
    public static final int EC_3 = 3;

    /**
     * Equal to EC_413, so getReplyDesc returns the SMS receive-failure text for it; it cannot be
     * its own case label because Java rejects two case labels with the same value.
     */
    public static final int _EC_413 = 413;

    /**
     * Described as failing to delete a group.
     */
    public static final int EC_709 = 709;

    /**
     * Described as failing to create a group.
     */
    public static final int EC_708 = 708;

    /**
     * Described as SMS sending failure caused by a server fault.
     */
    public static final int EC_411 = 411;

    /**
     * Described as verification code check failure.
     */
    public static final int EC_40 = 40;
    /**
     * 账号或密码错误
     */
    public static final int EC_403 = 403;
    /**
     * 鉴权失败
     */
    public static final int EC_39 = 39;
    /**
     * 账号或密码错误
     */
    public static final int EC_473 = 473;

    /**
     * Described as unauthorized, possibly from a bad command format.
     */
    public static final int EC_401 = 401;

    /**
     * Described as payment required.
     */
    public static final int EC_402 = 402;

    /**
     * Described as the user already being logged in elsewhere.
     */
    public static final int EC_404 = 404;

    /**
     * Described as a phone call failing because of a server fault.
     */
    public static final int EC_405 = 405;

    /**
     * SDK未加入电话会议,拒绝或者正忙
     */
    public static final int EC_0 = 0;

    /**
     * Described as insufficient balance.
     */
    public static final int EC_28 = 28;

    /**
     * Described as call failure, the same text EC_1153 gets.
     */
    public static final int EC_1000 = 1000;
    /**
     * 当前系统容量已满，开户失败
     */
    public static final int EC_1199 = 1199;
    /**
     * 没有可用应用服务器
     */
    public static final int EC_1020 = 1020;
    /**
     * 所有应用服务器都已达到上限值
     */
    public static final int EC_1021 = 1021;
    /**
     * 所有应用服务器异常
     */
    public static final int EC_1022 = 1022;
    /**
     * 被列入黑名单时返回的错误吗
     */
    public static final int EC_1024 = 1024;

    /**
     * Described as unreachable.
     */
    public static final int EC_23 = 23;

    /**
     * Described as not acceptable; the circle variant 10406 gets its own, different text.
     */
    public static final int EC_406 = 406;

    /**
     * Described as CTD ended.
     */
    public static final int EC_41 = 41;
    /**
     * 遇到忙
     */
    public static final int EC_21 = 21;

    /**
     * Described as the member count reaching its limit.
     */
    public static final int EC_409 = 409;

    /**
     * Described as failing to download contacts or finding them empty.
     */
    public static final int EC_713 = 713;

    /**
     * Has no case in getReplyDesc, so it falls through to the unknow text.
     */
    public static final int EC_515 = 515;

    /**
     * Described as a user sub-query failure.
     */
    public static final int EC_715 = 715;

    /**
     * Described as in call (通话), as is EC_31.
     */
    public static final int EC_10 = 10;

    /**
     * Described as waiting.
     */
    public static final int EC_12 = 12;

    /**
     * Described as a service error.
     */
    public static final int EC_500 = 500;

    /**
     * Described as failing to rename a contact group.
     */
    public static final int EC_711 = 711;

    /**
     * Described as the client having no version information.
     */
    public static final int EC_602 = 602;

    /**
     * Codes 703 to 710 are each described as the failure of one contact or group operation: adding
     * or deleting a contact, creating or deleting a contact group, editing a note, and creating,
     * deleting or modifying a group.
     */
    public static final int EC_703 = 703;

    public static final int EC_704 = 704;

    public static final int EC_705 = 705;

    public static final int EC_706 = 706;

    public static final int EC_707 = 707;

    public static final int EC_710 = 710;

    /**
     * Described as failing to download groups or finding them empty.
     */
    public static final int EC_712 = 712;

    /**
     * Described as failing to get or upload a user icon.
     */
    public static final int EC_714 = 714;

    /**
     * Described as the entered account not existing.
     */
    public static final int EC_1211 = 1211;

    /** 服务器升级中，请稍后重试 */
    public static final int EC_888 = 888;

    /**
     * Described as the circle domain name not existing; 1131 gets the already-exists text.
     */
    public static final int EC_1130 = 1130;

    public static final int EC_1131 = 1131;

    /** 商家名称已存在 */
    public static final int EC_1121 = 1121;

    /** 商家名称不存在 */
    public static final int EC_1120 = 1120;

    /** E圈名称已存在 */
    public static final int EC_1141 = 1141;

    /** E圈名称不存在 */
    public static final int EC_1140 = 1140;

    /** 参数错误 */
    public static final int EC_1190 = 1190;

    /** 虚拟运营商ID不存在 */
    public static final int EC_1155 = 1155;

    /** CTD号码不存在 */
    public static final int EC_1156 = 1156;
    /** CTD呼叫正常 */
    public static final int EC_1160 = 1160;

    /** CTD业务序号不存在 */
    public static final int EC_1154 = 1154;

    /** CTD访客鉴权失败 */
    public static final int EC_1151 = 1151;

    /** CTD呼叫失败 */
    public static final int EC_1153 = 1153;

    /** 鉴权被拒绝 */
    public static final int EC_1152 = 1152;
    /** CTD呼叫已结束 */
    public static final int EC_1161 = 1161;

    /** 群组已经存在 */
    public static final int EC_486 = 486;

    /**
     * Described as the server refusing service, possibly because of a blacklist.
     */
    public static final int EC_501 = 501;

    /**
     * 服务器内部错误，无法登陆
     */
    public static final int EC_521 = 521;

    /**
     * 记录查询失败，可能不存在数据
     */
    public static final int EC_430 = 430;

    /**
     * 记录下载失败，可能不存在数据
     */
    public static final int EC_450 = 450;

    /**
     * 服务不可用
     */
    public static final int EC_503 = 503;

    /**
     * 网关错误
     */
    public static final int EC_502 = 502;

    /**
     * Described as a bad command format.
     */
    public static final int EC_400 = 400;

    /**
     * 记录下载失败，可能不存在数据
     */
    public static final int EC_431 = 431;

    /**
     * 服务器超时
     */
    public static final int EC_504 = 504;

    /**
     * 刷新订阅错误
     */
    public static final int EC_481 = 481;

    /**
     * Described as network reconnection failing after a call ends.
     */
    public static final int EC_407 = 407;

    /**
     * Described as verification not passed.
     */
    public static final int EC_1023 = 1023;

    /**
     * Described as the invitee reaching the limit of groups joined.
     */
    public static final int EC_412 = 412;

    /**
     * Described as SMS failure because the receiver failed to get it; _EC_413 shares this value.
     */
    public static final int EC_413 = 413;

    // aviNo参数不能为空
    public static final int EC_1157 = 1157;

    /**
     * Described as too many members when creating a group from a member list.
     */
    public static final int EC_414 = 414;

    /**
     * Described as SMS sending failure caused by a network fault.
     */
    public static final int EC_410 = 410;

    /**
     * Described as server busy.
     */
    public static final int EC_1200 = 1200;

    /**
     * Offset added to a base code to form a separate circle code with its own description.
     */
    public static final int EC_CIRCLE_BASE = 10000;
    /**
     * Works out to 10000 + 406 = 10406; as a compile-time constant it can serve as a case label,
     * and getReplyDesc describes it as group data not synchronized, unlike plain 406.
     */
    public static final int EC_CIRCLE_406 = EC_CIRCLE_BASE + EC_406;

    /**
     * Fallback text for codes with no case; getReplyDesc returns it unchanged unless debug mode
     * appends the code.
     */
    public static final String unknow = "操作失败,错误码:";

    /**
     * Picks the text with one switch on ret; any value without a case, including negatives, gets
     * unknow. Example: 403 and 473 both give the wrong-account-or-password text, and with debug
     * mode on, 403 becomes 帐号或密码错误:403.
     */
    public static String getReplyDesc(int ret) {

        String desc;

        switch (ret) {

            case EC_0:
                desc = "未加入电话会议，拒绝或者正忙";
                break;
            // Several pairs of codes share one text: 1 and 34, 3 and 33, 10 and 31, 39 and 1152,
            // 431 and 450, 1000 and 1153.
            case EC_1:
                desc = "连续";
                break;
            case EC_3:
                desc = "离开";
                break;
            case EC_10:
                desc = "通话";
                break;
            case EC_12:
                desc = "等待";
                break;
            case EC_21:
                desc = "忙";
                break;
            case EC_22:
                desc = "无应答";
                break;
            case EC_23:
                desc = "不可达";
                break;
            case EC_24:
                desc = "路由失败";
                break;
            case EC_27:
                desc = "无权限";
                break;
            case EC_28:
                desc = "余额不足";
                break;
            case EC_31:
                desc = "通话";
                break;
            case EC_32:
                desc = "振铃";
                break;
            case EC_33:
                desc = "离开";
                break;
            case EC_34:
                desc = "连续";
                break;
            case EC_39:
                desc = "鉴权被拒绝";
                break;
            case EC_40:
                desc = "验证码验证失败";
                break;
            case EC_41:
                desc = "CTD结束";
                break;
            case EC_400:
                desc = "命令格式错误";
                break;
            case EC_401:
                desc = "Unauthorized(未鉴权)，可能是命令格式错误";
                break;
            case EC_402:
                desc = "需要付费";
                break;
            // Fall-through: 403 and 473 run the same case body.
            case EC_403:
            case EC_473:
                desc = "帐号或密码错误";
                break;
            case EC_404:
                desc = "用户已经在其他地方登陆";
                break;
            case EC_405:
                desc = "电话呼叫失败，失败原因：服务器故障";
                break;
            case EC_406:
                desc = "不可接受";
                break;
            case EC_407:
                desc = "打电话完成后，网络重连失败";
                break;
            case EC_409:
                desc = "成员数达到限制";
                break;
            case EC_410:
                desc = "发送短信失败，失败原因：网络故障";
                break;
            case EC_411:
                desc = "发送短信失败，失败原因：服务器故障";
                break;
            case EC_412:
                desc = "被邀请者加入群组达到限制";
                break;
            case EC_413:
                desc = "发送短信失败，失败原因：对方接收短信失败";
                break;
            case EC_414:
                desc = "指定成员列表创建群组，成员个数超过限制";
                break;
            case EC_430:
                desc = "通讯录查询失败，可能不存在数据";
                break;
            case EC_431:
                desc = "通讯录下载失败，可能不存在数据";
                break;
            case EC_450:
                desc = "通讯录下载失败，可能不存在数据";
                break;
            case EC_481:
                desc = "刷新订阅错误";
                break;
            case EC_486:
                desc = "群组guri已经存在";
                break;
            case EC_500:
                desc = "服务错误";
                break;
            case EC_501:
                desc = "服务器拒绝服务，可能进入黑名单了";
                break;
            case EC_502:
                desc = "错误的网关";
                break;
            case EC_503:
                desc = "Service Unavailable(无法提供服务)";
                break;
            case EC_504:
                desc = "Server Time-out(信令超时)";
                break;
            case EC_521:
                desc = "服务器内部错误，无法登陆";
                break;
            case EC_602:
                desc = "客户端无版本信息";
                break;
            case EC_703:
                desc = "添加翼友失败";
                break;
            case EC_704:
                desc = "删除翼友失败";
                break;
            case EC_705:
                desc = "创建翼友分组失败";
                break;
            case EC_706:
                desc = "删除翼友分组失败";
                break;
            case EC_707:
                desc = "修改翼友备注失败";
                break;
            case EC_708:
                desc = "创建群组失败";
                break;
            case EC_709:
                desc = "删除群组失败";
                break;
            case EC_710:
                desc = "修改群组失败";
                break;
            case EC_711:
                desc = "修改翼友分组名称失败";
                break;
            case EC_712:
                desc = "下载群组失败或群组为空";
                break;
            case EC_713:
                desc = "下载翼友失败或翼友为空";
                break;
            case EC_714:
                desc = "获取或上传用户图标资源失败";
                break;
            case EC_715:
                desc = "用户子查询失败";
                break;
            case EC_888:
                desc = "服务器正在升级中，请稍候重试";
                break;
            case EC_1000:
                desc = "呼叫失败";
                break;
            case EC_1020:
                desc = "没有可用应用服务器";
                break;
            case EC_1021:
                desc = "所有应用服务器都已达到上限值";
                break;
            case EC_1022:
                desc = "所有应用服务器异常";
                break;
            case EC_1023:
                desc = "验证未通过";
                break;
            case EC_1024:
                desc = "被列入黑名单";
                break;
            case EC_1120:
                desc = "商家名不存在";
                break;
            case EC_1121:
                desc = "商家名已存在";
                break;
            case EC_1130:
                desc = "圈域名不存在";
                break;
            case EC_1131:
                desc = "圈域名已存在";
                break;
            case EC_1140:
                desc = "圈名称不存在";
                break;
            case EC_1141:
                desc = "圈名称已存在";
                break;
            case EC_1151:
                desc = "CTD访客鉴权失败";
                break;
            case EC_1152:
                desc = "鉴权被拒绝";
                break;
            case EC_1153:
                desc = "呼叫失败";
                break;
            case EC_1154:
                desc = "CTD业务序号不存在";
                break;
            case EC_1155:
                desc = "CTD虚拟运营商ID不存在";
                break;
            case EC_1156:
                desc = "CTD号码不存在";
                break;
            case EC_1157:
                desc = "aviNo不能为空";
                break;
            case EC_1160:
                desc = "CTD呼叫正常";
                break;
            case EC_1161:
                desc = "CTD呼叫已结束";
                break;
            case EC_1190:
                desc = "参数错误";
                break;
            case EC_1199:
                desc = "当前系统容量已满，开户失败";
                break;
            case EC_1200:
                desc = "服务器忙";
                break;
            case EC_1211:
                desc = "您输入的帐号不存在，请重新输入";
                break;
            // Matches only 10406; plain 406 is caught by the EC_406 case above.
            case EC_CIRCLE_406:
                desc = "分组数据没同步";
                break;
            // Any value without a case, such as 515 or 999, lands here.
            default:
                desc = unknow;
                break;
        }

        // Appends a colon and the raw code only in debug mode, so 28 becomes 余额不足:28; otherwise
        // the text is returned alone.
        if (ECPAppConfig.isDebugMode()) {
            desc = desc + ":" + ret;
        }
        // Never null, since every switch path, the default included, assigns desc.
        return desc;
    }

}
