package common.logic.io.net.protocol.cmd.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析allocs应答中的服务器地址：每个带 ip、port 属性的元素给出一个 "ip:port"
 */
public class IpsHandler extends DefaultHandler {
	public List<String> ips = new ArrayList<String>();

	@Override
	public void startDocument() {
		ips = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String ip = attributes.getValue("ip");
		String port = attributes.getValue("port");
		if (ip != null && ip.length() > 0 && port != null && port.length() > 0) {
			ips.add(ip + ":" + port);
		}
	}
}
