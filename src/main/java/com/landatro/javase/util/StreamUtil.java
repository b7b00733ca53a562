package com.landatro.javase.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class StreamUtil {
    public static final int BUFFER_SIZE = 8192;

    /** Closes each stream, skipping nulls and ignoring errors. */
    public static void close(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // nothing more to do with a stream that fails to close
                }
            }
        }
    }

    public static int streamCopy(InputStream in, OutputStream out) throws IOException {
        return streamCopy(in, out, null);
    }

    /**
     * Copies in to out block by block; the interceptor's accept(len) is told of each block and
     * stops the copy by answering false.
     * @return the number of bytes copied, 0 for a null input
     */
    public static int streamCopy(InputStream in, OutputStream out, StreamInterceptor interceptor) throws IOException {
        if (in == null) return 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int total = 0;
        int len;
        while ((len = in.read(buffer)) >= 0) {
            out.write(buffer, 0, len);
            total += len;
            if (interceptor != null && !interceptor.accept(len)) break;
        }
        out.flush();
        return total;
    }

    public static ByteBuffer getByteBuffer() {
        return ByteBuffer.allocate(BUFFER_SIZE);
    }
}
