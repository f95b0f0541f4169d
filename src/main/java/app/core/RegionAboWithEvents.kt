/*
 * Pairs a region push subscription with its received events and returns both through the
 * AboWithEventsBase accessors.
 */
package app.core

import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo

/**
 * A [RegionPushAbo] with its received [PushEvent]s.
 */
data class RegionAboWithEvents(val abo: RegionPushAbo, val events: List<PushEvent>) : AboWithEventsBase() {
    override fun abo(): AboReference = abo
    override fun events(): List<PushEvent> = events
}
