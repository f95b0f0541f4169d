/*
 * Adapts a journey's stbStop to the Stop interface, reading times, platforms, cancellation and
 * attributes from that HCIJourneyStop and resolving its indexes against the lookup lists in
 * HCICommon. The departure flag picks which side of the stop is reported: for the other side,
 * times are -1, platforms null, offsets 0 and change or cancel flags false. The init block throws
 * AssertionError when the journey has no stbStop, then resolves the location once and builds the
 * message list. The getters only read these fields afterwards.
 */
package app.core

import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.Platform
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIHimMessage
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneyHimMsg
import de.talnolor.hci.model.HCIJourneyStop
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIRemarkType

class HciJourneyStop(
    common: HCICommon, journey: HCIJourney,
    val departure: Boolean
) : Stop {
    /**
     * Holds the shared lookup lists (locL, remL, himL, prodL) that the indexes locX, himX, prodX
     * and rRefL point into.
     */
    val common: HCICommon

    val journey: HCIJourney

    /**
     * The journey's stbStop, assigned in init only after the null check, so it is non-null for the
     * object's lifetime.
     */
    val journeyStop: HCIJourneyStop

    private val location: Location

    /**
     * Filled in init in a fixed order: the location's messages, then the journey's HIM messages,
     * then the journey's own messages.
     */
    val messages: ArrayList<Message2>
    override fun getIndoorStart(): Location? {
        return null
    }

    override fun getIndoorTarget(): Location? {
        return null
    }

    override fun isArrivalHideTime(): Boolean {
        return false
    }

    override fun isDepartureHideTime(): Boolean {
        return false
    }

    /**
     * Uses the stop's arrival icon index whatever the departure flag is, and falls back to 0 when
     * there is no stbStop.
     */
    override fun getArrivalDelayColor(): Int {
        return if (journey.stbStop != null) {
            TalnolorUtils.getDelayColor(common, journey.stbStop.aIconRX)
        } else {
            0
        }
    }

    /**
     * The real-time platform aPltfR wins over the scheduled aPltfS; a departure-side stop has no
     * arrival platform.
     */
    override fun getArrivalPlatform(): Platform? {
        return if (departure) {
            null
        } else PlatformMapper.convert(journeyStop.aPltfR ?: journeyStop.aPltfS)
    }

    /**
     * -1 means no time and is returned for departure-side stops or when no scheduled arrival is
     * set; otherwise the time string is converted to minutes.
     */
    override fun getArrivalTime(): Int {
        return if (!departure && journeyStop.aTimeS != null) {
            TalnolorUtils.toMinutes(journeyStop.aTimeS)
        } else {
            -1
        }
    }

    override fun getArrivalTimeZoneOffset(): Int {
        return if (!departure && journeyStop.getATZOffset() != null) journeyStop.getATZOffset() else 0
    }

    /**
     * Keeps only type-A remarks referenced by the stop's location, resolving each rRefL entry into
     * common.remL, in rRefL order. A missing location makes the non-null cast throw.
     */
    override fun getAttributes(): JourneyPropertyList<Attribute> {
        val attributes: AttributeList<Attribute> = AttributeList()
        val hciLocation: HCILocation =
            TalnolorUtils.getOrNull(journeyStop.locX, common.locL) as HCILocation
        for (s in hciLocation.rRefL) {
            val remark: HCIRemark = common.remL[s] as HCIRemark
            if (remark.type == HCIRemarkType.A) {
                attributes.add(
                    JourneyAttribute(
                        remark.prio,
                        remark.code,
                        remark.txtN
                    )
                )
            }
        }
        return attributes
    }

    override fun getDepartureDelayColor(): Int {
        return if (journey.stbStop != null) {
            TalnolorUtils.getDelayColor(common, journey.stbStop.dIconRX)
        } else {
            0
        }
    }

    override fun getDeparturePlatform(): Platform? {
        return if (departure) PlatformMapper.convert(
            journeyStop.dPltfR ?: journeyStop.dPltfS
        ) else null
    }

    override fun getDepartureTime(): Int {
        return if (departure && journeyStop.dTimeS != null) {
            TalnolorUtils.toMinutes(journeyStop.dTimeS)
        } else {
            -1
        }
    }

    override fun getDepartureTimeZoneOffset(): Int {
        return if (departure && journeyStop.getDTZOffset() != null) journeyStop.getDTZOffset() else 0
    }

    override fun getLocation(): Location {
        return location
    }

    /**
     * i must lie in 0 until getMessageCount(), or the list access throws.
     */
    override fun getMessage(i: Int): Message2 {
        return messages[i] as Message2
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    /**
     * Same -1 rule as the scheduled arrival, but reads the real-time value aTimeR.
     */
    override fun getRtArrivalTime(): Int {
        return if (!departure && journeyStop.aTimeR != null) {
            TalnolorUtils.toMinutes(journeyStop.aTimeR)
        } else {
            -1
        }
    }

    override fun getRtDepartureTime(): Int {
        return if (departure && journeyStop.dTimeR != null) {
            TalnolorUtils.toMinutes(journeyStop.dTimeR)
        } else {
            -1
        }
    }

    /**
     * The approximate-delay flag belongs to the whole journey, so arrival and departure report the
     * same value.
     */
    override fun hasArrivalApproxDelay(): Boolean {
        return journey.approxDelay
    }

    override fun hasArrivalPlatformChange(): Boolean {
        return !departure && journeyStop.aPlatfCh
    }

    override fun hasDepartureApproxDelay(): Boolean {
        return journey.approxDelay
    }

    override fun hasDeparturePlatformChange(): Boolean {
        return departure && journeyStop.dPlatfCh
    }

    override fun isAdditionalStop(): Boolean {
        return journeyStop.getIsAdd()
    }

    /**
     * Evaluated as (aOutR set and false) or the arrival cancel flag, because && binds tighter than
     * ||.
     */
    override fun isArrivalCanceled(): Boolean {
        return if (departure) {
            false
        } else journeyStop.aOutR != null && !journeyStop.aOutR || journeyStop.getACncl()
    }

    override fun isDepartureCanceled(): Boolean {
        return if (!departure) {
            false
        } else journeyStop.dInR != null && !journeyStop.dInR || journeyStop.getDCncl()
    }

    /**
     * The stbStop check must come first, since the location and messages below are read through
     * journeyStop.
     */
    init {
        val stbStop: HCIJourneyStop? = journey.stbStop
        if (stbStop == null) {
            throw AssertionError("stbStop == null")
        }
        journeyStop = stbStop
        this.journey = journey
        this.common = common
        location = HciLocationMapper.convertLocation(
            common, TalnolorUtils.getOrNull(
                journeyStop.locX,
                common.locL
            ) as HCILocation
        )
        messages = ArrayList()
        HciUtils.addMessages(
            messages,
            (TalnolorUtils.getOrNull(journeyStop.locX, common.locL) as HCILocation).msgL,
            common,
            false,
            location.name
        )
        // Each HIM reference is resolved through himX into common.himL and tagged with the journey
        // product's name from common.prodL.
        for (him: HCIJourneyHimMsg in journey.himL) {
            val himMessage: HCIHimMessage = common.himL[him.himX] as HCIHimMessage
            messages.add(
                HciUtils.createHimMessage(
                    himMessage,
                    common,
                    (TalnolorUtils.getOrNull(journey.prodX, common.prodL) as HCIProduct).name
                )
            )
        }
        HciUtils.addMessages(
            messages,
            journey.msgL,
            common,
            false,
            (TalnolorUtils.getOrNull(journey.prodX, common.prodL) as HCIProduct).name
        )
    }
}
