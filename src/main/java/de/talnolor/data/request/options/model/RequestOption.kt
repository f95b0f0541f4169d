package de.talnolor.data.request.options.model

import app.core.RequestParamsFactory

/**
 * An option that a kind of request offers: its key and the value it has while the request sets
 * none.
 */
abstract class RequestOption<T>(@JvmField val key: String, @JvmField val defaultValue: T?) {
    /** The value that the request sets, or the default. */
    @Suppress("UNCHECKED_CAST")
    open fun getValue(params: RequestParamsFactory): T? = params.getOption(key, false) as T? ?: defaultValue

    fun setValue(params: RequestParamsFactory, value: T?) {
        params.setOption(key, value, true)
    }
}
