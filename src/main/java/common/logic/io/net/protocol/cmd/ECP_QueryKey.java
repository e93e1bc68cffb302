/*
 * Asks the server for a key using either a phone number or an IMSI together with an auth code, and
 * reads back the phone and the key. encodec chooses the element from whichever identifier is set.
 * decodec, on "ok", copies the phone attribute and the key text into the public fields; otherwise
 * it stores the code text.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

public class ECP_QueryKey extends ECPCommand {
	public final static int cmd = 0x0003;
	private String phonenum;
	private String imsi;
	private String authCode;
	/**
	 * These hold reply values and are separate from the phonenum input above.
	 */
	public String phone = "";
	public String key = "";

	public ECP_QueryKey() {
		super();
	}

	/**
	 * authCode stays null here, so encodec writes the auth_code attribute as "null".
	 */
	public ECP_QueryKey(String phonenum) {
		this.phonenum = phonenum;
	}

	public ECP_QueryKey(String phonenum, String imsi, String authCode) {
		super();
		this.phonenum = phonenum;
		this.imsi = imsi;
		this.authCode = authCode;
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
			phone = SimpleXmlHelper.getPropValue(responseText, "phone");
			key = SimpleXmlHelper.getTagValue(responseText, "key");
		} else {
			this.code = SimpleXmlHelper.getTagValue(responseText, "code");

		}
	}

	@Override
	public String encodec() {
		// 存储编码后的信息内容
		sb.setLength(0);

		typeValue = ECPCommandType.ECP_CMD_QUERY_KEY.getValue();
		seq = ECPSeq.ECP_CMD_QUERY_KEY.getValue();
		// phonenum takes precedence. When both phonenum and imsi are set only the phone element is
		// sent; when both are null the body is empty. Example: phonenum "P" and authCode "A" give
		// <phone auth_code="A">P</phone>.
		if (phonenum != null) {
			sb.append("<phone auth_code=\"");
			sb.append(authCode);
			sb.append("\">");
			sb.append(phonenum);
			sb.append("</phone>");
		} else if (imsi != null) {
			sb.append("<imsi auth_code=\"");
			sb.append(authCode);
			sb.append("\">");
			sb.append(imsi);
			sb.append("</imsi>");
		}

		String info = sb.toString();
		String message = genReqString(info);
		return message;
	}

}
