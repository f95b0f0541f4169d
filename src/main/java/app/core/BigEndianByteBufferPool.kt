/*
 * Pool of heap ByteBuffers that all share one fixed capacity. Reset clears position and limit and
 * sets big-endian order. Validate rejects buffers of another capacity and direct buffers.
 */
package app.core

import java.nio.ByteBuffer
import java.nio.ByteOrder

class BigEndianByteBufferPool(size: Int, val capacity: Int) : InstancePool<ByteBuffer>(size) {
    override fun reset(instance: ByteBuffer): ByteBuffer {
        instance.clear()
        instance.order(ByteOrder.BIG_ENDIAN)
        return instance
    }

    override fun create(): ByteBuffer {
        return ByteBuffer.allocate(capacity)
    }

    override fun validate(instance: ByteBuffer) {
        check(instance.capacity() == capacity)
        check(!instance.isDirect)
    }

}
