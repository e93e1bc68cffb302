package com.android.zjtelecom.lenjoy.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码：read 读入整个 GIF（0 表示成功），解出每一帧的完整图像与其延时；
 * getFrame 取第几帧，nextBitmap/nextDelay 依次循环取下一帧及其延时（供动画表情逐帧绘制）。
 */
public class TypegifOpenHelper {

	/** 读取成功 */
	public static final int STATUS_OK = 0;
	/** 格式错误 */
	public static final int STATUS_FORMAT_ERROR = 1;
	/** 读取出错 */
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private int frameIndex = -1;

	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private int[] globalTable;

	// 当前图形控制扩展
	private int dispose;
	private boolean transparency;
	private int transIndex;
	private int delay;

	// 当前帧的区域
	private int frameX;
	private int frameY;
	private int frameW;
	private int frameH;

	public int read(InputStream is) {
		frames.clear();
		delays.clear();
		frameIndex = -1;
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8 * 1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			data = out.toByteArray();
			pos = 0;
			return decode();
		} catch (Exception e) {
			frames.clear();
			delays.clear();
			return e instanceof java.io.IOException ? STATUS_OPEN_ERROR : STATUS_FORMAT_ERROR;
		} finally {
			data = null;
			try {
				is.close();
			} catch (java.io.IOException ignored) {
			}
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size()) {
			return null;
		}
		return frames.get(n);
	}

	public Bitmap nextBitmap() {
		if (frames.isEmpty()) {
			return null;
		}
		frameIndex = (frameIndex + 1) % frames.size();
		return frames.get(frameIndex);
	}

	/** 当前帧（最近一次 nextBitmap 取出的帧，尚未取过时为第一帧）的延时，毫秒 */
	public int nextDelay() {
		if (delays.isEmpty()) {
			return -1;
		}
		return delays.get(Math.max(frameIndex, 0));
	}

	private int decode() {
		String id = new String(data, 0, 6);
		if (!id.startsWith("GIF")) {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte();
		readByte();
		if ((packed & 0x80) != 0) {
			globalTable = readColorTable(2 << (packed & 7));
		}
		int[] canvas = new int[width * height];
		int[] previous = null;
		boolean done = false;
		while (!done) {
			int code = readByte();
			switch (code) {
			case 0x2C:
				if (dispose == 3) {
					previous = canvas.clone();
				}
				readImage(canvas);
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				delays.add(delay);
				if (dispose == 2) {
					for (int y = frameY; y < Math.min(frameY + frameH, height); y++) {
						for (int x = frameX; x < Math.min(frameX + frameW, width); x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (dispose == 3 && previous != null) {
					System.arraycopy(previous, 0, canvas, 0, canvas.length);
				}
				transparency = false;
				dispose = 0;
				delay = 0;
				break;
			case 0x21:
				int label = readByte();
				if (label == 0xF9) {
					readByte();
					int flags = readByte();
					dispose = (flags & 0x1C) >> 2;
					transparency = (flags & 1) != 0;
					delay = readShort() * 10;
					if (delay <= 0) {
						delay = 100;
					}
					transIndex = readByte();
					readByte();
				} else {
					skipBlocks();
				}
				break;
			case 0x3B:
				done = true;
				break;
			default:
				// 未知块或数据已读完
				done = true;
				break;
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private void readImage(int[] canvas) {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		frameX = ix;
		frameY = iy;
		frameW = iw;
		frameH = ih;
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		int[] table = globalTable;
		if ((packed & 0x80) != 0) {
			table = readColorTable(2 << (packed & 7));
		}
		if (table == null) {
			throw new IllegalStateException("no color table");
		}
		byte[] pixels = decodePixels(iw * ih);
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			int y = iy + line;
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw; x++) {
				int cx = ix + x;
				if (cx >= width) {
					break;
				}
				int index = pixels[i * iw + x] & 0xff;
				if (transparency && index == transIndex) {
					continue;
				}
				if (index < table.length) {
					canvas[y * width + cx] = table[index];
				}
			}
		}
	}

	/** LZW 解压一幅图像的像素索引 */
	private byte[] decodePixels(int npix) {
		byte[] pixels = new byte[npix];
		int dataSize = readByte();
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		byte[] block = readBlocks();
		int bi = 0;
		int datum = 0;
		int bits = 0;
		int first = 0;
		int top = 0;
		int pi = 0;
		while (pi < npix) {
			if (top == 0) {
				if (bits < codeSize) {
					if (bi >= block.length) {
						break;
					}
					datum += (block[bi++] & 0xff) << bits;
					bits += 8;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
		}
		return pixels;
	}

	private int[] readColorTable(int ncolors) {
		int[] table = new int[ncolors];
		for (int i = 0; i < ncolors; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/** 读出一串数据子块，拼成一段 */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			if (pos + size > data.length) {
				throw new IllegalStateException("truncated");
			}
			out.write(data, pos, size);
			pos += size;
		}
		return out.toByteArray();
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private int readByte() {
		if (pos >= data.length) {
			throw new IllegalStateException("truncated");
		}
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}
}
