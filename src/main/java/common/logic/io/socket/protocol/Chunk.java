/*
 * Holds one chunk: a command byte, its data and the length that ProtocolFilter writes as two
 * bytes.
 */
package common.logic.io.socket.protocol;

public class Chunk {
    public int length;
    public byte command;
    public byte[] data;

    public Chunk() {
    }

    public void setData(byte[] data) {
        if(data == null) {
            this.length = 0;
        } else {
            this.data = data;
            this.length = data.length;
        }

    }
}
