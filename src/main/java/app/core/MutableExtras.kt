/*
 * Holds extras that can be changed after creation, starting from a copy of the given extras'
 * entries or from Extras.Empty.
 */
package app.core

class MutableExtras : Extras {
    constructor() : this(Extras.Empty.INSTANCE)

    constructor(initialExtras: Extras) : super() {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <T> get(key: Extras.Key<T>): T? {
        return map[key] as T?
    }

    operator fun <T> set(key: Extras.Key<T>, value: T) {
        map[key] = value
    }
}
