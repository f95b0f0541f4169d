package app.core

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent

/**
 * Data class for the pairing of a [ConnectionPushAbo] and a list of [PushEvent]s.
 */
data class AboWithEvents(val abo: ConnectionPushAbo, val events: List<PushEvent>): AboWithEventsBase() {
    override fun abo(): AboReference = abo
    override fun events(): List<PushEvent> = events
    /**
     * Overrides the data class default and prints the name ConnectionAboWithEvents.
     */
    override fun toString(): String = "ConnectionAboWithEvents(abo=$abo, events=$events)"
}
