package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel

// Block run by trySendBlocking: sends the element and reports failures as a closed result
@OptIn(InternalCoroutinesApi::class)
fun <T> SendChannel<T>.trySendBlockingContinuation(
    element: T
): suspend CoroutineScope.() -> ChannelResult<Unit> = {
    val result = runCatching { send(element) }
    if (result.isSuccess) {
        ChannelResult.success(Unit)
    } else {
        // Any exception from send, cancellation included, becomes a closed result carrying that
        // exception instead of being rethrown.
        ChannelResult.closed(result.exceptionOrNull())
    }
}
