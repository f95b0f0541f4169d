package app.core

import androidx.lifecycle.MutableLiveData

/**
 * The request that an options screen edits: each change goes through updateParams, which hands
 * the changed request to the observers of liveParams and then tells the listeners.
 */
open class RequestViewModel<RP : RequestParamsFactory>(params: RP) {
    val liveParams = MutableLiveData(params)
    private val listeners = mutableListOf<Listener>()

    fun interface Listener {
        fun onParamsChanged()
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun updateParams(update: (RP) -> Unit) {
        val params = liveParams.value ?: return
        update(params)
        liveParams.value = params
        listeners.forEach { it.onParamsChanged() }
    }
}
