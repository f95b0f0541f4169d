/*
 * Serializes Unit by passing decoding, encoding and the descriptor to an ObjectSerializer named
 * "kotlin.Unit" whose only value is Unit.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ObjectSerializer

object UnitSerializer : KSerializer<Unit> {
    private val serializer = ObjectSerializer<Unit>("kotlin.Unit", Unit)
    override fun deserialize(decoder: Decoder) = serializer.deserialize(decoder)
    override fun serialize(encoder: Encoder, value: Unit) = serializer.serialize(encoder, value)
    override val descriptor get() = serializer.descriptor
}
