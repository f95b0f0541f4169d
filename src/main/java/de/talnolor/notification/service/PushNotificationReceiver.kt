package de.talnolor.notification.service

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import app.core.PushIntentExtras
import app.core.PushSubscriptionPauser

class PushNotificationReceiver {
    class PauseSubscriptionWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
        override suspend fun doWork(): Result {
            // A missing subscription id fails the work instead of retrying it.
            val sid = inputData.getString(PushIntentExtras.INTENT_EXTRA_SID) ?: return Result.failure()
            val pauser = PushSubscriptionPauser(context)
            // Every result other than Success maps to failure, so WorkManager never retries.
            return when (pauser.pause(sid, true, true)) {
                is PushSubscriptionPauser.Result.Success -> Result.success()
                else -> Result.failure()
            }
        }
    }
}
