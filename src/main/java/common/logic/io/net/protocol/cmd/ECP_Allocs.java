/*
 * Builds the allocation request that carries the handset MAC and the client version, and reads a
 * list of strings back from the reply. encodec clears the shared buffer sb, sets typeValue and seq
 * from the ALLOCS enums, writes one param element and passes it to genReqString. decodec checks
 * the result value. On "ok" it runs ipsHandler over the reply and adopts that handler's ips list;
 * on any other value it stores the code text instead. dispose drops the handler and the list
 * before the base cleanup.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.net.protocol.cmd.handler.IpsHandler;
import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

import java.util.ArrayList;
import java.util.List;

public class ECP_Allocs extends ECPCommand {
	public final static int cmd = 0x0001;
	/**
	 * A single handler per command; SimpleXmlHelper.parseXml fills it in decodec, and its ips list
	 * then replaces the field below.
	 */
	private IpsHandler ipsHandler = new IpsHandler();
	/**
	 * Starts empty, so callers see no entries before a successful decodec.
	 */
	public List<String> ips = new ArrayList<String>();
	public String ip = "ip";
	public String port = "port";

	/** 手机终端MAC */
	private String mac;
	/** 客户端系统版本 */
	private String ver;

	public ECP_Allocs() {
		super();
	}

	public ECP_Allocs(String mac, String ver) {
		this.mac = mac;
		this.ver = ver;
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
			SimpleXmlHelper.parseXml(ipsHandler, responseText);
			// Plain reference assignment, so ips and the handler's list are the same object from
			// here on.
			ips = ipsHandler.ips;
		} else {
			this.code = SimpleXmlHelper.getTagValue(responseText, "code");

		}
	}

	@Override
	public String encodec() {
		// 存储编码后的信息内容
		sb.setLength(0);

		typeValue = ECPCommandType.ECP_CMD_ALLOCS.getValue();
		seq = ECPSeq.ECP_CMD_ALLOCS.getValue();

		// Example: mac "M1" and ver "2" give <param mac="M1" ver="2"/>. With the no-arg
		// constructor both are null, and StringBuilder writes them as the text "null".
		sb.append("<param mac=\"").append(mac).append("\" ver=\"").append(ver)
				.append("\"/>");
		String info = sb.toString();
		String message = genReqString(info);
		return message;
	}

	@Override
	public void dispose() {
		ipsHandler = null;
		// Checked because a second dispose, or an earlier null assignment, leaves ips null.
		if (ips != null) {
			ips.clear();
			ips = null;
		}
		super.dispose();
	}

}
