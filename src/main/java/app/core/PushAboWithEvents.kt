/*
 * Pairs an interval push subscription with its received events and gives both out through the
 * AboWithEventsBase accessors abo() and events().
 */
package app.core

import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent

/**
 * An [IntervalPushAbo] with its received [PushEvent]s.
 */
data class PushAboWithEvents(val abo: IntervalPushAbo, val events: List<PushEvent>) : AboWithEventsBase() {
    override fun abo(): AboReference = abo
    override fun events(): List<PushEvent> = events
}
