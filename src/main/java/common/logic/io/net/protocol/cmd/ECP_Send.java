/*
 * Builds a send request in one of two forms and reads its reply. When type is empty, encodec
 * produces a message-status notify for one account and status; otherwise it produces a text or
 * file message for the receiver set built by the eleven-argument constructor. encodec writes the
 * whole req element itself with the caller's id as seq, and decodec records the reply id in cmdId,
 * then either sets ok and reciever or stores the error code.
 */
package common.logic.io.net.protocol.cmd;

import android.text.TextUtils;

import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.Base64;
import common.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ECP_Send extends ECPCommand {
	public static final int cmd = 13;
	public static final String TYPE_IM = "im";
	public static final String TYPE_SMS = "sms";
	public static final String TYPE_GROUP = "grp";

	private String id = "";
	private String type;
	private String account = "";
	private String status = "";
	private ArrayList<String> account_s;
	private Set<String> mReceivers;
	private String context;
	private String message_recv_id;
	private String fileUrl;
	private String fileName;
	private String fileDesc;
	private long fileSize;
	private String filekey;
	private String mimeType;
	public String cmdId = null;
	public String reciever = null;

	public ECP_Send() {
	}

	public ECP_Send(String type, int id, ArrayList<String> account_s, String content,
			String msg_id, String fileName, String fileUrl, long fileSize, 
			String fileKey, String mimeType, String strDesc) {
		this.type = type;
		this.id = String.valueOf(id);
		this.account_s = account_s;
		addReceivers();
		this.context = content;
		this.message_recv_id = msg_id;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.fileSize = fileSize;
		this.filekey = fileKey;
		this.mimeType = mimeType;
		this.fileDesc = strDesc;
	}

	public ECP_Send(String type, String id, String account, String status) {
		this.type = type;
		this.id = id;
		this.account = account;
		this.status = status;
	}
	
	/**
	 * Copies account_s into a HashSet, dropping null or empty entries and duplicates, so each
	 * receiver is written once and output order follows the set, not the list. With a null list
	 * mReceivers stays null and encodec writes an empty recievers element.
	 */
	private void addReceivers() {
		if(account_s != null){
			mReceivers = new HashSet<String>();
			for (String s : account_s) {
				if (!TextUtils.isEmpty(s))
					mReceivers.add(s);
			}
		}
	}

	@Override
	public int getSerialNum() {
		return cmd;
	}

	@Override
	public void decodec(String reply) {
		String result =SimpleXmlHelper.getPropValue(reply, "result");
		cmdId = SimpleXmlHelper.getPropValue(reply, "id");
		// On any result other than "ok" the ok flag is not touched here and only the code tag is
		// stored.
		if(result.equals("ok")){
			ok = true;
			reciever = SimpleXmlHelper.getTagValue(reply, "reciever");
		}else{
			code = SimpleXmlHelper.getTagValue(reply, "code");
		}
	}

	@Override
	public String encodec() {
		sb.setLength(0);
		// The caller's id becomes seq; the eleven-argument constructor has already turned its int
		// id into text.
		seq = id;
		typeValue = ECPCommandType.ECP_CMD_SEND.getValue();
		sb.append("<req cmd=\""+typeValue+"\" id=\""+seq+"\">");
		if(Util.isEmpty(type)){
			sb.append("<reciever type=\"im\">" + account + "</reciever>");
			sb.append("<content type=\"notify\">");
			sb.append("<notify name=\"msgstatus\">" + status + "</notify>");
			sb.append("</content>");
		}else {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("<recievers>");
			if(mReceivers != null){
				for (String s : mReceivers) {
					// A leading +86 is stripped before the number is written, so "+86123" is sent
					// as "123".
					if(s.startsWith("+86")){
						s = s.substring("+86".length());
					}
					sb2.append("<reciever").append(" type=\"").append(type).append("\">");
					sb2.append(s);
					sb2.append("</reciever>");
				}
			}
			sb2.append("</recievers>");
			// Exactly one of text and file url must be set: text alone gives a text body, a url
			// alone gives an attachment body, and if both or neither are set no content element is
			// written.
			if(Util.isNotEmpty(context) && Util.isEmpty(fileUrl)){
				sb2.append(generateText());
			}else if(Util.isEmpty(context) && Util.isNotEmpty(fileUrl)){
				sb2.append(generateAttachment());
			}
			sb.append(sb2.toString());
		}
		sb.append("</req>");
		String reqString = sb.toString();
		return reqString;
	}
	
	private String generateText(){
		return "<content encode=\"base64\" type=\"text\">"+Base64.encode(context, "UTF-8")+"</content>";
	}
	
	private String generateAttachment(){
		StringBuilder sbTemp=new StringBuilder();
		// Wraps the file details in the same media marker form that ECP_RecvIM.parseMediaBody
		// splits on '|', then base64-encodes the whole string into a text content element.
		sbTemp.append("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=");
		sbTemp.append(message_recv_id).append("|");
		// The key is sent with an md5: prefix; name, size and mime become attributes while url and
		// description become child tags.
		sbTemp.append("<"+" file key=\"md5:"+this.filekey+"\" name=\"")
		.append(this.fileName).append("\" size=\"").append(String.valueOf(this.fileSize)).
		append("\" mime=\"").append(this.mimeType).append("\" >");
		sbTemp.append(SimpleXmlHelper.buildStrByTagAndValue("url",this.fileUrl));
		sbTemp.append(SimpleXmlHelper.buildStrByTagAndValue("description",this.fileDesc));
		sbTemp.append("<"+" /file>");
		return "<content encode=\"base64\" type=\"text\">"+Base64.encode(sbTemp.toString(), "UTF-8")+"</content>";
	}

}
