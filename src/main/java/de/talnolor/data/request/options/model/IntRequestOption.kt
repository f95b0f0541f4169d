package de.talnolor.data.request.options.model

import app.core.RequestParamsFactory

/** A whole-number option, ranged when both bounds are set, in steps of step. */
class IntRequestOption(
    key: String,
    defaultValue: Int?,
    @JvmField val minValue: Int?,
    @JvmField val maxValue: Int?,
    @JvmField val step: Int?,
) : RequestOption<Int>(key, defaultValue) {
    /** A request handed on as JSON keeps its numbers as decimals; they read as whole numbers. */
    override fun getValue(params: RequestParamsFactory): Int? = (params.getOption(key, false) as Number?)?.toInt() ?: defaultValue
}
