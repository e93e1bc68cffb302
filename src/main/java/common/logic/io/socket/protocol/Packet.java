/*
 * Describes a message envelope whose type, transfer, compression and encryption default to enum
 * values, stamped with the current time and, for a packet being sent, a generated message id.
 * computeVerify derives an MD5 check value from these fields, and clone copies the envelope into a
 * new packet.
 */
package common.logic.io.socket.protocol;

import common.logic.io.socket.protocol.enums.Compress;
import common.logic.io.socket.protocol.enums.Encrypt;
import common.logic.io.socket.protocol.enums.Transfer;
import common.logic.io.socket.protocol.enums.Type;
import common.logic.io.socket.protocol.util.EncryptUtil;
import common.logic.io.socket.protocol.util.IDGenerater;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Packet {
    public int length;
    public String type;
    public String msgId;
    public String transfer;
    public String compress;
    public String encrypt;
    public int encryptBodyLength;
    public String encryptMsgBody;
    public String sessionID;
    public String timeStamp;
    public String verify;
    public static final char separator = ',';
    public static final char msgBodyLeft = '{';
    public static final char msgBodyRight = '}';
    public static final int MAX_BODY_LENGTH = 4095;
    /**
     * One static formatter for every Packet, giving a fourteen-digit stamp from year down to
     * second.
     */
    public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public Packet(boolean isSend) {
        this.type = Type.cmd.getValue();
        this.transfer = Transfer.synchronous.getValue();
        this.compress = Compress.none.getValue();
        this.encrypt = Encrypt.customize.getValue();
        this.timeStamp = mSimpleDateFormat.format(new Date());
        if(isSend) {
            this.msgId = IDGenerater.getUUID();
        }

    }

    /**
     * Fields are joined with commas as type, msgId, transfer, compress, encrypt, encryptMsgBody,
     * sessionID, timeStamp, an order unlike the parameters for body and session; the MD5 of a
     * fixed string is appended and the line is hashed again with MD5.
     */
    public String computeVerify(String type, String msgId, String transfer, String compress, String encrypt, String sessionID, String encryptMsgBody, String timeStamp) {
        StringBuilder sb = new StringBuilder();
        sb.append(type).append(',').append(msgId).append(',').append(transfer).append(',').append(compress).append(',').append(encrypt).append(',').append(encryptMsgBody).append(',').append(sessionID).append(',').append(timeStamp).append(',').append(EncryptUtil.getMD5("VERIFY_SALT_PLACEHOLDER"));
        return EncryptUtil.getMD5(sb.toString());
    }

    public boolean isCompletePacket() {
        // True only for the cmd and data types.
        return this.type.equals(Type.cmd.getValue()) || this.type.equals(Type.data.getValue());
    }

    public Packet clone() {
        // False leaves msgId unset so the original's id is copied; length, encryptBodyLength,
        // encryptMsgBody and verify are not copied.
        Packet np = new Packet(false);
        np.msgId = this.msgId;
        np.transfer = this.transfer;
        np.encrypt = this.encrypt;
        np.compress = this.compress;
        np.sessionID = this.sessionID;
        np.timeStamp = this.timeStamp;
        np.type = this.type;
        return np;
    }
}
