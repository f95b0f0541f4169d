package de.talnolor.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers: closing a stream without letting a failure to close escape.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /** Closes the stream if there is one; an IOException from close is ignored. */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // The data was read or written already; a failing close changes nothing for the caller.
        }
    }
}
