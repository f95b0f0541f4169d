/*
 * Wraps a server journey and its common data as a found journey, and works each value out from the
 * raw journey anew on every call. Stops are the base class's stops, copied into a list made with
 * this journey's operation days. The origin is the first of those stops and the destination the
 * last, falling back to the journey's direction text. Attributes are the journey's remarks, looked
 * up in the common remark list and kept only when of type A.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Stop
import de.talnolor.data.StopSequence
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIRemarkType

/**
 * The details of a journey as the server gave them: the journey, its common data and its messages;
 * as a found journey, from its first to its last stop.
 */
class JourneyDetails(
    journey: HCIJourney,
    common: HCICommon,
    val messages: List<Any?>,
    val reference: Any?,
    val position: Any?,
) : BaseJourney(common, journey), MatchingJourney {

    /**
     * Journey date and date both return referenceDate, so they always name the same day.
     */
    override fun getJourneyDate(): DataHolder = referenceDate

    override fun getDate(): DataHolder = referenceDate

    /**
     * Each entry of sDaysL becomes one operation days value; an empty sDaysL gives an empty list.
     */
    override fun getOperationDays(): JourneyPropertyList<OperationDays> = AttributeList<OperationDays>().apply {
        journey.sDaysL.forEach { addValue(TalnolorUtils.createOperationDays(it, null, null)) }
    }

    /**
     * Counts as loaded only when the raw stop list has at least one entry.
     */
    override fun hasStopSequenceLoaded(): Boolean = journey.stopL.isNotEmpty()

    /**
     * A new list is built on each call, and reading operationDays builds the operation days again.
     */
    override fun getAllStops(): StopSequence = StopList(operationDays).apply { super.getAllStops().forEach { add(it) } }

    /** The journey's first stop. */
    override fun getStop(): Stop? = allStops.firstOrNull()

    /**
     * Null when there are no stops or the first stop has no location.
     */
    override fun getOrigin(): String? = getStop()?.location?.name

    /**
     * With no stops or no name at the last stop, dirTxt is returned, which may itself be null.
     */
    override fun getDestination(): String? = allStops.lastOrNull()?.location?.name ?: journey.dirTxt

    /**
     * The server's y goes in as the first argument and x as the second; null without a position.
     */
    override fun getPosition(): GeoPoint? = journey.pos?.let { GeoPoint(it.y, it.x) }

    /**
     * -1 when the server sent no distance.
     */
    override fun getDistance(): Int = journey.dist ?: -1

    /**
     * Only an isCncl of true cancels; false or null reads as in time.
     */
    override fun getProblemState(): TalnolorDataTypes.ProblemState =
        if (journey.isCncl == true) TalnolorDataTypes.ProblemState.CANCEL else TalnolorDataTypes.ProblemState.INTIME

    /** The journey's remarks of type A. */
    override fun getAttributes(): JourneyPropertyList<Attribute> = AttributeList<Attribute>().apply {
        journey.remL.map { TalnolorUtils.findRemark(it.remX, common.remL) }.filter { it.type == HCIRemarkType.A }
            .forEach { add(JourneyAttribute(it.prio, it.code, it.txtN)) }
    }
}
