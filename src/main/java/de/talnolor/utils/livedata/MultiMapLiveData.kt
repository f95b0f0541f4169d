package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A LiveData that combines the current values of two sources; recomputed whenever either one
 * changes, with null for a source that has no value yet.
 */
fun <A, B, R> multiMapLiveData(a: LiveData<A>, b: LiveData<B>, combine: (A?, B?) -> R?): LiveData<R> {
    val result = MediatorLiveData<R>()
    val update = { result.value = combine(a.value, b.value) }
    result.addSource(a) { update() }
    result.addSource(b) { update() }
    return result
}

/** As the two-source form, for three sources. */
fun <A, B, C, R> multiMapLiveData(
    a: LiveData<A>,
    b: LiveData<B>,
    c: LiveData<C>,
    combine: (A?, B?, C?) -> R?
): LiveData<R> {
    val result = MediatorLiveData<R>()
    val update = { result.value = combine(a.value, b.value, c.value) }
    result.addSource(a) { update() }
    result.addSource(b) { update() }
    result.addSource(c) { update() }
    return result
}

/**
 * A value that the mapper derives whenever one of the sources changes; the mapper gets the source
 * that changed.
 */
class MultiMapLiveData<T>(mapper: app.core.Mapper<*, *>, vararg sources: LiveData<*>) : MediatorLiveData<T>() {
    init {
        @Suppress("UNCHECKED_CAST")
        val map = mapper as app.core.Mapper<Any?, T>
        for (source in sources) {
            addSource(source) { value = map.apply(source) }
        }
    }
}
