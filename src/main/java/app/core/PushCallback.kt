package app.core

/** The outcome of a push subscription request; called on a background thread. */
interface PushCallback {
    fun onSuccess()
    fun onError(errorMessage: CharSequence?)
    fun onNoNetwork()
}
