package de.talnolor.utils

import app.core.AboReference
import app.core.ReminderBuilder
import de.talnolor.tracking.Webbug

/** The tracked events of the reminders. */
object TrackingUtils {
    /** A reminder set up ([action] 1 from the details, 2 changed, 4 added) of the [type]. */
    @JvmStatic
    fun trackReminderEvent(action: Int, type: ReminderBuilder.Type) {
        Webbug.trackEvent("reminder-$action", Webbug.TrackingParam("type", type.name))
    }

    /** The [trackPushEvent] action of a removed alert. */
    const val PUSH_EVENT_UNSUBSCRIBE = 3

    /** An alert set up ([action] 1 from the details, 2 changed, 4 added). */
    @JvmStatic
    fun trackPushEvent(action: Int, abo: AboReference?) {
        Webbug.trackEvent("push-$action")
    }
}
