package app.core

import kotlinx.coroutines.Job

/** Keeps the background jobs of a map that are still running, so they can be counted or cancelled together. */
class TaskTracker {
    private val jobs = LinkedHashSet<Job>()

    /** Tracks the job until it completes. */
    @Synchronized
    fun track(job: Job) {
        jobs.add(job)
        job.invokeOnCompletion { synchronized(this) { jobs.remove(job) } }
    }

    @get:Synchronized
    val runningCount: Int
        get() = jobs.count { it.isActive }

    @Synchronized
    fun cancelAll() {
        jobs.toList().forEach { it.cancel() }
        jobs.clear()
    }
}
