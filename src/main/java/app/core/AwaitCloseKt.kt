/*
 * Suspends a producer until its channel closes or the coroutine is cancelled, then runs the
 * cleanup block in either case; calling it from a coroutine whose Job is not this producer fails
 * the check.
 */
package app.core

import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun ProducerScope<*>.awaitClose(block: ActionSupplier<Unit>) {
    check(kotlin.coroutines.coroutineContext[Job] === this) {
        "awaitClose() can only be invoked from the producer context"
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        block.invoke()
    }
}
