/*
 * Serializes DoubleArray values as a list of Double elements, reading each element into a
 * DoubleArrayBuilder and writing the first size entries in index order.
 */
package app.core

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

public object DoubleArraySerializer : PrimitiveArraySerializer<Double, DoubleArray, DoubleArrayBuilder>(
    Double.serializer()
) {
    override fun DoubleArray.collectionSize(): Int = size
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: DoubleArrayBuilder, checkIndex: Boolean) {
        // Values are appended in decode order; the index is passed only to the decoder and does
        // not position the value.
        builder.append(decoder.decodeDoubleElement(descriptor, index))
    }
    override fun DoubleArray.toBuilder(): DoubleArrayBuilder = DoubleArrayBuilder(this)
    override fun serializeContent(encoder: CompositeEncoder, content: DoubleArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeDoubleElement(descriptor, i, content[i])
        }
    }
    override fun empty(): DoubleArray = DoubleArray(0)
}
