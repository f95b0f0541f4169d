/*
 * Writes serializable values as streamed JSON text through a JsonWriter, with behaviour switched
 * on the WriteMode ordinal. beginCollection picks the mode for a descriptor, writes its opening
 * bracket and any pending class discriminator, and returns either this encoder or the one cached
 * for that mode in the shared childEncoders array. writeElementSeparator emits commas, colons and
 * object keys for each mode and toggles quoteValues so that map keys come out as quoted strings.
 * encodeSerializableValue leaves the discriminator key in pendingKey for the next beginCollection
 * to write as the first entry.
 */
package app.core

import kotlinx.serialization.json.JsonElement

class JsonStreamEncoder(
    val writer: JsonWriter,
    override val json: Json,
    val mode: WriteMode,
    val childEncoders: Array<JsonEncoder?>?
) : JsonEncoderBase(), JsonEncoder {
    override val serializersModule: SerializersModule = json.serializersModule
    val config: JsonConfiguration = json.configuration
    var quoteValues = false // when set, primitive values are written as quoted strings

    init {
        // Registers this encoder in the shared cache under its mode
        val jsonEncoderCache = childEncoders
        // The cache slot for this encoder is its mode ordinal.
        val i = mode.ordinal
        if (jsonEncoderCache != null) {
            val encoder = jsonEncoderCache[i]
            if (encoder != null || encoder !== this) {
                jsonEncoderCache[i] = this
            }
        }
    }

    // Discriminator key written at the start of the next structure
    var pendingKey: String? = null

    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor2,
        index: Int,
        serializer: KSerializer<T>,
        value: T?
    ) {
        // A null element is skipped entirely, key included, unless explicitNulls is set.
        if (value != null || config.explicitNulls) {
            super.encodeNullableSerializableElement(descriptor, index, serializer, value)
        }
    }

    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor2): Boolean {
        // Default values are written only when encodeDefaults is on; the descriptor is not
        // consulted.
        return config.encodeDefaults
    }

    override fun encodeEnumElement(enumDescriptor: SerialDescriptor2, index: Int) {
        // An enum is written as its quoted element name, never as its index.
        writeString(enumDescriptor.getElementName(index))
    }

    override fun beginStructure(descriptor: SerialDescriptor2): Encoder {
        return if (descriptor.isUnsignedNumber) {
            // Unsigned numbers are written through an UnsignedNumberWriter sharing this output
            val current = writer
            // An existing UnsignedNumberWriter is reused. Otherwise the current output is wrapped,
            // carrying over quoteValues. The null cache means the new encoder registers nowhere.
            val unsignedWriter = if (current is UnsignedNumberWriter) current
                                else UnsignedNumberWriter(current.output, quoteValues)
            JsonStreamEncoder(unsignedWriter, json, mode, null)
        } else {
            this
        }
    }

    override fun writeString(value: String) {
        writer.printQuoted(value)
    }

    override fun writeElementSeparator(descriptor: SerialDescriptor2, index: Int) {
        when (mode.ordinal) {
            // Each item after the first is preceded by a comma.
            1 -> {
                if (!writer.writingFirst) writer.print(',')
                writer.nextItem()
            }
            2 -> {
                if (!writer.writingFirst) {
                    when {
                        // Even indices are map keys and get a comma before them and quoting. Odd
                        // indices are values, get ": " before them and are not quoted. For
                        // example, Int key 5 mapped to 7 yields "5": 7.
                        index % 2 == 0 -> {
                            writer.print(',')
                            writer.nextItem()
                            quoteValues = true
                        }
                        else -> {
                            writer.print(':')
                            writer.printSpace()
                            quoteValues = false
                        }
                    }
                } else {
                    // The first key is also quoted but gets no comma.
                    quoteValues = true
                    writer.nextItem()
                }
            }
            3 -> {
                // Index 0 is quoted. Index 1 is preceded by ", " and written unquoted.
                if (index == 0) quoteValues = true
                if (index == 1) {
                    writer.print(',')
                    writer.printSpace()
                    quoteValues = false
                }
            }
            else -> {
                // Object fields get a comma except before the first, then the quoted element name
                // and ": ". For example, field id after another field yields ,"id": before its
                // value.
                if (!writer.writingFirst) writer.print(',')
                writer.nextItem()
                writeString(descriptor.getElementName(index))
                writer.print(':')
                writer.printSpace()
            }
        }
    }

    override fun beginCollection(descriptor: SerialDescriptor2): CompositeEncoder {
        val newMode = descriptor.switchMode(json)
        // A zero char means the mode has no opening bracket.
        if (newMode.begin != 0.toChar()) {
            writer.print(newMode.begin)
            writer.indent()
        }
        // The discriminator becomes the first entry, as the pending key followed by the
        // descriptor's serialName, and is then cleared so it is written once.
        pendingKey?.let {
            writer.nextItem()
            writeString(it)
            writer.print(':')
            writer.printSpace()
            writeString(descriptor.serialName)
            pendingKey = null
        }
        if (mode == newMode) return this
        val encoder = childEncoders?.get(newMode.ordinal)
        // A newly created encoder adds itself to the cache through init.
        return encoder ?: JsonStreamEncoder(writer, json, newMode, childEncoders)
    }

    override fun endStructure(descriptor: SerialDescriptor2) {
        // The closing bracket comes from this encoder's mode. endStructure must therefore be
        // called on the encoder that beginCollection returned.
        if (mode.end != 0.toChar()) {
            writer.unindent()
            writer.nextItem()
            writer.print(mode.end)
        }
    }

    override fun encodeNull() {
        writer.print("null")
    }

    override fun encodeInt(value: Int) {
        // quoteValues is set only in modes 2 and 3, so numbers are quoted only in those key
        // positions.
        if (quoteValues) writeString(value.toString()) else writer.print(value)
    }

    override fun encodeLong(value: Long) {
        if (quoteValues) writeString(value.toString()) else writer.print(value)
    }

    override fun encodeByte(value: Byte) {
        if (quoteValues) writeString(value.toString()) else writer.print(value)
    }

    override fun encodeShort(value: Short) {
        if (quoteValues) writeString(value.toString()) else writer.print(value)
    }

    override fun encodeBoolean(value: Boolean) {
        // Unquoted booleans bypass writer.print and go straight to the output.
        if (quoteValues) writeString(value.toString()) else writer.output.write(value.toString())
    }

    override fun encodeDouble(value: Double) {
        if (quoteValues) writeString(value.toString()) else writer.output.write(value.toString())
        // The value is written before the check, so the exception message includes the output
        // produced so far.
        if (!config.allowSpecialFloatingPointValues && (value.isInfinite() || value.isNaN()))
            throw JsonExceptions.invalidFloatingPointEncoded(value, writer.output.toString())
    }

    override fun encodeFloat(value: Float) {
        if (quoteValues) writeString(value.toString()) else writer.output.write(value.toString())
        if (!config.allowSpecialFloatingPointValues && (value.isInfinite() || value.isNaN()))
            throw JsonExceptions.invalidFloatingPointEncoded(value, writer.output.toString())
    }

    /**
     * Chars are always quoted, whatever quoteValues says.
     */
    override fun encodeChar(value: Char) = writeString(value.toString())

    override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) {
        if (serializer is AbstractPolymorphicSerializer<*> && !config.useArrayPolymorphism) {
            @Suppress("UNCHECKED_CAST")
            val casted = serializer as AbstractPolymorphicSerializer<Any>
            val polyDiscriminator = serializer.descriptor.classDiscriminator(json)
            val actual = casted.findPolymorphicSerializer(this, value as Any)
            validateIfSealed(casted, actual, polyDiscriminator)
            checkKind(actual.descriptor.kind)
            // The key is set before serializing, so the actual serializer's beginCollection writes
            // it as the first entry.
            pendingKey = polyDiscriminator
            actual.serialize(this, value)
        } else {
            serializer.serialize(this, value)
        }
    }

    override fun encodeJsonElement(element: JsonElement) {
        encodeSerializableValue(JsonElementSerializer, element)
    }
}
