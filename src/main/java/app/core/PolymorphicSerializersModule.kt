package app.core

public class PolymorphicSerializersModule : SerializersModule() {
    // all registries share the same empty map
    private val class2Serializers: Map<Getter<*>, SerializersModuleEntry> = mapOf()

    /**
     * These unchecked casts only hold because every map is the same empty map, so no entry is ever
     * read with the wrong type.
     */
    @Suppress("UNCHECKED_CAST")
    private val polyBase2Serializers: Map<Getter<*>, Map<Getter<*>, KSerializer<*>>> =
         class2Serializers as Map<Getter<*>, Map<Getter<*>, KSerializer<*>>>

    @Suppress("UNCHECKED_CAST")
    private val polyBase2DefaultSerializerProvider: Map<Getter<*>, ActionConfigurer<Any, SerializationStrategy<*>?>> =
        polyBase2Serializers as Map<Getter<*>, ActionConfigurer<Any, SerializationStrategy<*>?>>

    @Suppress("UNCHECKED_CAST")
    private val polyBase2NamedSerializers: Map<Getter<*>, Map<String, KSerializer<*>>> =
        polyBase2DefaultSerializerProvider as Map<Getter<*>, Map<String, KSerializer<*>>>

    @Suppress("UNCHECKED_CAST")
    private val polyBase2DefaultDeserializerProvider: Map<Getter<*>, ActionConfigurer<String?, DeserializationStrategy<*>?>> =
        polyBase2NamedSerializers as Map<Getter<*>, ActionConfigurer<String?, DeserializationStrategy<*>?>>

    override fun dumpTo(
        collector: SerializersModuleCollector
    ) {
        // Entries are reported in four passes: contextual, polymorphic subclasses, default
        // serializer providers, then default deserializer providers. With all maps empty, the
        // collector receives nothing.
        class2Serializers.forEach { (key, value) ->
            val casted = key
            when (value) {
                is SerializersModuleEntry.Single -> {
                    collector.a(casted)
                }
                is SerializersModuleEntry.Parameterized -> {
                    collector.b(casted, null)
                }
            }
        }
        polyBase2Serializers.forEach { (key, value) ->
            value.forEach { (actualClass, serializer) ->
                collector.c(key, actualClass, serializer)
            }
        }
        polyBase2DefaultSerializerProvider.forEach { (key, value) ->
            collector.e(key, value)
        }
        polyBase2DefaultDeserializerProvider.forEach { (key, value) ->
            collector.d(key, value)
        }
    }

    /**
     * Returns the contextual [KSerializer] registered for [kClass], if any.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getContextual(kClass: Getter<T>, typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<T>? {
        // Returns null when no entry exists or when the provided serializer is not a KSerializer.
        val serializer = class2Serializers[kClass]?.provide(typeArgumentsSerializers)
        return serializer as? KSerializer<T>
    }

    /**
     * Looks up a polymorphic serializer available for a [baseClass] class serializer
     * with a given name [className].
     * The lookup is performed in registered serializers or a default serializer (if any).
     */
    override
    /**
     * A named serializer wins. The default provider is called only when none matches, and it may
     * receive a null className.
     */
    fun U(className: String?, baseClass: Getter<*>): DeserializationStrategy<*>? =
        // Look for registered serializer first and only then for default lambda
        polyBase2NamedSerializers[baseClass]?.get(className)
            ?: polyBase2DefaultDeserializerProvider[baseClass]?.invoke(className)

    /**
     * Looks up a polymorphic serializer element available for a [baseClass] class serializer
     * with a given instance of subclass [value].
     * The lookup is performed in registered serializers or a default serializer (if any).
     */
    override fun V(
        value: Any,
        baseClass: Getter<*>
    ): SerializationStrategy<*>? {
        // Values that are not instances of baseClass return null before any lookup. The registered
        // lookup keys on the runtime class of value.
        if (!baseClass.toJavaClass().isInstance(value)) return null
        // Look for the registered serializer first and only then for default lambda
        return (polyBase2Serializers[baseClass] as Map<*, *>?)?.get(value::class) as? SerializationStrategy<*>
            ?: polyBase2DefaultSerializerProvider[baseClass]?.invoke(
                value
            )
    }
}
