package de.talnolor.data.history

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the writes of all histories one after another on a single background thread, so the UI
 * thread never waits for storage and writes keep their order.
 */
object HistoryStorageThread {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "HistoryStorage").apply { isDaemon = true }
    }

    @JvmStatic
    fun storeHistory(runnable: Runnable) {
        executor.execute(runnable)
    }
}
