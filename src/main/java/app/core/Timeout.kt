/*
 * Runs a suspending block under a time limit. withTimeout and withTimeoutOrNull wrap the caller's
 * continuation in a TimeoutCoroutine and pass it to runWithTimeout. runWithTimeout schedules the
 * timeout through the context's delay, ties the timeout handle to cancellation, and starts the
 * block directly on that coroutine. A suspended block yields COROUTINE_SUSPENDED; otherwise the
 * state after the block decides between returning a value and throwing. withTimeoutOrNull turns
 * only its own timeout into null.
 */
package app.core

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun <U, T : U> runWithTimeout(coroutine: TimeoutCoroutine<U, in T>, block: suspend CoroutineScope.() -> T): Any? {
    val timeoutHandle = ObjectUtils.getDelay(coroutine.continuation.context)
        .scheduleTimeout(coroutine.timeMillis, coroutine, coroutine.parent)
    // Hands the scheduled timeout handle to the coroutine's cancel hook so that the handle is
    // disposed.
    coroutine.addOnCancel(DisposeOnCompletion(timeoutHandle, 0))
    var result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(coroutine, coroutine)
    } catch (e: Throwable) {
        // A synchronous throw is wrapped as an exceptional result, so afterBlock treats it like
        // any other outcome.
        CompletedExceptionally(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = coroutine.afterBlock(result)
    // Children are still running, so the final value arrives later through the continuation.
    if (state === completingWaitingChildren) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only the timeout of this very coroutine is turned into the block's own outcome
        if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) {
            throw cause
        }
        // On its own timeout, a block that itself failed rethrows its cause; otherwise the block's
        // raw result is returned.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
    } else {
        result = unboxValue(state)
    }
    return result
}

suspend fun <T> withTimeout(timeMillis: Long, block: suspend CoroutineScope.() -> T): T {
    // A non-positive limit fails at once, without running the block.
    if (timeMillis <= 0L) throw TimeoutCancellationException("Timed out immediately", null)
    return suspendCoroutineUninterceptedOrReturn { continuation ->
        runWithTimeout(TimeoutCoroutine<T, T>(timeMillis, continuation), block)
    }
}

suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? {
    // A non-positive limit returns null without running the block.
    if (timeMillis <= 0L) return null
    // Captured so that the catch can tell this call's timeout from one raised by a nested timeout.
    var coroutine: TimeoutCoroutine<*, *>? = null
    try {
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            val timeoutCoroutine = TimeoutCoroutine<T?, T?>(timeMillis, continuation)
            coroutine = timeoutCoroutine
            runWithTimeout(timeoutCoroutine, block)
        }
    } catch (e: TimeoutCancellationException) {
        // Only the timeout raised for this call yields null; any other one is rethrown
        if (e.coroutine === coroutine) {
            return null
        }
        throw e
    }
}
