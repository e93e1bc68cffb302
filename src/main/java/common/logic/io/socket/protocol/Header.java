/*
 * Holds a frame header and packs its flags into one property byte: bits 0-3 client type, bits 4-6
 * encryption, bit 7 QuickLZ. setProperty unpacks a byte into the flag fields, and getProperty
 * rebuilds the byte from them.
 */
package common.logic.io.socket.protocol;

public class Header {
    public static final int HeadStamp  = 2029566669;
    public int headStamp;
    public  static int  Length = 3;
    public int length;
    public static int ProtocolVersion = 4;
    public int version;
    public int property;
    public int chunkCount;
    public static final int ClientTypeMask = 15;
    public int clientType;
    public static final int EncryptMask = 112;
    public int encryptType;
    public static final int QuickLzMask = 128;
    public boolean isEncrypt;
    public boolean isQuickLz;

    public Header() {
    }

    /**
     * For 149, bit 7 is set, 149 & 112 = 16 gives isEncrypt with encryptType 16, and 149 & 15 = 5
     * is the client type.
     */
    public void headerDecodecProperty() {
        this.isQuickLz = (this.property & 128) != 0;
        this.isEncrypt = (this.property & 112) != 0;
        this.encryptType = this.property & 112;
        this.clientType = this.property & 15;
    }

    /**
     * Bits are only ORed in, so property keeps what it had; isEncrypt sets all three encryption
     * bits.
     */
    public void headerPropertyBuild() {
        if(this.isQuickLz) {
            this.property |= 128;
        }

        if(this.isEncrypt) {
            this.property |= 112;
        }

        this.property |= this.clientType;
    }

    public void setProperty(byte nProperty) {
        // Masking turns a negative byte positive, so -107 becomes 149.
        this.property = nProperty & 255;
        this.headerDecodecProperty();
    }

    public int getProperty() {
        this.headerPropertyBuild();
        return this.property;
    }
}
