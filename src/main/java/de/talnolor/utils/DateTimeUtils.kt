package de.talnolor.utils

import app.core.DataHolder

/** Date and time helpers. */
object DateTimeUtils {
    /** Now. */
    @JvmStatic
    fun newDateTime(): DataHolder = DataHolder()
}
