package app.core

/** Holds the request that a group of screens works on. */
open class RequestHolder<T>(private var value: T?) {
    @Synchronized
    open fun get(): T? = value

    @Synchronized
    open fun set(value: T?) {
        this.value = value
    }
}
