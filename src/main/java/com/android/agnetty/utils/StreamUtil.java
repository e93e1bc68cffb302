/*
 * Reads an InputStream fully into a byte array in 8 KB chunks, going through a BufferedInputStream
 * and an in-memory ByteArrayOutputStream. The HTTP variant first peeks at two bytes. When they
 * form the GZIP magic number, it inflates the body before reading. Both methods return null for a
 * null stream and an empty array for an empty one. Any failure is rethrown wrapped in a new
 * Exception, with the original as its cause. Neither method closes the stream it was given, so the
 * caller still owns the source.
 */
package com.android.agnetty.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class StreamUtil {

    /**
     * Loops until read returns -1, so it blocks until the source reaches end of stream.
     */
    public static byte[] toByteArray(InputStream inStream) throws Exception {
        if (inStream == null) {
            return null;
        }

        // Read stream
        BufferedInputStream bufferInStream = null;
        ByteArrayOutputStream arrayOutStream = null;
        byte[] data = null;
        try {
            bufferInStream = new BufferedInputStream(inStream);

            arrayOutStream = new ByteArrayOutputStream();
            byte[] buf = new byte[8 * 1024];
            int len = 0;
            while ((len = bufferInStream.read(buf)) != -1) {
                arrayOutStream.write(buf, 0, len);
            }
            arrayOutStream.flush();
            data = arrayOutStream.toByteArray();
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (arrayOutStream != null) {
                try {
                    arrayOutStream.close();
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }
        }

        return data;
    }

    /**
     * 读取http输入流中的数据<br/>
     * 支持压缩GZIP
     */
    public static byte[] toHttpByteArray(InputStream inStream) throws Exception {
        if (inStream == null) {
            return null;
        }

        InputStream targetInStream = null;
        ByteArrayOutputStream arrayOutStream = null;
        byte[] data = null;
        try {
            targetInStream = new BufferedInputStream(inStream);
            // mark(2) lets reset rewind after the peek, so the two header bytes stay in the data
            // handed to GZIPInputStream or copied raw; without it they would be dropped from the
            // result.
            targetInStream.mark(2);
            // 先读取2字节数据，判断接下来的数据是否是压缩数据（GZIP）
            byte[] header = new byte[2];
            // A single read may return fewer than two bytes; if only one arrives, header[1] stays
            // 0 and the comparison below cannot match.
            int result = targetInStream.read(header);
            targetInStream.reset();            

            // 将头2个字节合并成一个short类型
            int headerData = header[0] << 8 | header[1] & 0xFF;

            // GZIP流的前两个字节为0x1F 0x8B，合并后为8075
            if (result != -1 && headerData == 8075) {
                // The decoder wraps the rewound buffered stream, so it reads the GZIP header
                // itself. A malformed header makes this constructor throw, and the catch below
                // wraps that error.
                targetInStream = new GZIPInputStream(targetInStream);
            }
            arrayOutStream = new ByteArrayOutputStream();
            byte[] buf = new byte[8 * 1024];
            int len = 0;
            while ((len = targetInStream.read(buf)) != -1) {
                arrayOutStream.write(buf, 0, len);
            }
            arrayOutStream.flush();
            data = arrayOutStream.toByteArray();
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (arrayOutStream != null) {
                try {
                    arrayOutStream.close();
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }
        }

        return data;
    }
}
