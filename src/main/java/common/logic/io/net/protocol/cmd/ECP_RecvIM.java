/*
 * Decodes an incoming instant-message event reply into public fields the caller reads. decodec
 * takes the message id, sender, encoding and type, and for base64 content only it decodes the body
 * and dispatches on its marker prefix to the media, music, greeting, app or text parsers. Those
 * parsers share the content and mAttach fields: each rewrites content, builds an attachment and
 * passes it to checkMediaType, falling back to unEnableFormat when the mime type is not on its
 * whitelist. The command is receive-only, since encodec returns null, and dispose releases the
 * attachment, the time and the lists before the inherited cleanup.
 */
package common.logic.io.net.protocol.cmd;

import android.text.TextUtils;

import common.bean.Message_History;
import common.bean.MsgAttachment;
import common.bean.enums.Http_UpDown_enum;
import common.bean.enums.Im_RecvType_enum;
import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.util.EncryptUtil;
import common.logic.io.socket.protocol.util.IDGenerater;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.Base64;
import common.util.CommonUtil;
import common.util.Util;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ECP_RecvIM extends ECPCommand {
	public static final int cmd = 10;

	protected static final DateFormat df = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
	
	public Boolean 		bPcLongImPic = false;
	public String 		bCharSet;
	public Boolean 	    bShow = true;
	public Boolean 	    bEnable = true;
	public String 		fromType = "";
	public boolean isOfflineMsg =false;
	/**
	 * imType keeps IM_TYPE_COMMON unless decodec meets a greeting marker: hello sets the
	 * near-person value, hello_shake the encounter value, and the YYPT_PUSH permission marker the
	 * CTC value.
	 */
	public static final int IM_TYPE_COMMON  = -1;
	public static final int IM_TYPE_SAYHELLOTYPE_NEARPERSON = 0;
	public static final int IM_TYPE_SAYHELLOTYPE_ENCOUNTER = 1;
	public static final int IM_TYPESAYHELLOTYPE_CTC = 2;
	public int imType=-1;
	
	public String 		size;
	public String 		fontFace;
	public String 		fontColor;
	public MsgAttachment mAttach;
	private String imXml = "";
	public String msg_id = "";
	public String sender = "";
	public String strNickName = "";
	public String encode = "";
	public String type = "";
	public String content = "";
	public Date sendTime=new Date();
	/**
	 * Both lists stay null unless parseTextBody finds inline image markers; dispose clears and
	 * nulls them.
	 */
	public ArrayList<MsgAttachment> contentList = null;
	public ArrayList<Message_History> historyArrayList = null;
	public boolean unkownmsg=false;

	@Override
	public int getSerialNum() {
		return cmd;
	}
	
	@Override
	public void decodec(String reply) {

		// The inherited disposable flag is cleared before parsing, so it stays false even when the
		// body turns out to be unsupported.
		disposable = false;
		msg_id = SimpleXmlHelper.getPropValue(reply, "id");
		imXml = SimpleXmlHelper.getTagValue(reply, "event");
		sender = SimpleXmlHelper.getPropValue(imXml, "senderid");
		encode = SimpleXmlHelper.getPropValue(imXml, "encode");
		type = SimpleXmlHelper.getPropValue(imXml, "type");
		// Only base64 bodies are decoded; for any other encode value content stays empty and only
		// msg_id, sender, encode and type are filled.
		if ("base64".equals(encode)) {
			content = Base64.decode(SimpleXmlHelper.getPropValue(imXml, "content"), "UTF-8");

			// Bodies carrying the property marker are routed by the tag that follows it; a body
			// without the marker goes to parseTextBody.
			if (this.content.startsWith("<*#ECPPROPMSG#*>")) {
				if (this.content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=") || 
						this.content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=")) {
					// Media is handled only for the file and pic forms followed directly by id=,
					// which parseMediaBody relies on to find where the id starts.
					parseMediaBody();
				} else if (this.content.startsWith("<*#ECPPROPMSG#*><*#Music#*>")){
					parseMusicBody();
				} else if (this.content.startsWith("<*#ECPPROPMSG#*><*#hello#*><5>")) {
					// A greeting with an empty content tag becomes a hidden unsupported message
					// and decodec returns at once; otherwise content becomes the greeting text and
					// strNickName the nickname attribute.
					strNickName = SimpleXmlHelper.getPropValue(this.content, "nickname");
					this.content = SimpleXmlHelper.getTagValue(this.content, "content");
					if (TextUtils.isEmpty(this.content)) {
						unEnableFormat();
						bShow = false;
						return;
					} else 
						imType = IM_TYPE_SAYHELLOTYPE_NEARPERSON;
				} else if (this.content.startsWith("<*#ECPPROPMSG#*><*#hello_shake#*><5>")) {
					strNickName = SimpleXmlHelper.getPropValue(this.content, "nickname");
					this.content = SimpleXmlHelper.getTagValue(this.content, "content");
					if (TextUtils.isEmpty(this.content)) {
						unEnableFormat();
						bShow = false;
						return;
					}else 
						imType=IM_TYPE_SAYHELLOTYPE_ENCOUNTER;
				} else if (this.content.startsWith("<*#ECPPROPMSG#*><*#YYPT_PUSH#*>getUserPerm")) {
					// The permission push replaces the body with a fixed notice, so this branch
					// ends with imType set to the CTC value.
					this.content = "对不起，您电话会议业务的免费试用已到期，感谢您的参与!";
					if (TextUtils.isEmpty(this.content)) {
						unEnableFormat();
						bShow = false;
						return;
					}else 
						imType=IM_TYPESAYHELLOTYPE_CTC;
				} else if (this.content.startsWith("<*#ECPPROPMSG#*><*#App#*>")) {
					parseAppBody();
				} else {
					// Any other marker is treated as unsupported and hidden; unEnableFormat alone
					// does not change bShow.
					unEnableFormat();
					bShow = false;
				}
			} else {
				parseTextBody();
			}

			String receiveTime = null;
			if (!Util.isEmpty(receiveTime)) {
				try {
					sendTime = CommonUtil.getCST(receiveTime, df);
					isOfflineMsg =true;
				} catch (ParseException e) {
				}
			}
		}
	}

	/**
	 * Turns the message into a disabled placeholder: drops any attachment, replaces content with a
	 * fixed notice, sets a fixed font colour string and raises unkownmsg. It leaves bShow
	 * untouched, so callers that must hide the message set it themselves.
	 */
	protected void unEnableFormat() {
		mAttach = null;
		content = "收到暂不支持的消息格式";
		fontColor = "0x00ee0000";
		bEnable = false;
		unkownmsg = true;
	}

	/**
	 * Accepts an attachment only when its mimeType equals one of nine exact, case-sensitive
	 * values, and rejects a null attachment. mimeType is dereferenced, so a non-null attachment
	 * must carry a non-null mimeType.
	 */
	protected Boolean checkMediaType(MsgAttachment mAttach) {
		if (mAttach == null){
			return false;
		}

		return (mAttach.mimeType.equals("image/x-MS-bmp") ||    
                mAttach.mimeType.equals("image/jpeg") ||  
                mAttach.mimeType.equals("audio/3gpp") || 
                mAttach.mimeType.equals("audio/mp4") || 
                mAttach.mimeType.equals("audio/m4a") || 
                mAttach.mimeType.equals("music/love") ||
                mAttach.mimeType.equals("music/xia") ||
                mAttach.mimeType.equals("app/apk") ||
                mAttach.mimeType.equals("ott/activity")
                );
	}

	/**
	 * Keeps the value only when it equals the SP, PC, WAP or WEB value of Im_RecvType_enum; null
	 * or any other text yields an empty string, so the result is never null.
	 */
	private String checkFromType(String tempType) {
		
		if (tempType == null) {
			return "";
		}
		if ( !(tempType.equals(Im_RecvType_enum.SP.getValue()) || tempType.equals(Im_RecvType_enum.PC.getValue())) ) {
			if ( !(tempType.equals(Im_RecvType_enum.WAP.getValue()) || tempType.equals(Im_RecvType_enum.WEB.getValue()))) {
				tempType = "";
			}
		}
		return tempType;
	}

	/**
	 * Reads the app card fields from tags in content; a size or download count that fails to parse
	 * falls back to 0.
	 */
	protected void parseAppBody() {
		mAttach = new MsgAttachment();
		mAttach.appName = SimpleXmlHelper.getTagValue(content, "appName");
		mAttach.appIcon = SimpleXmlHelper.getTagValue(content, "iconName");
		mAttach.appIconUrl = SimpleXmlHelper.getTagValue(content, "iconUrl");
		mAttach.appDesc = SimpleXmlHelper.getTagValue(content, "appDescription");
		mAttach.appAppUrl = SimpleXmlHelper.getTagValue(content, "appUrl");
		mAttach.appWebUrl = SimpleXmlHelper.getTagValue(content, "webUrl");
		try {
			// The size tag is taken as megabytes: "2.5" gives 2.5 * 1024 * 1024 = 2621440 bytes,
			// with any fraction of a byte cut off by the long cast.
			mAttach.appAppSize = (long) (Double.parseDouble(SimpleXmlHelper.getTagValue(content, "appSize")) * 1024 * 1024);
		} catch (Exception e) {
			mAttach.appAppSize = (long) 0;
		}
		try {
			mAttach.appDownCnt = Integer.parseInt(SimpleXmlHelper.getTagValue(content, "downloadCnt"));
		} catch (Exception e) {
			mAttach.appDownCnt = 0;
		}
		try {
			mAttach.appBigIcons = SimpleXmlHelper.getTagValue(content, "bigIcon");
		} catch (Exception e) {
			mAttach.appBigIcons = "";
		}
		try {
			mAttach.appID = SimpleXmlHelper.getTagValue(content, "appID");
		} catch (Exception e) {
			mAttach.appID = "";
		}
		// app/apk is on the checkMediaType whitelist, so the check below passes for every app
		// body.
		mAttach.mimeType = "app/apk";

		if (!checkMediaType(mAttach)) {
			unEnableFormat();
		}
	}

	/**
	 * Splits a media body of the form prefix, id, '|', file element; iStartPos is set to the
	 * length of whichever prefix matched, so the id runs from there to the first '|'.
	 */
	protected void parseMediaBody() {
		int iStartPos = 0;
		if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")) 
			iStartPos = "<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=".length();
		else 
			iStartPos = "<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=".length();

		int iEndPos = content.indexOf('|');
		if (iEndPos != -1) {
			String msgIdString = content.substring(iStartPos, iEndPos);
			iStartPos = iEndPos + 1;
			content = content.substring(iStartPos);
			mAttach = new MsgAttachment();
			mAttach.httptype = Http_UpDown_enum.DOWNLOAD.getValue();
			mAttach.msg_recv_id = msgIdString;
			mAttach.fileName = SimpleXmlHelper.getPropValue(content, "name");
			mAttach.fileSize = Util.getLong(SimpleXmlHelper.getPropValue(content, "size"), 0, 0l);
			mAttach.mimeType = SimpleXmlHelper.getPropValue(content, "mime");
			mAttach.fileKey = SimpleXmlHelper.getPropValue(content, "key");
			mAttach.fileUrl = SimpleXmlHelper.getTagValue(content, "url");
			mAttach.fileDesc = SimpleXmlHelper.getTagValue(content, "description");
			if (!checkMediaType(mAttach))
				unEnableFormat();
		}
	}
	
	/**
	 * Strips the music marker and builds an attachment whose msg_recv_id is the reply's id rather
	 * than an id inside the body.
	 */
	protected void parseMusicBody() {
		int iStartPos = "<*#ECPPROPMSG#*><*#Music#*>".length();
		content = content.substring(iStartPos);

		mAttach = new MsgAttachment();
		mAttach.msg_recv_id = msg_id;
		String soundType = SimpleXmlHelper.getTagValue(content, "type");
		// A type tag of "1" selects music/love and any other value music/xia; both are
		// whitelisted, so checkMediaType accepts either.
		if (soundType.equals("1"))
			mAttach.mimeType = "music/love";
		else 
			mAttach.mimeType = "music/xia";
		
		String msgSizeString = SimpleXmlHelper.getTagValue(content, "size");
		String soundSerial= SimpleXmlHelper.getTagValue(content, "cid");
		String musicName = SimpleXmlHelper.getTagValue(content, "music");
		String singerName = SimpleXmlHelper.getTagValue(content, "singer");
		String soundFileUrl= SimpleXmlHelper.getTagValue(content, "fileUrl");
		String performer= SimpleXmlHelper.getTagValue(content, "imageUrl");
		mAttach.fileUrl = soundFileUrl;
		// A missing or non-numeric size falls back to 0.
		mAttach.fileSize = Util.getLong(msgSizeString, 0, 0l);
		// The description is assembled from the serial, title, singer, size text and image url
		// tags.
		mAttach.fileDesc = CommonUtil.assembleFileDesc(soundSerial, musicName, singerName, msgSizeString, performer);
		mAttach.status = 5;
		
		if (!checkMediaType(mAttach))
			unEnableFormat();
	}

	/**
	 * Removes every occurrence of the property marker, then handles two body forms: an ott share
	 * element and an XML message with font attributes. Any other text stays as the message content
	 * unchanged.
	 */
	protected void parseTextBody() {
		content = content.replace("<*#ECPPROPMSG#*>", "");
		if (content.startsWith("<ott")) {
			String shareType = SimpleXmlHelper.getPropValue(content, "type");
			// Only share type "0" becomes an ott/activity card, with notifyDesc stored in
			// appAppPath; other share types keep content as the raw ott element.
			if (shareType.equals("0")) {
				mAttach = new MsgAttachment();
				mAttach.mimeType = "ott/activity";
				mAttach.appName = SimpleXmlHelper.getTagValue(content, "title");
				mAttach.appDesc = SimpleXmlHelper.getTagValue(content, "desc");
				mAttach.appIconUrl = SimpleXmlHelper.getTagValue(content, "imgurl");
				mAttach.appWebUrl = SimpleXmlHelper.getTagValue(content, "weburl");
				mAttach.appAppPath = SimpleXmlHelper.getTagValue(content, "notifyDesc");

				if (!checkMediaType(mAttach)) {
					unEnableFormat();
				}
			}
		} else if (content.startsWith("<?xml")) {
			bCharSet = SimpleXmlHelper.getPropValue(content, "bCharSet");
			size = SimpleXmlHelper.getPropValue(content, "size");
			fontFace = SimpleXmlHelper.getPropValue(content, "face");
			fontColor = SimpleXmlHelper.getPropValue(content, "color");
			fromType = checkFromType(SimpleXmlHelper.getPropValue(content, "v2"));
			strNickName = SimpleXmlHelper.getPropValue(content, "name");
			// A missing or empty color attribute falls back to a fixed default colour string.
			if (Util.isEmpty(fontColor)) {
				fontColor = "0x00000000";
			}
			final String strEncrypt = SimpleXmlHelper.getPropValue(content, "encrypt");
			final String strEncoding = SimpleXmlHelper.getPropValue(content, "encoding");

			// The content tag is XML-unescaped before any decryption or image scanning.
			content = SimpleXmlHelper.xmlUnEscape(SimpleXmlHelper.getTagValue(content, "content"));
			// One UUID is generated per message and handed to parsePcLongIM for the image parts it
			// builds.
			String id = IDGenerater.getUUID();
			// Only an encrypt value of "1" selects the decrypting branch; both branches then treat
			// the resulting text the same way.
			if (Util.isEmpty(strEncrypt) || !strEncrypt.equals("1")) {
				// Text containing an inline image marker is split by parsePcLongIM into
				// contentList; on success content is emptied and an empty history list is created,
				// and on failure the message becomes the unsupported placeholder.
				if (content.indexOf("{ecp/image_") != -1) {
					contentList = new ArrayList<MsgAttachment>();
					if (CommonUtil.parsePcLongIM(content, contentList, id)) {
						content = "";
						historyArrayList = new ArrayList<Message_History>();
					} else {
						unEnableFormat();
					}
				}
			} else {
				try {
					content = EncryptUtil.unEncryptIm(content, strEncoding);
					if (content.indexOf("{ecp/image_") != -1) {
						contentList = new ArrayList<MsgAttachment>();
						if (CommonUtil.parsePcLongIM(content, contentList, id)) {
							content = "";
							historyArrayList = new ArrayList<Message_History>();
						} else {
							unEnableFormat();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Incoming messages are never sent, so there is no request text.
	 */
	@Override
	public String encodec() {
		return null;
	}

	@Override
	public void dispose() {
		mAttach = null;
		sendTime = null;
		if(contentList != null){
			contentList.clear();
			contentList = null;
		}
		if(historyArrayList != null){
			historyArrayList.clear();
			historyArrayList = null;
		}
		super.dispose();
	}
}
