/*
 * Copies an InputStream into a channel writer: one pooled buffer is filled from the stream again
 * and again and written out until end of stream. The buffer then goes back to the pool and the
 * stream is closed.
 */
package app.core

import java.io.InputStream
import java.nio.ByteBuffer

class StreamByteChannelReader(
    @JvmField val state: BufferPool<ByteBuffer>,
    @JvmField val input: InputStream,
) : suspend (ChannelWriterScope) -> Unit {
    override suspend fun invoke(scope: ChannelWriterScope) {
        val buffer = state.acquire()
        try {
            while (true) {
                buffer.clear()
                val readShort = input.read(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining())
                if (readShort >= 0) {
                    if (readShort != 0) {
                        buffer.position(readShort + buffer.position())
                        buffer.flip()
                        scope.output.writeAll(buffer)
                    }
                } else {
                    break
                }
            }
        } catch (th: Throwable) {
            // Any failure closes the output with that cause instead of propagating it.
            scope.output.closeWith(th)
        } finally {
            state.release(buffer)
            input.close()
        }
    }
}
