/*
 * Builds the request that sends an instant message and reads its reply. The constructors set
 * receiver and content with either a message id, used as seq, or a helper id and type, and the
 * setters fill attachment fields inherited from the parent class. encodec resets the shared
 * builder, genIMMsg appends into that same builder either a music or media body when isMulti is
 * set or an im element with base64 content, and genReqString wraps the result. decodec records the
 * reply id and sets ok or the error code.
 */
package common.logic.io.net.protocol.cmd;

import android.text.TextUtils;

import common.logic.io.socket.protocol.enums.ECPCommandType;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;
import common.util.Base64;
import common.util.C;

public class ECP_SendIM extends ECP_SendImBasic {
    public static final int cmd = 6;
    public boolean ok = false;
    public String cmdId = null;
    private String happyId = "";
    private String happyType = "";
    private int message_id;
    private String message_id_s;

    public ECP_SendIM() {
    }

    public ECP_SendIM(int message_id, String reciever, String content) {
        this.message_id = message_id;
        this.message_id_s = String.valueOf(message_id);
        this.reciever = reciever;
        this.reciever = reciever;
        this.content = content;
    }

    public ECP_SendIM(String msg_id, String reciever, String content) {
        this.message_id_s = msg_id;
        this.reciever = reciever;
        this.reciever = reciever;
        this.content = content;
    }

    public ECP_SendIM(String reciever, String content, String happyId, String happyType) {
        this.reciever = reciever;
        this.reciever = reciever;
        this.content = content;
        this.happyId = happyId;
        this.happyType = happyType;
    }

    @Override
    public int getSerialNum() {
        // Returns 6, the same value as cmd.
        return 6;
    }

    @Override
    public void decodec(String reply) {
        String result = SimpleXmlHelper.getPropValue(reply, "result");
        cmdId = SimpleXmlHelper.getPropValue(reply, "id");
        if (result.equals("ok")) {
            ok = true;
        } else {
            code = SimpleXmlHelper.getTagValue(reply, "code");
        }
    }

    @Override
    public String encodec() {
        // genIMMsg appends into sb and returns its whole text, so this reset keeps earlier request
        // text out of the new body.
        sb.setLength(0);
        // Both id constructors set message_id_s; the happyId constructor sends no seq.
        seq = this.message_id_s;
        typeValue = ECPCommandType.ECP_CMD_SENDIM.getValue();
        String reqString = genReqString(genIMMsg());
        return reqString;
    }

    private String genIMMsg() {
        // isMulti stays false until setMulti is called; when set, the mime type chooses between
        // the inherited music and media body generators.
        if (isMulti) {
            if (C.MimeType.isMusicType(mimeType)) {
                sb.append(generateMusicBody());
            } else {
                sb.append(generateMediaBody());
            }
        } else {
            // happyId defaults to empty, so only the helper constructor with a non-empty id adds
            // the helper and id attributes.
            if (TextUtils.isEmpty(happyId)) {
                sb.append("<im" + " reciever=\"" + this.reciever + "\" content=\""
                        + Base64.encode(content, "UTF-8") + "\"/>");
            } else {
                sb.append("<im" + " reciever=\"").append(this.reciever).append("\" content=\"").append(Base64.encode(content, "UTF-8")).append("\" helper=\"").append(happyType).append("\" id=\"").append(happyId).append("\" />");
            }
        }
        return sb.toString();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Must be set to true before encodec for the attachment body to be sent instead of a plain im
     * element.
     */
    public void setMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileKey(String key) {
        this.filekey = key;
    }
}
