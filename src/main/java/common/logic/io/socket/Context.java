package common.logic.io.socket;

import java.nio.ByteBuffer;

/**
 * ProtocolFilter 的解码状态，按连接保存在 IoSession 的 tag 中
 */
public class Context {
	/** 0:解析帧头 1:解析块 */
	public int decoderState = 0;
	/** 当前帧头/块已读入的字节数 */
	public int decodingIndex = 0;
	public int chunkLen = 0;
	public int chunkCount = 0;
	public int decodingChunkIndex = 0;
	public final ByteBuffer buffer = ByteBuffer.allocate(ProtocolFilter.BUFFER_SIZE);

	/** 新的一帧：记下块数，从第一块开始 */
	public void setChunkCount(int chunkCount) {
		this.chunkCount = chunkCount;
		this.decodingChunkIndex = 0;
	}
}
