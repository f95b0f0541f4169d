/*
 * On device boot, re-arms stored reminders and restarts navigation for the active connection,
 * since scheduled alarms and running services do not survive a reboot. The reminder pass runs only
 * when the remote config store is enabled. The navigation pass runs separately, only in navigation
 * mode 2.
 */
package de.talnolor.notification.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import de.talnolor.data.history.History
import de.talnolor.navigation.NavigationService
import de.talnolor.notification.registration.PushRegistrationHandler
import app.core.AppSettings
import app.core.ArrayHolder
import app.core.Connection
import app.core.ConnectionStateUtils
import app.core.PushRegistry
import app.core.PushSettingsHolder
import app.core.PushSettingsSync
import app.core.ReminderManager
import java.util.ArrayList

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Every other broadcast action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            if (AppSettings.remoteConfigStore.isEnabled) {
                val reminderManager = ReminderManager.get(context)
                ArrayHolder(ArrayList<Any>())
                // Push settings are refreshed and applied before registration is checked, so the
                // check sees current settings.
                PushSettingsHolder.instance.store.refresh()
                PushSettingsSync.apply(PushSettingsHolder.instance.store.getSettings())
                // Reminders are skipped only when a registry entry exists and reports not
                // registered; a null lookup result compares unequal to false, so all reminders are
                // rescheduled then.
                if (PushRegistry.find(
                        PushRegistrationHandler.getInstance().getUserId(context)
                    )
                        ?.isRegistered() != false
                ) {
                    // Takes a snapshot of the stored reminders under the manager's lock, then
                    // schedules them outside it.
                    val reminders = synchronized(reminderManager) {
                        reminderManager.storage.getAll()
                    }
                    for (reminder in reminders) {
                        reminderManager.schedule(reminder)
                    }
                }
            }
            if (AppSettings.remoteConfigStore.getNavigationMode() == 2) {
                val reminderManager = ReminderManager.get(context)
                // reschedule the reminder of the active connection
                reminderManager.findFor(History.getActiveConnectionRepository().item?.data as Connection?)
                    ?.let { reminderManager.schedule(it) }
                // restart navigation for the active connection
                val applicationContext = context.applicationContext
                // Reads the active connection again; navigation restarts only if one exists and it
                // is not over yet.
                val connection = History.getActiveConnectionRepository().item?.data as Connection?
                if (connection != null && !ConnectionStateUtils.isOver(connection)) {
                    // A started service must promote itself to the foreground shortly afterwards,
                    // as startForegroundService requires.
                    ContextCompat.startForegroundService(
                        applicationContext,
                        Intent(applicationContext, NavigationService::class.java)
                    )
                }
            }
        }
    }
}
