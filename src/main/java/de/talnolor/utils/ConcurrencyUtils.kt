package de.talnolor.utils

/** Runs work off the main thread. */
object ConcurrencyUtils {
    @JvmStatic
    fun runOnBackgroundThread(task: Runnable) {
        Thread(task).start()
    }
}
