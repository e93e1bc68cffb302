/*
 * Frames chunk messages for a socket and parses incoming bytes back into them. preEncode stores a
 * Chunk or Chunk array in a field, and encode then writes it into a reused ByteBuffer as one
 * frame. A frame is a four-byte stamp, a header-length byte, then version, property and
 * chunk-count bytes, then for each chunk a two-byte length, a command byte and the data. decode
 * keeps its progress in a Context stored as the session tag, so a frame may arrive split over many
 * reads. A header with no chunks yields the shared Heartbeat, and each finished chunk is returned
 * as the one reused Chunk field.
 */
package common.logic.io.socket;

import common.base.core.task.Task;
import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.logic.io.socket.protocol.Chunk;
import common.logic.io.socket.protocol.Header;
import common.logic.io.socket.protocol.Heartbeat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ProtocolFilter extends IoFilter {

    static int BUFFER_SIZE = 65543 + Header.Length;
    /**
     * Set by preEncode and cleared by encode; encode checks the single chunk first, so if both are
     * set the array waits for a later call.
     */
    private Chunk toEncode;
    private Chunk[] toEncodes;
    /**
     * Filled by decodeChunk and returned from decode for every chunk, so a caller must read it
     * before the next decode overwrites it.
     */
    private final Chunk chunk = new Chunk();
    /**
     * Shared by encode, which resets it through headerFactory, and by decodeHeader, which keeps
     * the declared header length here across split reads.
     */
    private final Header header = new Header();
    private ByteBuffer toWrite = ByteBuffer.allocate(65538);

    public ProtocolFilter(String name) {
        super(name, true);
    }

    /**
     * Only records the content for encode: null is NOT_OK, a Chunk or Chunk array is HANDLED, any
     * other object passes on as OK.
     */
    public IoFilter.ResultType preEncode(Task task, IoSession<?> session, Object content) {
        IoFilter.ResultType handled;
        if(content == null) {
            handled = IoFilter.ResultType.NOT_OK;
        } else if(content instanceof Chunk) {
            this.toEncode = (Chunk) content;
            handled = IoFilter.ResultType.HANDLED;
        } else if(content instanceof Chunk[]) {
            this.toEncodes = (Chunk[]) ((Chunk[]) content);
            handled = IoFilter.ResultType.HANDLED;
        } else {
            handled = IoFilter.ResultType.OK;
        }

        return handled;
    }

    public IoFilter.ResultType preDecode(Task task, IoSession<?> session, Object content) {
        return !(content instanceof byte[]) && !(content instanceof ByteBuffer)?IoFilter.ResultType.NOT_OK:IoFilter.ResultType.OK;
    }

    /**
     * Returns toWrite itself, flipped for reading, and clears it at the start of the next call, so
     * the result must be sent first; with nothing pending it returns an empty buffer.
     */
    public Object encode(Task task, IoSession<?> session, Object content) throws Exception {
        ((Buffer) this.toWrite).clear();
        int i;

        if(this.toEncode != null) {
            Chunk chunk = this.toEncode;
            // A chunk with command 0 goes out with a chunk count of 0 and no chunk bytes, the
            // frame decode turns into a Heartbeat.
            Header header = this.headerFactory(chunk.command != 0?1:0);
            // The size is header.length plus 5 for stamp and length byte, plus 3 for chunk length
            // and command: a 10-byte chunk needs 3 + 8 + 10 = 21 bytes.
            if(header.length + 8 + chunk.length > this.toWrite.capacity()) {
                this.toWrite = ByteBuffer.allocate(header.length + 8 + chunk.length);
            }
            toWrite.putInt(Header.HeadStamp);
            toWrite.put((byte)header.length);
            toWrite.put((byte)header.version);
            toWrite.put((byte)header.getProperty());
            toWrite.put((byte)header.chunkCount);
            if(chunk.command != 0) {
                toWrite.putShort((short)chunk.length);
                toWrite.put(chunk.command);
                if(chunk.length > 0) {
                    toWrite.put(chunk.data);
                }
            }

            this.toEncode = null;
        } else if(this.toEncodes != null) {
            Chunk[] chunks = this.toEncodes;
            Header header = this.headerFactory(chunks.length);
            int len = 0;

            // Each chunk adds 3 bytes for its length and command: chunks of 5 and 0 bytes give 8 +
            // 3 = 11, and adding header.length + 5 gives 19.
            for(i = 0; i < chunks.length; ++i) {
                len += chunks[i].length + 3;
            }

            len += header.length + 5 ;
            if(len > this.toWrite.capacity()) {
                this.toWrite = ByteBuffer.allocate(len);
            }

            toWrite.putInt(Header.HeadStamp);
            toWrite.put((byte)header.length);
            toWrite.put((byte)header.version);
            toWrite.put((byte)header.getProperty());
            toWrite.put((byte)header.chunkCount);

            for(i = 0; i < chunks.length; ++i) {
                toWrite.putShort((short)chunks[i].length);
                toWrite.put(chunks[i].command);
                if(chunks[i].length > 0) {
                    toWrite.put(chunks[i].data);
                }
            }

            this.toEncodes = null;
        }

        ((Buffer) this.toWrite).flip();
        return toWrite;
    }

    /**
     * Returns null while a frame is incomplete, the Heartbeat for a chunkless header, or the
     * reused chunk once a chunk is complete; at most one chunk comes out per call.
     */
    public Object decode(Task task, IoSession<?> session, Object content) throws Exception {
        Object result = null;
        // The Context made on a session's first decode carries the state and bytes of a partly
        // read frame from one call to the next.
        if(session.getTag() == null) {
            session.setTag(new Context());
        }

        Context ctx = (Context) session.getTag();
        ByteBuffer data;

        if(content instanceof byte[]) {
            data = ByteBuffer.wrap((byte[])((byte[]) content));
        } else {
            Object bufferContent = (ByteBuffer) content;
            data = (ByteBuffer) bufferContent;
        }

        // State 0 reads a header; NEXT_STEP switches to state 1 and falls through, so chunk bytes
        // already in data are read in the same call.
        if(ctx.decoderState == 0) {
            DecodeResult headerResult = this.decodeHeader(ctx, data);
            switch(headerResult) {
                case OK:
                    return Heartbeat.getOne();
                case NEED_DATA:
                    return result;
            }
        }

        if(ctx.decoderState == 1) {
            DecodeResult chunkResult = this.decodeChunk(ctx, data);
            switch(chunkResult) {
                case OK:
                // OK means more chunks of this frame remain and NEXT_STEP means this was the last,
                // with the state back at 0.
                case NEXT_STEP:
                    return this.chunk;
            }
        }

        return result;
    }

    /**
     * Builds a CommandFilter named "command" from the new protocol filter and gives it the command
     * factory; the protocol filter is what is returned.
     */
    public static IoFilter ioFilterFactory(ICommandFactory commandFactory) {
        ProtocolFilter protocolFilter = new ProtocolFilter("socketProtocol");
        new CommandFilter("command", protocolFilter).setFactory(commandFactory);
        return protocolFilter;
    }

    /**
     * Gathers header bytes into ctx.buffer across calls, with ctx.decodingIndex counting them:
     * first the stamp and length byte, then that many more bytes.
     */
    private ProtocolFilter.DecodeResult decodeHeader(Context ctx, ByteBuffer data) {
        ProtocolFilter.DecodeResult result;
        int len;
        if(!data.hasRemaining()) {
            result = ProtocolFilter.DecodeResult.NEED_DATA;
        } else {
            // If fewer bytes than missing are available they are all stored and the index
            // advances, so reads of 3 then 2 bytes complete the first five.
            if(ctx.decodingIndex < 5) {
                len = 5 - ctx.decodingIndex;
                if(data.remaining() < len) {
                    ctx.decodingIndex += data.remaining();
                    ctx.buffer.put(data);
                    return ProtocolFilter.DecodeResult.NEED_DATA;
                }

                while(ctx.decodingIndex < 5) {
                    ctx.buffer.put(data.get());
                    ++ctx.decodingIndex;
                }

                ((Buffer) ctx.buffer).flip();
                // A wrong stamp resets the index and buffer so the next read starts a fresh
                // header.
                if(ctx.buffer.getInt() != Header.HeadStamp) {
                    ctx.decodingIndex = 0;
                    ((Buffer) ctx.buffer).clear();
                    // 帧头标记不符：丢弃本次读入的数据，从下一次读入重新找帧头
                    ((Buffer) data).position(data.limit());
                    return ProtocolFilter.DecodeResult.NEED_DATA;
                }

                // The length byte is read unsigned; restoring the limit while the position stays
                // at 5 lets later puts append after the five bytes held.
                this.header.length = ctx.buffer.get() & 255;
                ((Buffer) ctx.buffer).limit(ctx.buffer.capacity());
            }

            // The index is at least 5 here, so a declared header length of 0 meets this bound
            // exactly and throws.
            if(ctx.decodingIndex >= this.header.length + 5) {
                throw new IllegalStateException();
            } else {
                len = this.header.length + 5 - ctx.decodingIndex;
                if(data.remaining() < len) {
                    ctx.decodingIndex += data.remaining();
                    ctx.buffer.put(data);
                    return ProtocolFilter.DecodeResult.NEED_DATA;
                } else {
                    while(ctx.decodingIndex < this.header.length + 5) {
                        ctx.buffer.put(data.get());
                        ++ctx.decodingIndex;
                    }

                    // Absolute reads at 5, 6 and 7 take version, property and chunk count; with
                    // length 3 the header is 8 bytes in all.
                    this.header.version = ctx.buffer.get(5) & 255;
                    this.header.setProperty(ctx.buffer.get(6));
                    this.header.chunkCount = ctx.buffer.get(7) & 255;
                    ctx.setChunkCount(this.header.chunkCount);
                    ctx.decodingIndex = 0;
                    ((Buffer) ctx.buffer).clear();
                    if(this.header.chunkCount > 0) {
                        ctx.decoderState = 1;
                        return ProtocolFilter.DecodeResult.NEXT_STEP;
                    } else {
                        return ProtocolFilter.DecodeResult.OK;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads one chunk of chunkLen + 3 bytes the same way: two length bytes first, then the command
     * byte and data.
     */
    private ProtocolFilter.DecodeResult decodeChunk(Context ctx, ByteBuffer data) {
        if(!data.hasRemaining()) {
            return ProtocolFilter.DecodeResult.NEED_DATA;
        } else {
            if(ctx.decodingIndex < 2) {
                int len = 2 - ctx.decodingIndex;
                if(data.remaining() < len) {
                    ctx.decodingIndex += data.remaining();
                    ctx.buffer.put(data);
                    return ProtocolFilter.DecodeResult.NEED_DATA;
                }

                while(ctx.decodingIndex < 2) {
                    ctx.buffer.put(data.get());
                    ++ctx.decodingIndex;
                }

                ((Buffer) ctx.buffer).flip();
                // The length is masked to 0..65535; with the limit restored and the position left
                // at 2, further bytes append after it.
                ctx.chunkLen = ctx.buffer.getShort() & '\uffff';
                ((Buffer) ctx.buffer).limit(ctx.buffer.capacity());
            }

            if(ctx.decodingIndex >= ctx.chunkLen + 3) {
                throw new IllegalStateException();
            } else {
                // For a 4-byte chunk the total is 7: a first read of 3 bytes stores the length and
                // 1 more, leaving the index at 3, and a read of 4 finishes it.
                int remainingLen = ctx.chunkLen + 3 - ctx.decodingIndex;
                if(data.remaining() < remainingLen) {
                    ctx.decodingIndex += data.remaining();
                    ctx.buffer.put(data);
                    return ProtocolFilter.DecodeResult.NEED_DATA;
                } else {
                    while(ctx.decodingIndex < ctx.chunkLen + 3) {
                        ctx.buffer.put(data.get());
                        ++ctx.decodingIndex;
                    }

                    ((Buffer) ctx.buffer).flip();
                    // The flip rewinds to the start, so the length is read again before the
                    // command and data; with length 0 setData is not called.
                    this.chunk.length = ctx.buffer.getShort() & '\uffff';
                    this.chunk.command = ctx.buffer.get();
                    if(this.chunk.length > 0) {
                        byte[] chunkData = new byte[this.chunk.length];
                        ctx.buffer.get(chunkData);
                        this.chunk.setData(chunkData);
                    }

                    ++ctx.decodingChunkIndex;
                    ctx.chunkLen = 0;
                    ctx.decodingIndex = 0;
                    ((Buffer) ctx.buffer).clear();
                    // Completed chunks counted against the header's count decide when the frame
                    // ends and the decoder returns to header state.
                    if(ctx.decodingChunkIndex == ctx.chunkCount) {
                        ctx.decoderState = 0;
                        return ProtocolFilter.DecodeResult.NEXT_STEP;
                    } else {
                        return ProtocolFilter.DecodeResult.OK;
                    }
                }
            }
        }
    }

    /**
     * Resets the shared header for sending: length 3, the protocol version, no client type,
     * encryption or compression, and the given chunk count; it also sets the static Header.Length
     * shared by every Header.
     */
    Header headerFactory(int chunkCount) {
        this.header.headStamp = Header.HeadStamp;
        this.header.length = 3;
        Header.Length = 3;
        this.header.version = Header.ProtocolVersion;
        this.header.clientType = 0;
        this.header.encryptType = 0;
        this.header.isEncrypt = false;
        this.header.isQuickLz = false;
        this.header.chunkCount = chunkCount;
        return this.header;
    }

    enum DecodeResult {
        OK,
        NEED_DATA,
        NEXT_STEP;

        private DecodeResult() {
        }
    }
}
