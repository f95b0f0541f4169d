/*
 * Chainable writer: each call returns a ValueWriter and may throw IOException.
 */
package app.core;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeLong(Writer2 writer2, long j) throws IOException;

    ValueWriter writeInt(Writer2 writer2, int i) throws IOException;

    ValueWriter writeObject(Writer2 writer2, Object obj) throws IOException;
}
