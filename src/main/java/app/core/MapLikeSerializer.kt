/*
 * Encodes map-like collections as a flat sequence with each key at an even index and its value at
 * the next. Decoding reads the key, then the value at index + 1, into a mutable map builder;
 * subclasses supply the descriptor and collection access.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder

public abstract class MapLikeSerializer<Key, Value, Collection, Builder : MutableMap<Key, Value>>(
    public val keySerializer: KSerializer<Key>,
    public val valueSerializer: KSerializer<Value>
) : CollectionSerializer<Map.Entry<Key, Value>, Collection, Builder>() {
    abstract override val descriptor: SerialDescriptor

    final override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    ) {
        val key = decoder.decodeSerializableElement(descriptor, index, keySerializer)
        val vIndex: Int
        if (checkIndex) {
            vIndex = decoder.decodeElementIndex(descriptor)
            // With decoder-reported indices a value must directly follow its key: key index 4
            // needs value index 5, or require throws.
            require (vIndex == index + 1) { "Value must follow key in a map, index for key: $index, returned index for value: $vIndex" }
        } else vIndex = index + 1
        // A repeated key with a non-primitive value type hands its earlier value to the decoder as
        // the previous value; put then overwrites the entry.
        val value =
            if (builder.containsKey(key) && valueSerializer.descriptor.kind !is PrimitiveKind) decoder.decodeSerializableElement(
                descriptor,
                vIndex,
                valueSerializer,
                builder.getValue(key)
            )
            else decoder.decodeSerializableElement(descriptor, vIndex, valueSerializer)
        builder.put(key, value)
    }

    final override fun serialize(encoder: Encoder, value: Collection) {
        val size = value.collectionSize()
        val composite = encoder.beginCollection(descriptor, size)
        var index = 0
        value.collectionIterator().forEach { (k, v) ->
            composite.encodeSerializableElement(descriptor, index++, keySerializer, k)
            composite.encodeSerializableElement(descriptor, index++, valueSerializer, v)
        }
        composite.endStructure(descriptor)
    }
}
