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
import org.json.JSONArray
import org.json.JSONObject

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
     * earlier messages and shows it as a notification. A message of a news channel (the sid is the
     * channel's push id) goes to the news push history. A message for a subscription that the
     * device does not hold is dropped. Runs off the main thread.
     */
    suspend fun onMessageReceived(context: Context, data: Map<String, String>) {
        val sid = data[PushIntentExtras.INTENT_EXTRA_SID] ?: return
        val text = data[DATA_TEXT] ?: return
        val abo = getAbo(sid) ?: return onChannelMessage(context, sid, text)
        PushRepository.instance.save(dao.getEvents(sid) + PushEvent(sid, text, DataHolder()))
        notify(context, sid, listOfNotNull(abo.startLocationName, abo.destinationLocationName).joinToString(" - "), text, true)
    }

    /** Adds the message to its channel's list in the news push history ([RssHistoryProvider]) and notifies it. */
    private fun onChannelMessage(context: Context, pushId: String, text: String) {
        val channel = PushSettingsHolder.instance.rssDao.getChannels().firstOrNull { it.pushId == pushId } ?: return
        synchronized(PushNotificationManager) {
            val store = PreferenceStore.getStore("rss_history")
            val events = JSONObject(store.getString("events") ?: "{}")
            val list = events.optJSONArray(pushId) ?: JSONArray().also { events.put(pushId, it) }
            list.put(JSONObject().put("received", System.currentTimeMillis()).put("text", text))
            store.putString("events", events.toString())
        }
        notify(context, pushId, channel.name, text, false)
    }

    /** Shows the message; a subscription's notification can pause it for today. */
    private fun notify(context: Context, sid: String, title: String, text: String, pausable: Boolean) {
        val open = PendingIntent.getActivity(context, sid.hashCode(),
            Intent(context, TalnolorApp::class.java).putExtra(PushIntentExtras.INTENT_EXTRA_SID, sid),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.haf_push_info_icon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(open)
        if (pausable) {
            builder.addAction(0, context.getString(R.string.haf_push_pause_today), PendingIntent.getBroadcast(context, sid.hashCode(),
                Intent(context, PushNotificationReceiver::class.java).putExtra(PushIntentExtras.INTENT_EXTRA_SID, sid),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        val notification = builder.build()
        try {
            NotificationManagerCompat.from(context).notify(sid, 0, notification)
        } catch (e: SecurityException) {
            // Notifications are not permitted: the message stays in the push centre.
        }
    }
}
