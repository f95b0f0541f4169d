package de.talnolor.app.dataflow

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Hands results between screens by key, app-wide: a screen listens on a key for as long as it
 * lives, and a result sent to a key reaches its listener once that listener's screen is started.
 * A result for a key whose listener is not started (or not registered yet, as when the screen
 * behind a location search is shown again) waits for it; a newer result replaces it.
 */
object FragmentResultManager {
    private val listeners = HashMap<String, Pair<LifecycleOwner, FragmentResultListener>>()
    private val pending = HashMap<String, Bundle>()

    @JvmStatic
    fun registerListener(requestKey: String, owner: LifecycleOwner, listener: FragmentResultListener) {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        listeners[requestKey] = owner to listener
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (listeners[requestKey]?.first !== owner) {
                    lifecycle.removeObserver(this)
                } else if (event == Lifecycle.Event.ON_START) {
                    pending.remove(requestKey)?.let { listener.onFragmentResult(requestKey, it) }
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    listeners.remove(requestKey)
                    lifecycle.removeObserver(this)
                }
            }
        })
    }

    /** The manager, for callers that read it as an instance. */
    @JvmStatic
    val instance: FragmentResultManager
        get() = this

    /** [registerListener] under the name that the details screen calls. */
    fun setResultListener(requestKey: String, owner: LifecycleOwner, listener: FragmentResultListener) =
        registerListener(requestKey, owner, listener)

    /** [registerListener] under the name that the overview calls. */
    @JvmStatic
    fun listen(requestKey: String, owner: LifecycleOwner, listener: FragmentResultListener) =
        registerListener(requestKey, owner, listener)

    @JvmStatic
    fun sendResult(result: Bundle, requestKey: String) {
        val entry = listeners[requestKey]
        if (entry != null && entry.first.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            entry.second.onFragmentResult(requestKey, result)
        } else {
            pending[requestKey] = result
        }
    }
}
