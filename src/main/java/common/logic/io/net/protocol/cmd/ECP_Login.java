/*
 * Builds the login request and reports success or a failure code. Unlike the sibling commands,
 * encodec does not call genReqString. It writes the whole req element itself: a header, then
 * credential elements chosen by which inputs are non-empty, then a client element, an after
 * element and the closing tag. The two private helpers append into the same inherited sb, so the
 * order of calls in encodec is the order of the output. decodec only sets ok or stores the code
 * text.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.enums.ECPState;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.ECPAppConfig;
import common.util.Util;

public class ECP_Login extends ECPCommand {
	public final static int cmd = 0x0002;
	private String account;
	private String passwd;
	private String key;
	/**
	 * Defaults to false. StringBuilder writes it as "true" or "false" in the first_login
	 * attribute.
	 */
	private boolean isFirstLogin = false;
	public String uuid = "";
	private final static String uuid_tag = "uuid";

	public ECP_Login() {
		super();
	}

	public ECP_Login(String account, String passwd, String key, boolean isFirstLogin) {
		this.account = account;
		this.passwd = passwd;
		this.key = key;
		this.isFirstLogin = isFirstLogin;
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

		seq = ECPSeq.ECP_CMD_LOGIN.getValue();
		typeValue = ECPCommandType.ECP_CMD_LOGIN.getValue();
		// Example: typeValue T and seq S give <req cmd="T" id="S" ver="2.1">.
		sb.append("<req cmd=\"").append(typeValue).append("\" id=\"")
				.append(seq).append("\" ver=\"").append("2.1").append("\">");
		// The two checks are independent. If account, passwd and key are all non-empty, a user
		// element is written and then a key element. If only account is set, neither is written.
		// In the key element account is used as the phone.
		if (Util.isNotEmpty(account) && Util.isNotEmpty(passwd)) {
			genAccAPwd();
		}
		if (Util.isNotEmpty(account) && Util.isNotEmpty(key)) {
			genPhoneAKey();
		}
		// The client name and channel are fixed here. The device details come from ECPAppConfig
		// constants rather than from Build.
		sb.append("<client name=\"").append("Cellphone Expert")
				.append("\" version=\"").append(ECPAppConfig.getCurApkVersion())
				.append("\" versiontype=\"").append(ECPAppConfig.getVersionType())
				.append("\" language=\"").append("zh-CN").append("\" encode=\"")
				.append("utf-8").append("\" tag=\"\"").
				append(" icon=\"").append("2\"").
				append(" channel=\"").append("GW0261").
				append("\" first_login=\"").append(isFirstLogin).append("\">").
				append(ECPAppConfig.SDKVERSION).append(";").
				append(ECPAppConfig.MODEL).append(";").
				append(ECPAppConfig.MANUFACTURER).append("</client>");
		// status takes the HideLogin state value; subscribe and register are fixed.
		sb.append("<after status=\"").append(ECPState.HideLogin.getValue()).append("\" subscribe=\"0\" register=\"1\"/>");
		sb.append("</req>");
		// Returned as is, so the req element built above is the entire message.
		return sb.toString();
	}

	/**
	 * The returned string is the whole buffer so far and encodec ignores it; only the append into
	 * sb has an effect.
	 */
	private String genAccAPwd() {
		sb.append("<user ").append("account=\"").append(SimpleXmlHelper.xmlEscape(account))
				.append("\" password=\"").append(SimpleXmlHelper.xmlEscape(passwd)).append("\"/>");
		return sb.toString();
	}

	private String genPhoneAKey() {
		sb.append("<key phone=\"").append(SimpleXmlHelper.xmlEscape(account)).append("\">")
				.append(SimpleXmlHelper.xmlEscape(key))
				.append("</key>");
		return sb.toString();
	}

}
