/*
 * Base for text commands that wrap a body in a req element whose cmd and id attributes come from
 * typeValue and seq. Every builder clears the one static StringBuilder and returns a new string
 * from it.
 */
package common.logic.io.socket.protocol;

import common.base.core.task.AbstractResult;

public abstract class ECPCommand extends AbstractResult {
    public boolean ok = false;
    public String code = "";
    /**
     * Static, so every instance of every subclass writes into this one builder.
     */
    protected static StringBuilder sb = new StringBuilder(4096);
    public String typeValue;
    public String seq;
    public boolean isReply;

    public ECPCommand() {
    }

    /**
     * A null or empty body gives an empty element, such as <req cmd="heartbeat" id="0000"></req>.
     */
    protected String genReqString(String requestBody) {
        sb.setLength(0);
        sb.append("<req cmd=\"");
        sb.append(this.typeValue);
        sb.append("\" id=\"");
        sb.append(this.seq);
        sb.append("\">");
        if(requestBody != null && !"".equals(requestBody)) {
            sb.append(requestBody);
        }

        sb.append("</req>");
        return sb.toString();
    }

    /**
     * Adds one attribute after id; here only a null body is skipped, and all values are appended
     * as given, without escaping.
     */
    protected String genReqStringWithTag(String tagName, String tagValue, String requestBody) {
        sb.setLength(0);
        sb.append("<req cmd=\"");
        sb.append(this.typeValue);
        sb.append("\" id=\"");
        sb.append(this.seq);
        sb.append("\" ");
        sb.append(tagName);
        sb.append("=\"");
        sb.append(tagValue);
        sb.append("\">");
        if(requestBody != null) {
            sb.append(requestBody);
        }

        sb.append("</req>");
        return sb.toString();
    }

    protected String genReqStringWithActionCode(String actionCode, String requestBody) {
        return this.genReqStringWithTag("ActionCode", actionCode, requestBody);
    }

    /**
     * Changes the caller's builder in place, putting the opening tag at the front and the closing
     * tag at the end.
     */
    protected void insertReqString(StringBuilder sbBuild) {
        sbBuild.insert(0, "<req cmd=\"" + this.typeValue + "\" id=\"" + this.seq + "\">");
        sbBuild.append("</req>");
    }

    public abstract void decodec(String data);

    public abstract String encodec();

    public void dispose() {
        this.typeValue = null;
        this.seq = null;
        super.dispose();
    }
}
