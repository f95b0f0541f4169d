/*
 * Memoizes serializers, first by the key's erased class and then by the list of type projections.
 * A failing computation is caught and cached as a failed Result as well.
 */
package app.core

import java.util.concurrent.ConcurrentHashMap

class SerializerCache<T>(private val compute: (Getter<Any>, List<TypeProjection>) -> KSerializer<T>) : SerializerProvider<T> {

    private val cache = ConcurrentHashMap<Class<*>, SerializerTypeCache<T>>()

    override fun getSerializer(key: Getter<Any>, types: ArrayList<TypeProjection>): Result<KSerializer<T>> {
        val typeCache = cache.getOrPut(key.erasedClass()) { SerializerTypeCache() }
        return typeCache.serializers.getOrPut(types) {
            runCatching { compute(key, types) }
        }
    }

}
