package common.logic.io.net.protocol.cmd;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.Base64;
import common.util.C;

/**
 * 发送IM的公共部分：接收者、内容，以及多媒体(文件、音乐)消息体。
 * 消息体的格式与 ECP_RecvIM 的解析一致。
 */
public abstract class ECP_SendImBasic extends ECPCommand {
	protected String reciever;
	protected String content;
	protected boolean isMulti = false;
	protected String mimeType;
	protected String fileDesc;
	protected String fileUrl;
	protected String msgId;
	protected long fileSize;
	protected String fileName;
	protected String filekey;

	/**
	 * 文件/图片消息
	 */
	protected String generateMediaBody() {
		StringBuilder body = new StringBuilder();
		body.append(C.MimeType.isImageType(mimeType)
				? "<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id="
				: "<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=");
		body.append(msgId).append("|");
		body.append("<file key=\"").append(SimpleXmlHelper.xmlEscape(filekey))
				.append("\" name=\"").append(SimpleXmlHelper.xmlEscape(fileName))
				.append("\" size=\"").append(fileSize)
				.append("\" mime=\"").append(SimpleXmlHelper.xmlEscape(mimeType)).append("\">");
		body.append(SimpleXmlHelper.buildStrByTagAndValue("url", fileUrl));
		body.append(SimpleXmlHelper.buildStrByTagAndValue("description", fileDesc));
		body.append("</file>");
		return imElement(body.toString());
	}

	/**
	 * 音乐消息
	 */
	protected String generateMusicBody() {
		StringBuilder body = new StringBuilder();
		body.append("<*#ECPPROPMSG#*><*#Music#*>");
		body.append(SimpleXmlHelper.buildStrByTagAndValue("type", "music/love".equals(mimeType) ? "1" : "2"));
		body.append(SimpleXmlHelper.buildStrByTagAndValue("size", String.valueOf(fileSize)));
		body.append(SimpleXmlHelper.buildStrByTagAndValue("music", fileName));
		body.append(SimpleXmlHelper.buildStrByTagAndValue("fileUrl", fileUrl));
		return imElement(body.toString());
	}

	private String imElement(String body) {
		return "<im reciever=\"" + reciever + "\" content=\"" + Base64.encode(body, "UTF-8") + "\"/>";
	}
}
