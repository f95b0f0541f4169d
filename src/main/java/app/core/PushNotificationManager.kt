package app.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import de.talnolor.android.R
import de.talnolor.data.PushEvent
import de.talnolor.data.push.PushDao
import de.talnolor.main.TalnolorApp
import de.talnolor.notification.service.PushNotificationReceiver

/**
 * The push subscriptions on the device and the messages received for them: a message from the
 * push service becomes a stored [PushEvent] of its subscription and a notification.
 */
class PushNotificationManager(val dao: PushDao) {
    companion object {
        /** The message text in a push message's data; the subscription id is [PushIntentExtras.INTENT_EXTRA_SID]. */
        const val DATA_TEXT = "text"

        /** The notification channel that [AlertChannelCreator] creates. */
        const val CHANNEL_ID = "de.talnolor.android.basis.notification.standardchannel"

        @JvmStatic
        val instance: PushNotificationManager
            get() = PushNotificationManager(PushRepository.instance.dao)
    }

    fun getAbo(id: String?): AboReference? = id?.let { dao.getAbo(it) }

    /**
     * Stores the message of the data (its subscription id and text) with the subscription's
     * earlier messages and shows it as a notification. A message for a subscription that the
     * device does not hold is dropped. Runs off the main thread.
     */
    suspend fun onMessageReceived(context: Context, data: Map<String, String>) {
        val sid = data[PushIntentExtras.INTENT_EXTRA_SID] ?: return
        val text = data[DATA_TEXT] ?: return
        val abo = getAbo(sid) ?: return
        PushRepository.instance.save(dao.getEvents(sid) + PushEvent(sid, text, DataHolder()))
        val title = listOfNotNull(abo.startLocationName, abo.destinationLocationName).joinToString(" - ")
        val open = PendingIntent.getActivity(context, sid.hashCode(),
            Intent(context, TalnolorApp::class.java).putExtra(PushIntentExtras.INTENT_EXTRA_SID, sid),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.haf_push_info_icon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(open)
            .addAction(0, context.getString(R.string.haf_push_pause_today), PendingIntent.getBroadcast(context, sid.hashCode(),
                Intent(context, PushNotificationReceiver::class.java).putExtra(PushIntentExtras.INTENT_EXTRA_SID, sid),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        try {
            NotificationManagerCompat.from(context).notify(sid, 0, notification)
        } catch (e: SecurityException) {
            // Notifications are not permitted: the message stays in the push centre.
        }
    }
}
