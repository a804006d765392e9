package de.dalvorio.core.mese.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the clients.
 */
public class IOUtils {

    /** Closes the stream, reader or writer; null and errors on closing are ignored. */
    public static void closeQuietly(Closeable closeable) {
        org.apache.commons.io.IOUtils.closeQuietly(closeable);
    }

    /** Copies the input to the output until its end; returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return org.apache.commons.io.IOUtils.copyLarge(in, out);
    }

    /** Skips exactly count bytes of the input, or throws an EOFException at its end. */
    public static void skipBytes(InputStream in, long count) throws IOException {
        long skipped = org.apache.commons.io.IOUtils.skip(in, count);
        if (skipped < count) {
            throw new EOFException("Skipped " + skipped + " of " + count + " bytes");
        }
    }
}
