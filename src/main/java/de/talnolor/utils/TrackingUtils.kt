package de.talnolor.utils

import app.core.AboReference
import app.core.ReminderBuilder
import de.talnolor.tracking.Webbug

/** Tracking of the alerts and reminders that the user sets. */
object TrackingUtils {
    /** action 1: a reminder of the type was set. */
    @JvmStatic
    fun trackReminderEvent(action: Int, type: ReminderBuilder.Type) {
        Webbug.trackEvent(if (action == 1) "reminder-set" else "reminder-removed")
    }

    /** action 1: an alert was set. */
    @JvmStatic
    fun trackPushEvent(action: Int, abo: AboReference?) {
        Webbug.trackEvent(if (action == 1) "push-set" else "push-removed")
    }
}
