package app.core

import androidx.lifecycle.MutableLiveData

/** Holds a screen's connection request; observers of [requestLiveData] follow each new one. */
class RequestParamsHolder {
    val requestLiveData = MutableLiveData<ConnectionRequest?>()

    val requestParams: ConnectionRequest?
        get() = requestLiveData.value
}
