package app.core

import de.talnolor.data.PushEvent

/**
 * A push subscription together with the messages received for it, whatever the subscription's kind.
 */
abstract class AboWithEventsBase {
    abstract fun abo(): AboReference
    abstract fun events(): List<PushEvent>

    fun getAbo(): AboReference = abo()

    /** Number of messages the user has not seen yet. */
    fun getUnreadCount(): Int = events().count { it.isNew }
}
