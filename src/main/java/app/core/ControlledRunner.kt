package app.core

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

/** Runs one block at a time: a block that starts cancels the one still running. */
class ControlledRunner<T> {
    private var active: Deferred<T>? = null

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T = coroutineScope {
        active?.cancelAndJoin()
        val next = async(start = CoroutineStart.LAZY) { block() }
        active = next
        try {
            next.await()
        } finally {
            if (active === next) active = null
        }
    }
}
