/*
 * Collects written characters and text into pooled buffer chunks through the inherited ByteOutput
 * code, then hands the whole chain to a PacketReader in build. The Appendable and write overrides
 * only delegate to the base class and return this builder, so calls can be chained.
 * closeDestination and flush do nothing, so written bytes stay in memory until build takes them.
 */
package app.core

import java.nio.ByteBuffer

class BytePacketBuilder(
    @Suppress("UNUSED_PARAMETER") unused: Any?
) : ByteOutput(BufferChunk.POOL) {
    constructor() : this(null)

    override fun append(c: Char): Appendable {
        super.writeChar(c)
        return this
    }


    override fun append(csq: CharSequence?, start: Int, end: Int): Appendable {
        return appendChars(start, end, csq)
    }

    override fun appendChars(i: Int, i2: Int, charSequence: CharSequence?): BytePacketBuilder {
        return super.appendChars(i, i2, charSequence) as BytePacketBuilder
    }

    override fun append(c: CharSequence?): Appendable {
        super.writeText(c)
        return this;
    }

    override fun writeChar(c: Char): ByteOutput {
        super.writeChar(c)
        return this
    }

    override fun writeText(c: CharSequence?): ByteOutput {
        super.writeText(c)
        return this
    }

    fun build(): PacketReader {
        // The count is read before stealAll hands over the chunk chain. A null chain yields the
        // shared PacketReader.EMPTY; otherwise the reader gets the chain, this count and the
        // builder's pool.
        val totalClaimed = bytesWritten();
        val chunk = stealAll()
        return if (chunk == null) PacketReader.EMPTY
        else PacketReader(chunk, totalClaimed, pool)
    }

    override fun toString(): String {
        val builder = StringBuilder();
        builder.append("BytePacketBuilder(").append(bytesWritten()).append(" bytes written)");
        val something3 = builder.toString()
        return something3;
    }

    override fun closeDestination() {
    }

    override fun flush(source: ByteBuffer) {
    }
}
