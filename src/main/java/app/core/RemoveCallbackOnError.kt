/*
 * When invoked with any cause, null included, it removes the stored callback from the host's
 * handler, so a pending run of it is dropped.
 */
package app.core

class RemoveCallbackOnError(private val host: MainHandlerDispatcher, callback: ResumeRunnable) : (Throwable?) -> Unit {
    private val callback: Runnable = callback

    override fun invoke(cause: Throwable?): Unit {
        host.handler.removeCallbacks(callback)
    }
}
