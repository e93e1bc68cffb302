package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

/**
 * 验证短信：请求服务器向手机号发送验证码短信(之后以 query_key 的 auth_code 换取 key)
 */
public class ECP_GetSMS extends ECPCommand {
	public final static int cmd = 0x0004;
	private String phone;

	public ECP_GetSMS() {
		super();
	}

	public ECP_GetSMS(String phone) {
		this.phone = phone;
	}

	@Override
	public int getSerialNum() {
		return cmd;
	}

	@Override
	public void decodec(String responseText) {
		String result = SimpleXmlHelper.getPropValue(responseText, "result");
		if ("ok".equals(result)) {
			ok = true;
		} else {
			this.code = SimpleXmlHelper.getTagValue(responseText, "code");
		}
	}

	@Override
	public String encodec() {
		sb.setLength(0);
		typeValue = ECPCommandType.ECP_CMD_GET_SMS.getValue();
		seq = ECPSeq.ECP_CMD_GET_SMS.getValue();
		sb.append("<phone>").append(SimpleXmlHelper.xmlEscape(phone)).append("</phone>");
		return genReqString(sb.toString());
	}
}
