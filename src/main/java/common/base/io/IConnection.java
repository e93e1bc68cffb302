package common.base.io;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * IoSession 所用的连接
 */
public interface IConnection {
	boolean isConnected();

	/** 阻塞读入；连接被对方关闭时返回 -1 */
	int read(ByteBuffer buffer) throws IOException;

	/** 写出 buffer 中剩余的全部数据 */
	void write(ByteBuffer buffer) throws IOException;

	void close();
}
