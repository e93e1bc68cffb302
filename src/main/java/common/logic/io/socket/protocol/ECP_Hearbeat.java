/*
 * Heartbeat of the text protocol: encodec builds an empty request with type heartbeat and id 0000,
 * and decodec sets ok when the reply's result property is "ok", otherwise keeping its code tag.
 */
package common.logic.io.socket.protocol;

import common.logic.io.socket.protocol.util.SimpleXmlHelper;

public class ECP_Hearbeat extends ECPCommand {
    private static ECP_Hearbeat oneX = new ECP_Hearbeat();
    public static final int cmd = 0;

    public ECP_Hearbeat() {
    }

    public int getSerialNum() {
        return 0;
    }

    public static ECP_Hearbeat getOne() {
        return oneX;
    }

    public void decodec(String data) {
        if(SimpleXmlHelper.getPropValue(data, "result").equals("ok")) {
            this.ok = true;
        } else {
            this.ok = false;
            this.code = SimpleXmlHelper.getTagValue(data, "code");
        }

    }

    public String encodec() {
        sb.setLength(0);
        this.typeValue = "heartbeat";
        this.seq = "0000";
        // sb was just emptied, so the body is empty and genReqString, which reuses sb, writes
        // none.
        return this.genReqString(sb.toString());
    }
}
