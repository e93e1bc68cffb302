package common.base.io;

import common.base.core.task.Task;
import common.base.core.task.infc.ITaskResult;
import common.base.io.net.socket.SocketTask;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条连接会话。作为结果(序号 4097)表示连接已建立；作为任务，在工作线程上读入数据，
 * 经过滤器链解码：是某个请求的应答则交给该请求，否则交给全部监听者。
 * 读入出错(连接断开)时，会话本身作为异常交给监听者。
 */
public class IoSession<T extends IConnection> extends Task {
	public static final int SerialNum = 4097;

	/** 连接地址，如 socket://127.0.0.1:6002/ */
	public String url;
	private final IoFilter filter;
	private volatile T connection;
	private Object tag;
	private final List<SocketTask> waiting = new ArrayList<SocketTask>();

	public IoSession(IoFilter filter) {
		super(SerialNum);
		this.filter = filter;
	}

	public T getConnection() {
		return connection;
	}

	/** 换上新连接(旧连接关闭)，解码状态清空 */
	public void setConnection(T connection) {
		T old = this.connection;
		this.connection = connection;
		this.tag = null;
		if (old != null && old != connection) {
			old.close();
		}
	}

	public boolean isConnected() {
		T con = connection;
		return con != null && con.isConnected();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** 关闭连接，清空解码状态 */
	public void reset() {
		setConnection(null);
	}

	/**
	 * 编码并写出(未连接时抛出 IOException)；task 要等应答时先登记
	 */
	public void send(SocketTask task, IoFilter filter, Object content, boolean waitReply) throws Exception {
		ByteBuffer out;
		// 过滤器的编解码状态由写出与读入共用，编码与解码互斥；写出的数据复制出来，写时不占用
		synchronized (this) {
			Object data = filter.doEncode(task, this, content);
			if (data == null) {
				return;
			}
			ByteBuffer encoded = data instanceof ByteBuffer ? (ByteBuffer) data : ByteBuffer.wrap((byte[]) data);
			out = ByteBuffer.allocate(encoded.remaining());
			out.put(encoded);
			out.flip();
		}
		T con = connection;
		if (con == null || !con.isConnected()) {
			throw new IOException("not connected: " + url);
		}
		if (waitReply) {
			synchronized (waiting) {
				waiting.add(task);
			}
		}
		synchronized (con) {
			con.write(out);
		}
	}

	/** 不再等待 task 的应答 */
	public void cancelWait(SocketTask task) {
		synchronized (waiting) {
			waiting.remove(task);
		}
	}

	@Override
	public void run() throws Exception {
		T con = connection;
		ByteBuffer buffer = ByteBuffer.allocate(8192);
		try {
			while (con != null && con == connection) {
				buffer.clear();
				if (con.read(buffer) < 0) {
					throw new IOException("closed by peer: " + url);
				}
				buffer.flip();
				while (buffer.hasRemaining()) {
					int position = buffer.position();
					Object received;
					synchronized (this) {
						received = filter.doDecode(this, this, buffer);
					}
					if (received != null) {
						received(received);
					} else if (buffer.position() == position) {
						break;
					}
				}
			}
		} catch (IOException e) {
			// 主动关闭或已换了连接：不算出错
			if (con != connection) {
				return;
			}
			throw e;
		}
	}

	private void received(Object received) {
		SocketTask task = null;
		synchronized (waiting) {
			for (SocketTask t : waiting) {
				if (t.isReply(received)) {
					task = t;
					break;
				}
			}
			if (task != null) {
				waiting.remove(task);
			}
		}
		if (task != null) {
			task.reply((ITaskResult) received);
		} else if (received instanceof ITaskResult) {
			commitResult((ITaskResult) received, CommitAction.WAKE_UP);
		}
	}
}
