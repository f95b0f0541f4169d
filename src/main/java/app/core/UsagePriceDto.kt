/*
 * Holds a usage price as an optional integer value and optional currency, with a hand-written
 * serializer that describes both fields and reads and writes them by index. The descriptor lists
 * "value" at index 0 and "currency" at index 1, both marked with true. deserialize() and
 * serialize() use these same indices, so the order in init must not change without changing both
 * methods.
 */
package app.core

@SerializableMarker
data class UsagePriceDto(
    val value: Int? = null,
    val currency: String? = null,
) {
    companion object {
        /**
         * This returns the single shared UsagePriceDtoSerializer object.
         */
        fun serializer(): d22<UsagePriceDto> {
            return UsagePriceDtoSerializer
        }
    }
}

object UsagePriceDtoSerializer : n81<UsagePriceDto> {
    override val descriptor: fw3

    init {
        val serialDescriptor: PluginDescriptor = PluginDescriptor(
            "de.talnolor.spf.service.UsagePriceDto",
            this,
            2
        )
        serialDescriptor.addElement(
            "value",
            true
        )
        serialDescriptor.addElement(
            "currency",
            true
        )
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<d22<*>> {
        // These are in descriptor order: a nullable Int serializer for index 0 and a nullable
        // String serializer for index 1.
        return arrayOf(
            IconUtils.nullable(IntValueSerializer.instance),
            IconUtils.nullable(StringValueSerializer.instance)
        )
    }

    override fun deserialize(decoder: qb0): UsagePriceDto {
        val desc = descriptor
        val output = decoder.b(desc)
        output.C()
        var continueParsing = true
        var name: Any? = null
        var name2: Any? = null
        // The loop fills each field by the index it reads, stops at -1 and throws for any other
        // index. A field that never appears stays null.
        while (continueParsing) {
            when (val k = output.k(desc)) {
                -1 -> continueParsing = false
                0 -> {
                    name = output.x(desc, 0, IntValueSerializer.instance, name)
                }
                1 -> {
                    name2 = output.x(desc, 1, StringValueSerializer.instance, name2)
                }
                else -> throw lz1(k)
            }
        }
        output.c(desc)
        return UsagePriceDto(
            name as Int?,
            name2 as String?
        )
    }

    override fun serialize(encoder: zr0, value: UsagePriceDto) {
        val output = encoder.b(descriptor)
        val descriptor2 = descriptor
        // A null field is written only when output.C returns true; otherwise only non-null fields
        // are written.
        if (output.C(descriptor2) as? Boolean == true || value.value != null) {
            output.A(
                descriptor2,
                0,
                IntValueSerializer.instance,
                value.value
            )
        }
        if (output.C(descriptor2) as? Boolean == true || value.currency != null) {
            output.A(
                descriptor2,
                1,
                StringValueSerializer.instance,
                value.currency
            )
        }
        output.c(descriptor2)
    }

    override fun typeParametersSerializers(): Array<d22<*>> {
        return ArrayUtilsKt.EMPTY_SERIALIZERS
    }
}
