/*
 * Decodes a message pushed by the server into its id, sender and notify status. It has nothing to
 * send, so encodec returns null.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

public class ECP_Recv extends ECPCommand {
	public final static int cmd = 0x000c;
	public String id = "";
	public String account = "";
	public String status = "";

	@Override
	public int getSerialNum() {
		return cmd;
	}

	@Override
	public void decodec(String responseText) {
		disposable = false;
		id = SimpleXmlHelper.getPropValue(responseText, "id");
		account = SimpleXmlHelper.getTagValue(responseText, "sender");
		String content = SimpleXmlHelper.getTagValue(responseText, "content");
		// This is a two-step lookup: notify is read from the extracted content text, not from the
		// whole reply.
		status = SimpleXmlHelper.getTagValue(content, "notify");

	}

	@Override
	public String encodec() {
		return null;
	}
}
