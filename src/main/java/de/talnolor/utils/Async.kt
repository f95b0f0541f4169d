@file:JvmName("Async")

package de.talnolor.utils

import android.os.AsyncTask

/**
 * Runs [work] on a background thread and hands its result to [callback] on the UI thread. The
 * returned task can be cancelled.
 */
@JvmOverloads
fun <R> async(work: () -> R, callback: ((R) -> Unit)? = null): AsyncTask<Any?, Any?, R> =
    WorkTask(work, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

@Suppress("DEPRECATION")
private class WorkTask<R>(val work: () -> R, val callback: ((R) -> Unit)?) : AsyncTask<Any?, Any?, R>() {
    override fun doInBackground(vararg params: Any?): R = work()

    override fun onPostExecute(result: R) {
        callback?.invoke(result)
    }
}
