package app.core

import de.talnolor.common.R
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.alert

import java.util.ArrayDeque

/**
 * Job that shows every queued alert one after another when it runs.
 */
open class AlertDialogQueue(priority: Priority) : PriorityJob(priority) {
    /**
     * Alerts that are shown when the job runs.
     */
    val pendingAlerts: ArrayDeque<AlertEntry> = ArrayDeque()


    /**
     * callback triggered when all pendingAlerts were processed
     * @param alert passed from [run]
     */
    open suspend fun onAlertsFinished(alert: Alert) {
    }

    /**
     * Shows each pending alert in its own dialog, then calls [onAlertsFinished].
     * @param alert [Alert] object used to show dialog
     */
    override suspend fun run(alert: Alert) {
        // Shows the alerts in queue order, each with only an OK button. Iterating does not remove
        // entries, so they remain queued after the run.
        for (entry in this.pendingAlerts) {
            alert(
                alert,
                Text.FromString(entry.title),
                Text.FromString(entry.content),
                null,
                Text.FromResource(R.string.haf_ok)
            )

        }
        // Also called when the queue is empty.
        onAlertsFinished(alert)
    }

    /**
     * An alert waiting to be shown.
     */
    class AlertEntry (
        content: String,
        val title: String) {
        val content: CharSequence = content
    }
}
