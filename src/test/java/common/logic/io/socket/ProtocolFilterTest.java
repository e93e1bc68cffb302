package common.logic.io.socket;

import static org.junit.Assert.*;

import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.base.io.net.socket.NioSocketICon;
import common.logic.io.net.protocol.cmd.ECP_Login;
import common.logic.io.net.protocol.cmd.ECP_RecvIM;
import common.logic.io.socket.protocol.Chunk;
import common.logic.io.socket.protocol.Heartbeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ECP frame codec: ProtocolFilter with its CommandFilter, as the socket session drives them. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolFilterTest {
	private final IoFilter filter = ProtocolFilter.ioFilterFactory(new ECPCommandFactory());
	private static final int Header_LENGTH = 8;
	private final IoSession<NioSocketICon> session = new IoSession<NioSocketICon>(filter);

	private static Chunk chunk(String xml) throws Exception {
		Chunk chunk = new Chunk();
		chunk.command = 1;
		chunk.setData(xml.getBytes("UTF-8"));
		return chunk;
	}

	private static byte[] bytes(Object encoded) {
		ByteBuffer buffer = (ByteBuffer) encoded;
		byte[] out = new byte[buffer.remaining()];
		buffer.get(out);
		return out;
	}

	/** feeds the bytes in reads of `step` bytes, as the session's reader does */
	private List<Object> decode(byte[] data, int step) throws Exception {
		List<Object> out = new ArrayList<Object>();
		for (int from = 0; from < data.length; from += step) {
			ByteBuffer read = ByteBuffer.wrap(data, from, Math.min(step, data.length - from));
			while (read.hasRemaining()) {
				int position = read.position();
				Object o = filter.doDecode(session, session, read);
				if (o != null) {
					out.add(o);
				} else if (read.position() == position) {
					break;
				}
			}
		}
		return out;
	}

	@Test
	public void multiChunkFrameDecodesEveryCommandAcrossSplitReads() throws Exception {
		String login = "<rsp cmd=\"login\" id=\"0002\" result=\"fail\"><code>404</code></rsp>";
		String im = "<event cmd=\"recvim\" id=\"m1\"><im senderid=\"13300001234\" encode=\"base64\" type=\"im\" content=\""
				+ android.util.Base64.encodeToString("你好".getBytes("UTF-8"), android.util.Base64.NO_WRAP) + "\"/></event>";
		ProtocolFilter protocol = (ProtocolFilter) filter;
		protocol.preEncode(session, session, new Chunk[] { chunk(login), chunk(im) });
		byte[] frame = bytes(protocol.encode(session, session, null));
		assertEquals(Header_LENGTH + 3 + login.getBytes("UTF-8").length + 3 + im.getBytes("UTF-8").length, frame.length);

		List<Object> commands = decode(frame, 3);
		assertEquals(2, commands.size());
		ECP_Login reply = (ECP_Login) commands.get(0);
		assertFalse(reply.ok);
		assertEquals("404", reply.code);
		ECP_RecvIM recv = (ECP_RecvIM) commands.get(1);
		assertEquals("13300001234", recv.sender);
		assertEquals("m1", recv.msg_id);
		assertEquals("你好", recv.content);
	}

	@Test
	public void heartbeatIsAnEmptyFrameBothWays() throws Exception {
		byte[] frame = bytes(filter.doEncode(session, session, Heartbeat.getOne()));
		assertEquals(Header_LENGTH, frame.length);
		assertEquals(0, frame[7]);
		List<Object> decoded = decode(frame, frame.length);
		assertEquals(1, decoded.size());
		assertSame(Heartbeat.getOne(), decoded.get(0));
	}

	@Test
	public void badStampDropsTheReadAndTheNextFrameStillDecodes() throws Exception {
		ProtocolFilter protocol = (ProtocolFilter) filter;
		protocol.preEncode(session, session, chunk("<rsp cmd=\"login\" id=\"0002\" result=\"ok\"></rsp>"));
		byte[] reply = bytes(protocol.encode(session, session, null));
		byte[] bad = reply.clone();
		bad[0] ^= 0x55;

		assertTrue(decode(bad, bad.length).isEmpty());
		List<Object> decoded = decode(reply, reply.length);
		assertEquals(1, decoded.size());
		assertTrue(((ECP_Login) decoded.get(0)).ok);
	}
}
