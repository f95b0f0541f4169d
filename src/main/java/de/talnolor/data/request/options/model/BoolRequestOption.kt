package de.talnolor.data.request.options.model

/** An option that is on or off. */
class BoolRequestOption(key: String, defaultValue: Boolean?) : RequestOption<Boolean>(key, defaultValue)
