/*
 * Pairs a journey subscription with its received events and exposes both through the
 * AboWithEventsBase accessors.
 */
package app.core

import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent

/**
 * A [JourneyPushAbo] with its received [PushEvent]s.
 */
data class JourneyAboWithEvents(val abo: JourneyPushAbo, val events: List<PushEvent>) : AboWithEventsBase() {
    override fun abo(): AboReference = abo
    override fun events(): List<PushEvent> = events
}
