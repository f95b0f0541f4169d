/*
 * Caches one computed value per SerialDescriptor2, always under the single
 * AttributeKeys.attributes key. getOrPut returns the cached value if there is one, and otherwise
 * computes, stores and returns a new value.
 */
package app.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Cache for descriptor attributes.
 */
class DescriptorAttributeCache {

    class TypedKey<T>

    val cache = ConcurrentHashMap<SerialDescriptor2, MutableMap<TypedKey<*>, Any>>(1)

    fun getCachedValue(key: SerialDescriptor2): Any? {
        val cacheKey = AttributeKeys.attributes
        return cache[key]?.get(cacheKey)
    }

    fun getOrPut(key: SerialDescriptor2, defaultValue: () -> Any) : Any {
        val cacheKey = AttributeKeys.attributes
        getCachedValue(key)?.let { return it }
        val value = defaultValue()
        // The inner map for a descriptor is created lazily on its first store.
        val attributes = cache[key] ?: ConcurrentHashMap<TypedKey<*>, Any>(1).also { cache[key] = it }
        attributes[cacheKey] = value
        return value
    }


}
