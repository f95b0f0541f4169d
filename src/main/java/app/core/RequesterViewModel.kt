package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The state of a connection request screen: whether a request runs, which location field has
 * the focus, the request's time, and a request that an options screen sent back.
 */
class RequesterViewModel : ViewModel() {
    val loading = MutableLiveData(false)
    val originSelected = MutableLiveData(true)
    val originHighlighted = MutableLiveData(true)
    val destinationSelected = MutableLiveData(false)
    val destinationHighlighted = MutableLiveData(false)
    val dateTime = MutableLiveData<RequestTime?>()
    val updateRequest = MutableLiveData<ConnectionRequestParams>()
}
