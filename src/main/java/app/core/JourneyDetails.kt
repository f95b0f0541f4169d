package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney

/** The details of a journey as the server gave them: the journey, its common data and its messages. */
class JourneyDetails(
    val journey: HCIJourney,
    val common: HCICommon,
    val messages: List<Any?>,
    val reference: Any?,
    val position: Any?,
)
