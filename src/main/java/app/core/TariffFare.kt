/*
 * Holds one fare offer, made of texts, tickets, price, content descriptors, filter properties and
 * start and target sections, and exposes its messages by index through MessageHolder. The nested
 * serializer maps the 16 properties to element indices 0 to 15 in one fixed order, which the
 * descriptor, childSerializers, deserialize and serialize must all share. Decoding accepts
 * elements in any order and records in a bit mask which indices appeared. It rejects input that
 * lacks any of the last three elements and fills defaults for the rest. Encoding skips each of the
 * first 13 elements while it equals its default, unless the output asks for defaults, and always
 * writes the last three.
 */
package app.core

/**
 * bookable, shopContext and dimpFareId have no defaults, so every construction must pass them,
 * even as null; this matches the serializer treating them as required elements.
 */
@Serializable
data class TariffFare(
    val messages: MutableList<Message2> = ArrayList(),
    val name: String? = null,
    val description: String? = null,
    val details: String? = null,
    val iconName: String? = null,
    val tickets: MutableList<Ticket2> = ArrayList(),
    val price: Price? = null,
    val externalContent: ContentDescriptor? = null,
    val infoExternalContent: ContentDescriptor? = null,
    val filterProperties: MutableMap<String, MutableList<String>?> = HashMap(),
    val isFromPrice: Boolean = false,
    val startSection: Section = Section(),
    val targetSection: Section = Section(),
    val bookable: Boolean?,
    val shopContext: String?,
    val dimpFareId: String?
) : MessageHolder {
    /**
     * Together with getMessage, this lets MessageHolder users walk the messages by index from 0 to
     * size minus 1.
     */
    override val messageCount: Int
        get() {
            return messages.size
        }

    override fun getMessage(index: Int): Message2? {
        return getOrNull(index, messages)
    }

    companion object {
        /**
         * Returns the single hand-written serializer object instead of building a new one per
         * call.
         */
        fun serializer(): KSerializer<TariffFare> {
            return TariffFareSerializer;
        }
    }

    object TariffFareSerializer: GeneratedSerializer<TariffFare> {
        /**
         * The flag passed to addElement marks whether the element may be absent: the first 13 have
         * constructor defaults, while the last three are required, which the mask check in
         * deserialize enforces.
         */
        override val descriptor: SerialDescriptor2 = PluginDescriptor("de.talnolor.data.TariffFare", this, 16).apply {
            addElement("messages", true)
            addElement("name", true)
            addElement("description", true)
            addElement("details", true)
            addElement("iconName", true)
            addElement("tickets", true)
            addElement("price", true)
            addElement("externalContent", true)
            addElement("infoExternalContent", true)
            addElement("filterProperties", true)
            addElement("isFromPrice", true)
            addElement("startSection", true)
            addElement("targetSection", true)
            addElement("bookable", false)
            addElement("shopContext", false)
            addElement("dimpFareId", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> {

            // Entry i of this array is the serializer for element i. Nullable properties get
            // nullable wrappers, and the filter map's values are nullable string lists.
            return arrayOf<KSerializer<*>>(
                ListSerializer(Message2.MessageSerializer, 0),
                IconUtils.nullable(StringSerializer),
                IconUtils.nullable(StringSerializer),
                IconUtils.nullable(StringSerializer),
                IconUtils.nullable(StringSerializer),
                ListSerializer(Ticket2.TicketSerializer, 0),
                IconUtils.nullable(Price.PriceSerializer),
                IconUtils.nullable(ContentDescriptor.ContentDescriptorSerializer),
                IconUtils.nullable(ContentDescriptor.ContentDescriptorSerializer),
                MapSerializer(
                    StringSerializer,
                    IconUtils.nullable(ListSerializer(StringSerializer, 0))
                ),
                BooleanSerializer,
                Section.SectionSerializer,
                Section.SectionSerializer,
                IconUtils.nullable(BooleanSerializer),
                IconUtils.nullable(StringSerializer),
                IconUtils.nullable(StringSerializer),
            )
        }

        override fun deserialize(decoder: Decoder): TariffFare {
            val descriptor = this.descriptor;
            val composite = decoder.beginStructure(descriptor)
            // The result of decodeSequentially is not used; elements are always read through the
            // index loop below, which handles them in any order.
            composite.decodeSequentially()

            // Every local starts as null or false, so an element absent from the input falls back
            // to its default when the object is built.
            var messages: List<Message2>? = null
            var name: String? = null
            var description: String? = null
            var details: String? = null
            var iconName: String? = null
            var tickets: List<Ticket2>? = null
            var price: Price? = null
            var externalContent: ContentDescriptor? = null
            var infoExternalContent: ContentDescriptor? = null
            var filterProperties: MutableMap<String, MutableList<String>?>? = null
            var isFromPrice = false
            var startSection: Section? = null
            var targetSection: Section? = null
            var isBookable: Boolean? = null
            var shopContext: String? = null
            var dimpFareId: String? = null
            // Bit i is set once element i has been decoded; 16 elements fit easily in an Int.
            var seen = 0

            var index: Int;
            while (true) {
                // The decoder reports -1 when the structure has no more elements, which ends the
                // loop.
                index = composite.decodeElementIndex(descriptor);
                if (index == -1) {
                    break;
                }

                // The branches follow the descriptor order; any index outside 0 to 15 throws
                // UnknownFieldException.
                when (index) {
                    0 ->
                        messages = composite.decodeSerializableElement(
                            descriptor, 0,
                            ListSerializer(Message2.MessageSerializer, 0), messages
                        ) as List<Message2>?

                    1 -> name = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, name) as String?
                    2 ->
                        description = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, description) as String?

                    3 -> details = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, details) as String?
                    4 -> iconName = composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer, iconName) as String?
                    5 ->
                        tickets = composite.decodeSerializableElement(
                            descriptor, 5,
                            ListSerializer(Ticket2.TicketSerializer, 0), tickets
                        ) as List<Ticket2>?

                    6 -> price = composite.decodeNullableSerializableElement(descriptor, 6, Price.PriceSerializer, price) as Price?
                    7 ->
                        externalContent = composite.decodeNullableSerializableElement(
                            descriptor, 7,
                            ContentDescriptor.ContentDescriptorSerializer, externalContent
                        ) as ContentDescriptor?

                    8 ->
                        infoExternalContent = composite.decodeNullableSerializableElement(
                            descriptor, 8,
                            ContentDescriptor.ContentDescriptorSerializer, infoExternalContent
                        ) as ContentDescriptor?

                    9 ->
                        filterProperties = composite.decodeSerializableElement(
                            descriptor, 9,
                            MapSerializer(
                                StringSerializer,
                                IconUtils.nullable(ListSerializer(StringSerializer, 0))
                            ), filterProperties
                        ) as MutableMap<String, MutableList<String>?>?

                    10 -> isFromPrice = composite.decodeBooleanElement(descriptor, 10)
                    // The value decoded so far is passed as the previous value, so a repeated
                    // element is handed to the serializer together with the earlier result.
                    11 -> startSection = composite.decodeSerializableElement(descriptor, 11, Section.SectionSerializer, startSection) as Section?
                    12 ->
                        targetSection = composite.decodeSerializableElement(descriptor, 12, Section.SectionSerializer, targetSection) as Section?
                    13 ->
                        isBookable =
                            composite.decodeNullableSerializableElement(descriptor, 13, BooleanSerializer, isBookable) as Boolean?

                    14 -> shopContext = composite.decodeNullableSerializableElement(descriptor, 14, StringSerializer, shopContext) as String?
                    15 -> dimpFareId = composite.decodeNullableSerializableElement(descriptor, 15, StringSerializer, dimpFareId) as String?
                    else -> throw UnknownFieldException(index)
                }
                // remember which elements were present in the input
                seen = seen or (1 shl index)
            }

            // The structure is closed before the required-field check, once all elements have been
            // consumed.
            composite.endStructure(descriptor)

            // bookable, shopContext and dimpFareId have no defaults and must be present
            if (0xe000 != (seen and 0xe000)) {
                // The mask 0xe000 covers bits 13, 14 and 15. For example, if only elements 0, 13
                // and 14 arrived, seen and 0xe000 gives 0x6000, which is not 0xe000, so this
                // throws with both masks so the missing field can be reported.
                PluginExceptions.throwMissingFieldException(seen, 0xe000, descriptor)
            }

            // The casts restore the declared property types. A missing list, map or section
            // becomes a new empty ArrayList, HashMap or Section(), while the three required values
            // are kept exactly as decoded, including explicit nulls.
            return TariffFare(
                messages = messages as? MutableList<Message2> ?: ArrayList(),
                name = name,
                description = description,
                details = details,
                iconName = iconName,
                tickets = tickets as? MutableList<Ticket2> ?: ArrayList(),
                price = price,
                externalContent = externalContent,
                infoExternalContent = infoExternalContent,
                filterProperties = filterProperties  as? MutableMap<String, MutableList<String>?> ?: HashMap(),
                isFromPrice = isFromPrice,
                startSection = startSection as? Section ?: Section(),
                targetSection = targetSection as? Section ?: Section(),
                bookable = isBookable,
                shopContext = shopContext,
                dimpFareId = dimpFareId
            );
        }

        override fun serialize(encoder: Encoder, value: TariffFare) {
            val descriptor = this.descriptor;
            val output = encoder.beginStructure(descriptor)
            // Each of the first 13 elements is written only when the output wants defaults or the
            // value differs from its constructor default; here, a list that
            // AnnotationMaps.isEmptyList treats as empty is skipped.
            if (output.shouldEncodeElementDefault(descriptor) ||
                !AnnotationMaps.isEmptyList(value.messages)
            ) {
                output.encodeSerializableElement(descriptor, 0, ListSerializer(Message2.MessageSerializer, 0), value.messages)
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.name != null) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.description != null) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.description)
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.details != null) {
                output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.details)
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.iconName != null) {
                output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.iconName)
            }
            if (output.shouldEncodeElementDefault(descriptor) ||
                !AnnotationMaps.isEmptyList(value.tickets)
            ) {
                output.encodeSerializableElement(descriptor, 5, ListSerializer(Ticket2.TicketSerializer, 0), value.tickets)
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.price != null) {
                output.encodeNullableSerializableElement(descriptor, 6, Price.PriceSerializer, value.price)
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.externalContent != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    7,
                    ContentDescriptor.ContentDescriptorSerializer, value.externalContent
                )
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.infoExternalContent != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    8,
                    ContentDescriptor.ContentDescriptorSerializer,
                    value.infoExternalContent
                )
            }
            // Map equality compares contents, so any empty map, not only a HashMap, counts as the
            // default and is skipped.
            if (output.shouldEncodeElementDefault(descriptor) || value.filterProperties != HashMap<Any?, Any?>()) {
                output.encodeSerializableElement(
                    descriptor, 9,
                    MapSerializer(StringSerializer, IconUtils.nullable(ListSerializer(StringSerializer, 0))),
                    value.filterProperties
                )
            }
            // false is the default, so with defaults off only a true value is written.
            if (output.shouldEncodeElementDefault(descriptor) || value.isFromPrice) {
                output.encodeBooleanElement(descriptor, 10, value.isFromPrice)
            }
            // Skipping depends on Section's equals reporting the value as equal to a new
            // Section().
            if (output.shouldEncodeElementDefault(descriptor) || value.startSection != Section()) {
                output.encodeSerializableElement(descriptor, 11, Section.SectionSerializer, value.startSection)
            }
            if (output.shouldEncodeElementDefault(descriptor) || value.targetSection != Section()) {
                output.encodeSerializableElement(descriptor, 12, Section.SectionSerializer, value.targetSection)
            }
            // The three required elements are written even when null, so output from this method
            // always passes the mask check in deserialize.
            output.encodeNullableSerializableElement(descriptor, 13, BooleanSerializer, value.bookable)
            output.encodeNullableSerializableElement(descriptor, 14, StringSerializer, value.shopContext)
            output.encodeNullableSerializableElement(descriptor, 15, StringSerializer, value.dimpFareId)
            output.endStructure(descriptor)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            // TariffFare has no type parameters, so the shared empty array is returned.
            return TypePointSerializer.EMPTY_SERIALIZER_ARRAY
        }
    }
}
