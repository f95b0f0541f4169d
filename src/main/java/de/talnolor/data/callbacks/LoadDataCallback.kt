package de.talnolor.data.callbacks

import app.core.HciErrorInfo

/** Told when loading more data of a section has finished or failed. */
interface LoadDataCallback {
    fun onLoadingComplete()

    fun onLoadingError(err: HciErrorInfo)
}
