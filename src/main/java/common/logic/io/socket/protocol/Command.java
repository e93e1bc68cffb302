/*
 * Base for binary commands: it stores a command number, also returned as the serial number, and a
 * charset name. It maps charset names to and from the codes 1 to 8 held in the low four bits of a
 * byte. Subclasses turn their payload bytes into fields in decodec and back in encodec.
 */
package common.logic.io.socket.protocol;

import common.base.core.task.AbstractResult;

public abstract class Command extends AbstractResult {
    public int command;

    public String charset = "UTF-8";
    public static final int CHARSET_UTF_8 = 1;
    public static final int CHARSET_UTF_8_NB = 2;
    public static final int CHARSET_UTC_BE = 3;
    public static final int CHARSET_UTC_LE = 4;
    public static final int CHARSET_GBK = 5;
    public static final int CHARSET_GB2312 = 6;
    public static final int CHARSET_GB18030 = 7;
    public static final int CHARSET_ISO_8859_1 = 8;

    protected Command(int commnad) {
        this.command = commnad;
    }

    public int getSerialNum() {
        return this.command;
    }

    /**
     * Only the low four bits choose the charset, so 0x25 gives 5 and GBK; 0 and 9 to 15 fall back
     * to UTF-8.
     */
    protected String getCharset(byte data) {
        byte ch = 15;
        String charset;
        switch(data & ch) {
            case 1:
                charset = "UTF-8";
                break;
            case 2:
                charset = "UTF-16";
                break;
            case 3:
                charset = "UTF-16BE";
                break;
            case 4:
                charset = "UTF-16LE";
                break;
            case 5:
                charset = "GBK";
                break;
            case 6:
                charset = "GB2312";
                break;
            case 7:
                charset = "GB18030";
                break;
            case 8:
                charset = "ISO-8859-1";
                break;
            default:
                charset = "UTF-8";
        }

        return charset;
    }

    /**
     * Inverse of getCharset for the eight names it returns; any other name yields 1, the UTF-8
     * code, and the name must not be null because equals is called on it.
     */
    protected int getCharsetCode(String charset) {
        byte ch = 1;
        if(charset.equals("UTF-8")) {
            ch = 1;
        } else if(charset.equals("UTF-16")) {
            ch = 2;
        } else if(charset.equals("UTF-16BE")) {
            ch = 3;
        } else if(charset.equals("UTF-16LE")) {
            ch = 4;
        } else if(charset.equals("GBK")) {
            ch = 5;
        } else if(charset.equals("GB2312")) {
            ch = 6;
        } else if(charset.equals("GB18030")) {
            ch = 7;
        } else if(charset.equals("ISO-8859-1")) {
            ch = 8;
        }

        return ch;
    }

    public abstract void decodec(byte[] data);

    public abstract byte[] encodec();

    public void dispose() {
        this.charset = null;
    }
}
