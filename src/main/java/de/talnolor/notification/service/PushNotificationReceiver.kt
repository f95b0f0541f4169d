/*
 * Handles the pause action of a push notification by queueing a one-time WorkManager job that
 * carries the subscription id. The worker then pauses that subscription, after the broadcast has
 * already returned.
 */
package de.talnolor.notification.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import androidx.work.WorkerParameters

import app.core.PushIntentExtras
import app.core.PushSubscriptionPauser

/** The pause action of a push notification: pauses its subscription for today in the background. */
class PushNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Without a subscription id, nothing is queued.
        val sid = intent.getStringExtra(PushIntentExtras.INTENT_EXTRA_SID) ?: return
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<PauseSubscriptionWorker>()
            .setInputData(workDataOf(PushIntentExtras.INTENT_EXTRA_SID to sid)).build())
    }

    class PauseSubscriptionWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
        override suspend fun doWork(): Result {
            // Missing input ends the job as failed.
            val sid = inputData.getString(PushIntentExtras.INTENT_EXTRA_SID) ?: return Result.failure()
            val pauser = PushSubscriptionPauser(context)
            // Only a Success result counts as done; any other result fails the work, which
            // WorkManager does not retry.
            return when (pauser.pause(sid, true, true)) {
                is PushSubscriptionPauser.Result.Success -> Result.success()
                else -> Result.failure()
            }
        }
    }
}
