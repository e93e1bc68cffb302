/*
 * Asks for the current user's own information and keeps only the photo index from the reply.
 * encodec sends no parameter body. decodec, on "ok", sets ok, turns disposable off and lets
 * parseUser normalise the index; on failure it stores the code text.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.Util;

public class ECP_MyInfo extends ECPCommand {
	public final static int cmd = 0x000b;

	public String photoIndex = "";

	@Override
	public int getSerialNum() {
		return cmd;
	}

	@Override
	public void decodec(String responseText) {
		String result = SimpleXmlHelper.getPropValue(responseText, "result");
		if (result.equals("ok")) {
			ok = true;
			// Only a successful reply turns disposable off; on failure the inherited value stays.
			disposable = false;
			parseUser(responseText);

		} else {
			this.code = SimpleXmlHelper.getTagValue(responseText, "code");

		}
	}

	/**
	 * 解析自己用户信息
	 */
	private void parseUser(String responseText) {
		photoIndex = SimpleXmlHelper.getPropValue(responseText, "index");
		// Example: an empty index or "0" both become "none", while "3" stays "3".
		if (Util.isEmpty(photoIndex) || photoIndex.equals("0")) {
			photoIndex = "none";
		}

	}

	@Override
	public String encodec() {
		// 存储编码后的信息内容
		sb.setLength(0);

		seq = ECPSeq.ECP_CMD_MY_INFO.getValue();
		typeValue = ECPCommandType.ECP_CMD_MY_INFO.getValue();

		// genReqString receives null as the body, so this request has no parameter element of its
		// own.
		String info = null;
		String message = genReqString(info);
		return message;
	}

}
