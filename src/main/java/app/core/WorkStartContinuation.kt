/*
 * Runs the wrapped worker's doWork and completes its future with either the result or any
 * Throwable raised, so the future ends either way.
 */
package app.core

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker

class WorkStartContinuation(val workerWrapper: CoroutineWorker) {
    suspend fun run() {
        try {
            val result: ListenableWorker.Result = workerWrapper.doWork()
            workerWrapper.future.set(result)
        } catch (e: Throwable) {
            workerWrapper.future.setException(e)
        }
    }
}
