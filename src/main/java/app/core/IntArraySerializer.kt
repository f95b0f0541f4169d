/*
 * Serializes IntArrayHolder values as lists of inline int elements. Encoding walks the holder's
 * storage by index. Decoding works the other way: it wraps existing storage in an IntArrayBuilder
 * and appends each decoded int to that builder.
 */
package app.core

object IntArraySerializer : PrimitiveListSerializer<Int?, IntArrayHolder, IntArrayBuilder?>(
    IntArrayDescriptor
) {
    override fun collectionSize(value: Any): Int {
        val storage = (value as IntArrayHolder).storage
        return storage.size
    }

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: Any?, checkIndex: Boolean) {
        val intBuilder = builder as IntArrayBuilder?
        val element: Int = decoder.decodeInlineElement(descriptor, index).decodeInt()
        // The builder must be non-null here, and ensureCapacity is called before the indexed write
        // below.
        ArrayBuilders.ensureCapacity(intBuilder!!)
        // Stores the int at the current position and then increments it, so three reads fill slots
        // 0, 1 and 2 in order.
        intBuilder.buffer[intBuilder.position++] = element
    }

    override fun toBuilder(value: Any): Any? {
        val storage = (value as IntArrayHolder).storage
        return IntArrayBuilder(storage)
    }

    override fun empty(): Any? {
        val storage = IntArray(0)
        return IntArrayHolder(storage)
    }

    override fun writeContent(encoder: CompositeEncoder, value: Any, size: Int) {
        val storage = (value as IntArrayHolder).storage
        // Writes only indices 0 until size, where size comes from the caller rather than from
        // storage.size.
        for (i in 0 until size) {
            encoder.encodeInlineElement(descriptor, i).encodeInt(storage[i])
        }
    }
}
