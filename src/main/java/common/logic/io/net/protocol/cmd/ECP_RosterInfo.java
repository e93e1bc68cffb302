/*
 * Asks the server for one account's roster information and reads the answer. encodec resets the
 * shared builder, sets the roster-info seq and command type, and wraps a user element carrying the
 * account with the inherited genReqString. decodec sets ok only when the result attribute is "ok",
 * then takes the account and the index attribute as filename; any other result leaves both fields
 * as they were.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

public class ECP_RosterInfo extends ECPCommand {
	public static final int cmd = 14;
	public String account;
	public String filename;

	public ECP_RosterInfo(String account) {
		this.account = account;
	}
	
	public ECP_RosterInfo() {
	}

	@Override
	public int getSerialNum() {
		return cmd;
	}

	@Override
	public void decodec(String reply) {
		if(SimpleXmlHelper.getPropValue(reply, "result").equals("ok")){
			ok = true;
			this.account = SimpleXmlHelper.getPropValue(reply, "account");
			this.filename = SimpleXmlHelper.getPropValue(reply, "index");
		}else{
			ok = false;
		}
	}

	@Override
	public String encodec() {
		sb.setLength(0);
		seq = ECPSeq.ECP_CMD_ROSTERINFO.getValue();
		typeValue = ECPCommandType.ECP_CMD_ROSTERINFO.getValue();
		sb.append("<user account=\"").append(account).append("\"/>");
		String reqString = genReqString(sb.toString());
		return reqString;
	}
}
