/*
 * Declares a writable byte channel: writing arrays, buffers, frames and packets, waiting for
 * space, discarding bytes, flushing, and closing with a cause. The write and wait methods take a
 * continuation and return Object; the rest return plainly.
 */
package app.core;

import java.nio.ByteBuffer;

public interface ByteWriteChannel {
    Object awaitAvailable(int i, Continuation2<? super Unit> continuation);

    boolean closeWithCause(Throwable th);

    void flush();

    Object writeBuffer(ByteBuffer byteBuffer, StreamByteChannelReader streamByteChannelReader);

    Object writeBytes(byte[] bArr, int i, ContinuationImpl continuation);

    Object writeFrame(BufferChunk chunk, ContinuationImpl continuation);

    Object writePacket(ByteReadChannel byteReadChannelImpl, Continuation2<? super Unit> continuation);

    boolean isClosedForWrite();

    Object discardBytes(long count, Continuation2<? super Unit> continuation);

}
