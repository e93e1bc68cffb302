package common.base.io.net.socket;

import common.base.io.IConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * TCP 连接(阻塞模式的 SocketChannel)，地址形如 socket://host:port/
 */
public class NioSocketICon implements IConnection {
	private final SocketChannel channel;

	private NioSocketICon(SocketChannel channel) {
		this.channel = channel;
	}

	/**
	 * 连接 url；失败时抛出异常
	 */
	public static NioSocketICon open(String url, int timeoutMillis) throws IOException {
		URI uri = URI.create(url);
		if (uri.getHost() == null || uri.getPort() < 0) {
			throw new IOException("bad socket url: " + url);
		}
		SocketChannel channel = SocketChannel.open();
		try {
			channel.socket().connect(new InetSocketAddress(uri.getHost(), uri.getPort()), timeoutMillis);
			channel.socket().setTcpNoDelay(true);
		} catch (IOException e) {
			channel.close();
			throw e;
		}
		return new NioSocketICon(channel);
	}

	@Override
	public boolean isConnected() {
		return channel.isOpen() && channel.isConnected();
	}

	@Override
	public int read(ByteBuffer buffer) throws IOException {
		return channel.read(buffer);
	}

	@Override
	public void write(ByteBuffer buffer) throws IOException {
		while (buffer.hasRemaining()) {
			channel.write(buffer);
		}
	}

	@Override
	public void close() {
		try {
			channel.close();
		} catch (IOException e) {
		}
	}
}
