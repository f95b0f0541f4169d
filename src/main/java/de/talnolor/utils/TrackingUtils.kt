package de.talnolor.utils

import app.core.ReminderBuilder
import de.talnolor.tracking.Webbug

/** The tracked events of the reminders. */
object TrackingUtils {
    /** A reminder set up ([action] 1 from the details, 2 changed, 4 added) of the [type]. */
    @JvmStatic
    fun trackReminderEvent(action: Int, type: ReminderBuilder.Type) {
        Webbug.trackEvent("reminder-$action", Webbug.TrackingParam("type", type.name))
    }
}
