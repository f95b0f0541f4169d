package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.util.concurrent.CancellationException

/**
 * Coroutine scope helpers for Java and Kotlin callers.
 */
object ScopeUtils {
    /** Cancels the scope and its running work; a null cause cancels without one. */
    @JvmStatic
    fun cancel(scope: CoroutineScope, cause: CancellationException?) {
        scope.cancel(cause)
    }
}
