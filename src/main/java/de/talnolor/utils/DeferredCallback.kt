package de.talnolor.utils

/** Told the result of a deferred value once it is there. */
fun interface DeferredCallback {
    fun run(result: Any)
}
