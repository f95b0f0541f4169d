package de.talnolor.utils

import app.core.RequestTime

object ResetTimeUtils {
    /** The request time that a reset sets: the given time (now) to the minute. */
    @JvmStatic
    fun newResetTime(now: RequestTime): RequestTime = RequestTime(now.toMillis() / 60000 * 60000)
}
