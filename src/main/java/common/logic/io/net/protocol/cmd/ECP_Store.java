package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

/**
 * 存储自定义数据请求：按类型查询文件存储(上传)地址
 */
public class ECP_Store extends ECPCommand {
	public final static int cmd = 0x0007;
	public String type = "";
	public String url = "";

	public ECP_Store() {
		super();
	}

	/**
	 * @param id 请求序号(应答带回，用于对应消息)
	 */
	public ECP_Store(String id, String type) {
		this.seq = id;
		this.type = type;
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
			type = SimpleXmlHelper.getPropValue(responseText, "type");
			url = SimpleXmlHelper.xmlUnEscape(SimpleXmlHelper.getTagValue(responseText, "url"));
		} else {
			this.code = SimpleXmlHelper.getTagValue(responseText, "code");
		}
	}

	@Override
	public String encodec() {
		sb.setLength(0);
		typeValue = ECPCommandType.ECP_CMD_STORE.getValue();
		sb.append("<store type=\"").append(SimpleXmlHelper.xmlEscape(type)).append("\"/>");
		return genReqString(sb.toString());
	}
}
