/*
 * Decodes Location values stored either as structured objects or as plain strings. For JSON it
 * reads the element once and chooses by shape: a string primitive goes to Location.fromString, and
 * anything else goes to the generated serializer. Other formats try the generated serializer and
 * read a string on SerializationException. Encoding always writes the structured form, so string
 * entries become objects when saved again.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

/**
 * Serializer for [Location] that decodes with the regular [Location] serializer and
 * falls back to decoding the location from a string if that fails.
 */
internal class MigratingLocationSerializer : KSerializer<Location> {
    /**
     * Reusing the generated descriptor makes the format treat this serializer like Location's own.
     */
    override val descriptor: SerialDescriptor = Location.serializer().descriptor

    override fun deserialize(decoder: Decoder): Location {
        if (decoder is JsonDecoder) {
            // Decoding the element first lets its shape be inspected before a serializer is
            // chosen.
            val element = decoder.decodeJsonElement()
            return if (element is JsonPrimitive && element.isString) {
                Location.fromString(element.content)
            } else {
                decoder.json.decodeFromJsonElement(Location.serializer(), element)
            }
        }
        return try {
            decoder.decodeSerializableValue(Location.serializer())
        } catch (e: SerializationException) {
            val raw = decoder.decodeString()
            Location.fromString(raw)
        }
    }

    override fun serialize(encoder: Encoder, value: Location) {
        encoder.encodeSerializableValue(Location.serializer(), value)
    }

}
