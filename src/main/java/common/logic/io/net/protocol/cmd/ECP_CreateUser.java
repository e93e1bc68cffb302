/*
 * Builds the registration request that creates a user from a phone number, a key and login
 * details, and reports success or a failure code. The six-argument constructor normalises the
 * phone and keeps the Context, which encodec needs only to read the channel properties. encodec
 * takes a fresh seq from IDGenerater.getUUID instead of a fixed enum value. It then writes the
 * key, user and client elements into sb, and genReqString wraps them. decodec only sets ok or
 * stores the code text.
 */
package common.logic.io.net.protocol.cmd;

import android.content.Context;
import android.os.Build;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.util.IDGenerater;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.CommonUtil;
import common.util.ECPAppConfig;
import common.util.ECPPropertiesUtil;

public class ECP_CreateUser extends ECPCommand {
	public final static int cmd = 0x0005;
	private String phone;
	private String key;
	private String username;
	private String passwd;
	private String realName;

	private Context context;

	public ECP_CreateUser(String phone, String key, String username, String passwd, String realName, Context context) {
		super();
		// The phone number is stored after CommonUtil.filterTelNum, so the key element carries the
		// filtered form and not the caller's raw input.
		this.phone = CommonUtil.filterTelNum(phone);
		this.key = key;
		this.username = username;
		this.passwd = passwd;
		this.realName = realName;
		this.context = context;
	}

	public ECP_CreateUser() {
		super();
	}

	@Override
	public int getSerialNum() {
		return cmd;
	}

	@Override
	public void decodec(String responseText) {
		String result = SimpleXmlHelper.getPropValue(responseText, "result");
		if (result.equals("ok")) {
			ok = true;
		} else {
			this.code = SimpleXmlHelper.getTagValue(responseText, "code");

		}
	}

	@Override
	public String encodec() {
		// 存储编码后的信息内容
		sb.setLength(0);

		// A new seq is taken on every encodec call, so two encodes of the same object carry
		// different ids, unlike the commands that use fixed ECPSeq values.
		seq = IDGenerater.getUUID();
		typeValue = ECPCommandType.ECP_CMD_CREATE_USER.getValue();
		// Example: phone "P" and key "K" give <key phone="P">K</key>.
		sb.append("<key phone=\"").append(phone).append("\">").append(key)
				.append("</key>");
		// Login, password and real name go through SimpleXmlHelper.xmlEscape before being placed
		// inside the quoted attributes.
		sb.append("<user login=\"").append(SimpleXmlHelper.xmlEscape(username)).
				append("\" passwd=\"").append(SimpleXmlHelper.xmlEscape(passwd))
				.append("\" realname=\"").append(SimpleXmlHelper.xmlEscape(realName)).append("\"/>");
		// The channel comes from the properties loaded with context. Properties.getProperty falls
		// back to "GW0261" when channelType is absent. channel_id, icon and first_login are fixed
		// values. The element's text is SDK;MODEL;MANUFACTURER taken from Build, for example
		// "19;ModelX;MakerY".
		sb.append("<client name=\"Android\" version=\"").append(ECPAppConfig.getCurApkVersion())
				.append("\" versiontype=\"").append(ECPAppConfig.getVersionType())
				.append("\" language=\"").append("zh-CN").append("\" encode=\"")
				.append("utf-8").append("\" tag=\"\"").
				append(" icon=\"").append("2\"").
				append(" channel=\"").append(ECPPropertiesUtil.loadChannelTypeProperties(context).
						getProperty("channelType","GW0261")).
				append("\" channel_id=\"").append("51").
				append("\" first_login=\"").append("1").append("\">").
				append(Build.VERSION.SDK).append(";").
				append(Build.MODEL).append(";").
				append(Build.MANUFACTURER).append("</client>");

		String info = sb.toString();
		String message = genReqString(info);
		return message;
	}

}
