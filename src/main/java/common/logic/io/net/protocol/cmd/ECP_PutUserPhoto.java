/*
 * Uploads a user photo as Base64 text inside a data element. One constructor takes the text as
 * already encoded; the other Base64-encodes a byte array. encodec writes the user id, the file
 * name and the text, and genReqString wraps them. decodec only sets ok when the result is "ok"; it
 * records no code otherwise.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.Base64;

/**
 * 上传用户头像命令
 */
public class ECP_PutUserPhoto extends ECPCommand {
	public final static int cmd = 0x0008;
	private String photo = null;
	private String account = null;
	private String filename = null;

	public ECP_PutUserPhoto() {
		super();
	}

	/**
	 * This overload takes the data as already-encoded text.
	 */
	public ECP_PutUserPhoto(String account, String filename, String data) {
		this.account = account;
		this.filename = filename;
		this.photo = data;
	}

	public ECP_PutUserPhoto(String account, String filename, byte data[]) {
		this.account = account;
		this.filename = filename;
		// The Base64 encoder's output is turned into a String once, here, so encodec only appends
		// text.
		this.photo = new String(Base64.encode(data));
	}

	@Override
	public int getSerialNum() {
		return cmd;
	}

	@Override
	public void decodec(String responseText) {
		String result = SimpleXmlHelper.getPropValue(responseText, "result");
		// There is no else branch, so a failed reply leaves ok and code as they were.
		if (result.equals("ok")) {
			ok = true;
		}
	}

	@Override
	public String encodec() {
		// 存储编码后的信息内容
		sb.setLength(0);

		seq = ECPSeq.ECP_CMD_PUTUSERPHOTO.getValue();
		typeValue = ECPCommandType.ECP_CMD_PUTUSERPHOTO.getValue();
		// Example: account "u1", filename "a.png" and photo "QUJD" give <data userid="u1"
		// filename="a.png">QUJD</data>. The no-arg constructor leaves all three null, and each is
		// written as "null".
		sb.append("<data userid=\"" + account + "\" filename=\"" + this.filename + "\">");
		sb.append(photo);
		sb.append("</data>");

		String info = sb.toString();
		String message = genReqString(info);
		return message;
	}
}
