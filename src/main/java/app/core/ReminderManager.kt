package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.talnolor.data.history.ConnectionHistoryItem
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.ConnectionHistoryStore
import de.talnolor.main.TalnolorApp

/**
 * Keeps the connection reminders (stored like a connection history, store "reminders") and sets
 * each one's alarm: at its time it opens the app. Alarms are lost on reboot; BootReceiver sets them again.
 */
class ReminderManager private constructor(private val context: Context) {
    /** The stored reminders. */
    inner class Storage {
        val repository = ConnectionHistoryRepository(ConnectionHistoryStore("reminders"))

        fun getAll(): List<ReminderBuilder> = repository.items.map {
            ReminderBuilder(it.data, (it as? ConnectionHistoryItem)?.request, ReminderBuilder.Type.CONNECTION_REMINDER)
        }
    }

    val storage = Storage()

    /** Sets the reminder's alarm, in place of one set before for the same connection. */
    fun schedule(reminder: ReminderBuilder) {
        val intent = Intent(context, TalnolorApp::class.java).setAction(ACTION_REMINDER)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val operation = PendingIntent.getActivity(context, (reminder.connection.getReconstructionKey() ?: "").hashCode(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        context.getSystemService(AlarmManager::class.java)!!.set(AlarmManager.RTC_WAKEUP, reminder.time, operation)
    }

    /** Keeps the reminder and sets its alarm ([push]: the user also gets its push messages). */
    fun schedule(reminder: ReminderBuilder, repeat: Boolean, push: Boolean) {
        storage.repository.put(ConnectionHistoryRepository.ConnectionData(reminder.requestParams, reminder.connection, null))
        schedule(reminder)
    }

    /** Keeps the reminder and sets its alarm. */
    fun add(reminder: ReminderBuilder) = schedule(reminder, false, false)

    /** The stored reminder of the connection, or null. */
    fun findFor(connection: Connection?): ReminderBuilder? =
        connection?.let { c -> storage.getAll().firstOrNull { it.connection.getReconstructionKey() == c.getReconstructionKey() } }

    companion object {
        const val ACTION_REMINDER = "de.talnolor.android.action.REMINDER"

        @Volatile
        private var instance: ReminderManager? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): ReminderManager = instance?.takeIf { it.context === context.applicationContext }
            ?: ReminderManager(context.applicationContext).also { instance = it }

        @JvmStatic
        fun getInstance(context: Context): ReminderManager = get(context)
    }
}
