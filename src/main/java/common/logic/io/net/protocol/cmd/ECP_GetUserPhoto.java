/*
 * Requests one user's photo by user id and file name and decodes the image that comes back.
 * encodec writes a single param element from account and name. On "ok", decodec copies the userid,
 * filename and type attributes and turns the Base64 text of the data element into bytes in
 * imgdata. On any other result the public fields keep their defaults and no code is recorded.
 * dispose nulls the public fields before the base cleanup.
 */
package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.enums.ECPSeq;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.Base64;

/**
 * 获取用户头像命令
 * 
 */
public class ECP_GetUserPhoto extends ECPCommand {
	public final static int cmd = 0x0009;
	/**
	 * These reply fields stay at "" or null until a successful decodec fills them.
	 */
	public String user_id = "";
	public String filename = "";
	public String type = "";
	public byte imgdata[] = null;
	private String account;
	private String name;

	public ECP_GetUserPhoto() {
		super();
	}

	public ECP_GetUserPhoto(String account, String name) {
		this.account = account;
		this.name = name;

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
			user_id = SimpleXmlHelper.getPropValue(responseText, "userid");
			filename = SimpleXmlHelper.getPropValue(responseText, "filename");
			type = SimpleXmlHelper.getPropValue(responseText, "type");
			String base64Data = SimpleXmlHelper.getTagValue(responseText,
					"data");
			// 加上base64Data.replaceAll("\n", "")去除掉换行符，还原原始数据
			base64Data = base64Data.replaceAll("\r\n", "");
			// CRLF pairs are removed first and lone LFs second. Example: "QUJD\r\nREVG" becomes
			// "QUJDREVG" before Base64.decode. A bare CR without a following LF is left in place.
			base64Data = base64Data.replaceAll("\n", "");
			byte[] imgData = Base64.decode(base64Data);
			imgdata = imgData;

		}
	}

	@Override
	public String encodec() {
		// 存储编码后的信息内容
		sb.setLength(0);

		seq = ECPSeq.ECP_CMD_GETUSERPHOTO.getValue();
		typeValue = ECPCommandType.ECP_CMD_GETUSERPHOTO.getValue();
		// Values are joined in directly; a null account or name from the no-arg constructor is
		// written as "null".
		sb.append("<param userid=\"" + account + "\" filename=\"" + name + "\"/>");

		String info = sb.toString();
		String message = genReqString(info);
		return message;
	}

	@Override
	public void dispose() {
		// After dispose these read as null rather than "", so callers must check for null once the
		// command is disposed.
		user_id = null;
		filename = null;
		type = null;
		imgdata = null;
		super.dispose();
	}
}
