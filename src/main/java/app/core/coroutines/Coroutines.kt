@file:JvmName("Coroutines")

package app.core.coroutines

import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

/** Cancels the job, with [cause] when given (kotlinx's cancel with its default argument, mask 1). */
fun cancel(job: Job, cause: CancellationException?, mask: Int, marker: Any?) = job.cancel(cause)
