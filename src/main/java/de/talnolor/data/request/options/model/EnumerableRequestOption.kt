package de.talnolor.data.request.options.model

import app.core.RequestParamsFactory

/** An option that takes one of a list of values. */
class EnumerableRequestOption<T>(key: String, defaultValue: T?, @JvmField val values: List<T>) : RequestOption<T>(key, defaultValue) {
    /** The position of the request's value in values; -1 when it is none of them. */
    fun indexOf(params: RequestParamsFactory): Int {
        val value = params.getOption(key, false) ?: return values.indexOf(defaultValue)
        // A request handed on as JSON keeps its numbers as decimals.
        return values.indexOfFirst { it == value || (it is Number && value is Number && it.toDouble() == value.toDouble()) }
    }
}
