package app.core

import kotlin.math.roundToInt

/** Number helpers that the views call under their file's class name. */
object CollectionUtilsKt {
    /** The value rounded to the nearest whole number (0.5 rounds up). */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
