/*
 * Holds two stream helpers. One reads a stream to its end as a UTF-8 string, unpacking gzip when
 * asked. The other closes anything Closeable, printing a failure to close instead of throwing it.
 */
package com.brinoto.yzzk.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class StreamUtils {

    /**
     * Reads the whole stream as UTF-8 text, unpacking it first when it is gzip; the stream is
     * closed.
     */
    public static String inputStream2String(boolean isGzip, InputStream inputStream) throws IOException {
        if (inputStream == null) {
            // A null stream gives null, not an empty string.
            return null;
        }
        // The gzip wrapper reads the header when it is built, so a stream that is not gzip throws
        // IOException on this line.
        InputStream in = isGzip ? new GZIPInputStream(inputStream) : inputStream;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded once, all together, so a multi-byte character split across two
            // 4096-byte reads still comes out whole.
            return out.toString("UTF-8");
        } finally {
            // Closing the gzip wrapper also closes the stream it wraps.
            closeStream(in);
        }
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
