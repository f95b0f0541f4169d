/*
 * Holds one shared zero-capacity ByteBuffer and one DataChunk constructed with 0.
 */
package app.core

import java.nio.ByteBuffer

object EmptyValues {
    @JvmField
    val EMPTY_BUFFER: ByteBuffer = ByteBuffer.allocate(0)

    @JvmField
    val EMPTY_DATA: DataChunk = DataChunk(0)
}
