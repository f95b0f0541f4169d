package app.core

import de.talnolor.data.Location

/** Told what a [LocationRequest] found: the result or the error, then that it is complete; or only that it was cancelled. */
interface LocationSearchListener {
    fun onResult(list: List<Location>)

    fun onError(error: HciErrorInfo)

    fun onComplete()

    fun onCancel()
}
