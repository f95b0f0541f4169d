package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney

/**
 * A journey of a journey search answer with the common data it refers into, the time frame of
 * the answer (begin and end) and its info text remarks, if any were collected.
 */
class JourneyInfo(
    val journey: HCIJourney,
    val common: HCICommon,
    val timeBegin: String?,
    val timeEnd: String?,
    val remarks: MessageGroup<InfoTextMessage>?,
)

/** Orders journeys by their date, then by the departure time at their first stop. */
class JourneyComparator : Comparator<JourneyInfo> {
    override fun compare(a: JourneyInfo, b: JourneyInfo): Int =
        compareValuesBy(a, b, { it.journey.date }, { departure(it.journey) })

    private fun departure(journey: HCIJourney): String? =
        (journey.stbStop ?: journey.stopL.firstOrNull())?.dTimeS
}
