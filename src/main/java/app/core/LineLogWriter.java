/*
 * Writer that splits written characters into lines. Each newline, flush() and close() ends the
 * current line and empties the buffer, and the newline itself is never stored.
 */
package app.core;

import java.io.Writer;

public final class LineLogWriter extends Writer {
    public StringBuilder buffer = new StringBuilder(128);

    public final void flushLine() {
        // An empty buffer, such as after two newlines in a row, makes this do nothing.
        if (this.buffer.length() > 0) {
            this.buffer.toString();
            StringBuilder sb = this.buffer;
            sb.delete(0, sb.length());
        }
    }

    // java.io.Closeable, java.lang.AutoCloseable
    @Override
    public final void close() {
        flushLine();
    }

    // java.io.Flushable
    @Override
    public final void flush() {
        flushLine();
    }

    // java.io.Writer
    @Override
    public final void write(char[] chars, int offset, int count) {
        for (int index = 0; index < count; index++) {
            char c = chars[offset + index];
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }
}
