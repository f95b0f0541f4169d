package de.talnolor.widget.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * A periodic work request that keeps WorkManager's components enabled for the app's widgets;
 * its run has nothing to do.
 */
class WidgetWorkaround(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result = Result.success()
}
