/*
 * Command 0 with no payload, used through the shared instance from getOne; ProtocolFilter returns
 * it for frames without chunks.
 */
package common.logic.io.socket.protocol;

public class Heartbeat extends Command {
    private static Heartbeat oneX = new Heartbeat();
    public static final int COMMAND = 0;

    public Heartbeat() {
        super(0);
    }

    public void decodec(byte[] data) {
    }

    public byte[] encodec() {
        return null;
    }

    public static Heartbeat getOne() {
        return oneX;
    }
}
