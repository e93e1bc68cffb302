package common.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 带写缓冲的RandomAccessFile: 下载数据先写入缓冲, 满了、seek、flush或close时再写入文件
 */
public class DownloadRandomAccessFile extends RandomAccessFile {
	private static final int BUFFER_SIZE = 64 * 1024;
	private final byte[] buffer = new byte[BUFFER_SIZE];
	private int count = 0;

	public DownloadRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (len >= BUFFER_SIZE) {
			flush();
			super.write(b, off, len);
			return;
		}
		if (len > BUFFER_SIZE - count) {
			flush();
		}
		System.arraycopy(b, off, buffer, count, len);
		count += len;
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(int b) throws IOException {
		if (count >= BUFFER_SIZE) {
			flush();
		}
		buffer[count++] = (byte) b;
	}

	@Override
	public void seek(long pos) throws IOException {
		flush();
		super.seek(pos);
	}

	@Override
	public long length() throws IOException {
		flush();
		return super.length();
	}

	/**
	 * 把缓冲中的数据写入文件
	 */
	public void flush() throws IOException {
		if (count > 0) {
			super.write(buffer, 0, count);
			count = 0;
		}
	}

	@Override
	public void close() throws IOException {
		try {
			flush();
		} finally {
			super.close();
		}
	}
}
