/*
 * Serializes UShortValue as an inline value whose data is written and read as a short, described
 * through the short primitive serializer.
 */
package app.core

object UShortSerializer : ValueSerializer<UShortValue> {
    override val descriptor : TypeDescriptor = SerialDescriptors.inlinePrimitive("kotlin.UShort", ShortValueSerializer.INSTANCE)

    override fun deserialize(decoder : ValueDecoder) : UShortValue {
        return UShortValue(decoder.decodeInline(descriptor).decodeShort())
    }

    override fun serialize(encoder : ValueEncoder, value : UShortValue) {
        encoder.encodeInline(descriptor).encodeShort(value.data)
    }
}
