package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/** Coroutine builders under the short name that CurrentPositionResolver gives them. */
object k86 {
    /** Runs the work in a coroutine and blocks the calling (worker) thread until it is done. */
    @JvmStatic
    fun <T> b0(work: suspend (CoroutineScope) -> T): T = runBlocking { work(this) }
}
