/*
 * Adapts one section of an HCI connection, chosen by sectionIndex, into the app's journey and
 * section model. The constructor eagerly gathers messages, operation days, product name and number
 * ranges, attribute remarks, the polyline and the stop list. It reads them from the section's jny
 * and resolves indexes (himX, prodX, remX) into the shared common tables. Afterwards the getters
 * mostly read section or jny fields directly, returning -1 or null for missing values and
 * preferring realtime fields when they are present. The first and last stops come from the
 * section's departure and arrival, and inner stops come from the jny stop list.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.Journey
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Stop
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIHimMessage
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneyRemark
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIRemarkType
import kotlin.math.max

class SectionJourney(
    private val parent: ConnectionData,
    private val connection: HCIConnection,
    common: HCICommon,
    private val sectionIndex: Int
) : BaseJourney(common, connection.getSecL().get(sectionIndex).getJny()), StopConnection, SectionData {

    /**
     * This is the same list entry whose jny was handed to BaseJourney, so section and jny describe
     * the same leg.
     */
    private val section: HCIConSection = connection.getSecL().get(sectionIndex)

    /**
     * Filled only in init, in this order: HIM messages first, then section messages, then journey
     * messages; getMessage indexes into that order.
     */
    private val messages = ArrayList<Message2>()

    private val operationDays = AttributeList<OperationDays>()

    private val productNames = AttributeList<String>()
    private val productNumbers = AttributeList<String>()

    private val attributes = AttributeList<Attribute>()

    /**
     * Decoded from polyG in init and replaceable later through setPolyline; null means there is no
     * path.
     */
    private var polyline: PathPoints? = null

    /**
     * Built once at the end of init from getStop, so getStops returns this snapshot rather than
     * recomputing it.
     */
    private val stops = ArrayList<Stop>()

    init {
        //add himmessages
        for (messageIndex in jny.getHimL().indices) {
            messages.add(
                TalnolorUtils.createHimMessage(
                    common.getHimL()[jny.getHimL()[messageIndex].getHimX().toInt()] as HCIHimMessage,
                    common,
                    this.name
                )
            )
        }

        TalnolorUtils.addSectionMessages(messages, section.getMsgL(), common, false, this.name)

        //add messages
        val depIdx = if (section.getDep() != null && section.getDep().getIdx() != null) section.getDep().getIdx().toInt() else 0
        TalnolorUtils.addJourneyMessages(messages, jny.getMsgL(), common, false, this.name, -depIdx)

        //add traffic days
        if (jny.getSDaysL().size > 0) {
            for (sDaysIndex in jny.getSDaysL().indices) {
                operationDays.addValue(TalnolorUtils.createOperationDays(jny.getSDaysL()[sDaysIndex], parent.dateFormat, parent.timeZone))
            }
        }

        //add product names
        var lastProdX: Int
        // Starts with the journey's own product; a stop's DProdX switches the product from that
        // stop onward.
        lastProdX = jny.getProdX()
        val stopListLoc = jny.getStopL()
        var stopIndex = 0
        var lastStopIndex = 0

        // A range from lastStopIndex to stopIndex is added at each stop whose DProdX differs from
        // lastProdX, and always at the final stop, so the last range ends there.
        while (stopIndex < stopListLoc.size) {
            if (stopListLoc[stopIndex].getDProdX() != null && stopListLoc[stopIndex].getDProdX() != lastProdX || stopIndex == stopListLoc.size - 1) {
                // Example: five stops, prodX 1, and DProdX set to 3 only at stop 2. Stop 2 adds
                // StopRange(0, 2) for product 1, then stop 4 adds StopRange(2, 4) for product 3. A
                // single-stop list yields one StopRange(0, 0).
                val range = StopRange(lastStopIndex, stopIndex)

                productNames.addEntry(
                    PropertyEntry<String>(
                        (common.getProdL()[lastProdX] as HCIProduct).getName(),
                        range
                    )
                )
                productNumbers.addEntry(
                    PropertyEntry<String>(
                        (common.getProdL()[lastProdX] as HCIProduct).getNumber(),
                        range
                    )
                )

                // Ranges share their boundary stop, so the next range starts where this one ended.
                lastStopIndex = stopIndex

                // At the final stop the product is not switched, since no range follows it.
                if (stopIndex != stopListLoc.size - 1) {
                    lastProdX = stopListLoc[stopIndex].getDProdX()
                }
            }
            stopIndex++
        }

        // With no stops the loop never runs, so the journey's product is added as a single value
        // without a stop range.
        if (stopListLoc.size == 0) {
            productNames.addValue((common.getProdL()[lastProdX] as HCIProduct).getName())
            productNumbers.addValue((common.getProdL()[lastProdX] as HCIProduct).getNumber())
        }

        //add attributes
        for (remarkIndex in jny.getRemL().indices) {
            val journeyRemark = jny.getRemL()[remarkIndex] as HCIJourneyRemark
            val hciRemarksLoc = common.getRemL() as List<HCIRemark>
            val remark = TalnolorUtils.getRemark(journeyRemark.getRemX(), hciRemarksLoc) as HCIRemark
            // Only remarks of type A become attributes; other remark types are skipped.
            if (remark.getType() == HCIRemarkType.A) {
                // fIdx and tIdx are stop idx values, which are converted here to positions in the
                // stop list.
                val fromIndex = findStopIndex(journeyRemark.getFIdx())
                val toIndex = findStopIndex(journeyRemark.getTIdx())

                var forSubJourney: StopRange? = null

                // A range is kept only when both ends are found and it doesn't span the whole stop
                // list. For example, with six stops, positions 1..5 give StopRange(1, 5), while
                // 0..5 or an unknown end leave the range null.
                if (fromIndex != -1 && toIndex != -1 && (fromIndex > 0 || toIndex < jny.getStopL().size - 1)) {
                    forSubJourney = StopRange(fromIndex, toIndex)
                }

                attributes.addEntry(
                    PropertyEntry<Attribute>(
                        JourneyAttribute(
                            remark.getPrio(),
                            remark.getCode(),
                            remark.getTxtN()
                        ), forSubJourney
                    )
                )
            }
        }

        this.polyline = if (jny != null && jny.getPolyG() != null) PolylineDecoder.buildPolyGroup(
            common,
            jny.getPolyG()
        ) else null

        //stops
        for (position in 0 until this.stopCount) {
            // Uses the overridden stopCount and getStop, so the list always has at least the
            // departure and arrival stops.
            stops.add(this.getStop(position))
        }
    }

    override fun getProgress(): Int {
        // Realtime progress is used only when a realtime last-passed stop exists and procRT is not
        // negative; otherwise the planned proc is returned.
        return if (jny.getLPassStRT() != null && jny.getProcRT() >= 0) jny.getProcRT() else jny.getProc()
    }

    override fun setPolyline(polyline: PathPoints?) {
        this.polyline = polyline
    }

    /**
     * A linear search that returns the list position whose idx equals stopId, or -1 for null or no
     * match.
     */
    fun findStopIndex(stopId: Int?): Int {
        if (stopId == null) return -1

        for (stop in jny.getStopL().indices) {
            if (stopId == jny.getStopL()[stop].getIdx()) {
                return stop
            }
        }

        return -1
    }

    override fun getSubJourneyCount(): Int {
        return section.getParJnyL().size
    }

    override fun getNegAltitude(): Int {
        // -1 stands for missing gis data or a missing value; the other altitude getters follow the
        // same rule.
        return if (section.getGis() != null && section.getGis().getNegAlt() != null) section.getGis().getNegAlt().toInt() else -1
    }

    override fun getChangeDuration(): Int {
        return jny.getChgDurR()
    }

    override fun getPartJourney(idx: Int): Journey {
        // A new BaseJourney is built on every call from the parallel journey at idx.
        return BaseJourney(
            common,
            section.getParJnyL()[idx] as HCIJourney
        )
    }

    override fun isAllStopsAvailable(): Boolean = jny.getStopL().isNotEmpty()

    override fun getReference(): Any = parent

    override fun getStopCount(): Int {
        // The count is at least 2 even for 0 or 1 listed stops, since the first and last stops
        // come from the section itself; for example, 5 listed stops give 5 and 1 gives 2.
        return max(jny.getStopL().size - 2, 0) + 2
    }

    override fun getSectionId(): String {
        return section.getId()
    }

    override fun getPolyline(): PathPoints? {
        return this.polyline
    }

    override fun getMaxAltitude(): Int {
        return if (section.getGis() != null && section.getGis().getMaxAlt() != null) section.getGis().getMaxAlt().toInt() else -1
    }

    override fun getLastStop(): Stop {
        return JourneyStopData.ofArrivalSection(connection, common, sectionIndex)
    }

    override fun hasDirectionText(isFirst: Boolean): Boolean {
        return this.getDirectionText(isFirst) != null
    }

    override fun getFirstStop(): Stop {
        return JourneyStopData.ofDepartureSection(connection, common, sectionIndex)
    }

    override fun isWalkSection(): Boolean {
        return false
    }

    override fun getStop(position: Int): Stop {
        // Position 0 and stopCount - 1 come from the section's departure and arrival. Inner
        // positions index the jny stop list directly, so with fewer than three listed stops no
        // inner position exists.
        return when (position) {
            0 -> JourneyStopData.ofDepartureSection(connection, common, sectionIndex)
            stopCount - 1 -> JourneyStopData.ofArrivalSection(connection, common, sectionIndex)
            else -> {
                // approxDelay is false when the section has no jny.
                val approxDelay = section.getJny() != null && section.getJny().getApproxDelay()
                JourneyStopData.ofDepartureAndArrival(
                    common,
                    section.getJny().getStopL()[position],
                    approxDelay
                )
            }
        }
    }

    override fun getDate(): DataHolder {
        return TalnolorUtils.parseDate(connection.getDate())
    }

    override fun getStops(): List<Stop> {
        return stops
    }

    override fun getAttributes(): JourneyPropertyList<Attribute> {
        return attributes
    }

    override fun getDistance(): Int {
        // -1 marks an unknown distance.
        return if (jny.getDist() == null) -1 else jny.getDist().toInt()
    }

    override fun getDuration(): Int {
        return TalnolorUtils.parseDuration(jny.getDurS())
    }

    override fun getMessage(idx: Int): Message2 {
        return messages[idx]
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    override fun getOperationDays(): JourneyPropertyList<OperationDays> {
        return operationDays
    }

    override fun getPosition(): GeoPoint? {
        // GeoPoint gets the y coordinate first, then x, both converted to Int.
        return if (jny.getPos() == null) null else GeoPoint(
            jny.getPos().getY().toInt(),
            jny.getPos().getX().toInt()
        )
    }

    override fun getProblemState(): ProblemState {
        // Only an explicit false for dInR or aOutR means cancelled; null or true on both counts as
        // in time.
        return if (section.getDep().getDInR() != null && !section.getDep().getDInR() || section.getArr().getAOutR() != null && !section.getArr().getAOutR()) ProblemState.CANCEL else ProblemState.INTIME
    }

    override fun getChangeRating(): ChangeRating? {
        // A nonzero realtime rating wins over the planned one. For example, ChRatingRT 0 and
        // ChRatingSoll 4 give UNLIKELY, while codes 0, 3 or any unlisted value give NO_INFO.
        val chRating = if (jny.getChRatingRT() != 0) jny.getChRatingRT() else jny.getChRatingSoll()
        return when (chRating) {
            1 -> ChangeRating.GUARANTEED
            2 -> ChangeRating.REACHABLE
            4 -> ChangeRating.UNLIKELY
            5 -> ChangeRating.IMPOSSIBLE
            else -> ChangeRating.NO_INFO
        }
    }

    override fun getPosAltitude(): Int {
        return if (section.getGis() != null && section.getGis().getPosAlt() != null) section.getGis().getPosAlt().toInt() else -1
    }

    override fun getPassedStopIndex(): Int {
        // Uses the same realtime rule as getProgress, and returns -1 when the chosen stop or its
        // idx is not set.
        val passed = if (jny.getLPassStRT() != null && jny.getProcRT() >= 0) jny.getLPassStRT() else jny.getLPassSt()
        return if (passed == null || passed.getIdx() == null) -1 else passed.getIdx().toInt()
    }

    override fun loadDetails(request: LoadRequest, listener: LoadDataCallback) {
        // Passes the parent connection and section index, along with this object, to a new
        // DetailLoadTask.
        DetailLoadTask(request.context, parent, sectionIndex, this, listener).execute()
    }

    override fun getMinAltitude(): Int {
        return if (section.getGis() != null && section.getGis().getMinAlt() != null) section.getGis().getMinAlt().toInt() else -1
    }

    override fun getProductNumbers(): JourneyPropertyList<String> {
        return productNumbers
    }

    override fun getProductNames(): JourneyPropertyList<String> {
        return productNames
    }

    override fun getDirectionText(isLineBased: Boolean): String? {
        return TalnolorUtils.getDirectionText(section, isLineBased)
    }

    override fun getDestinations(): JourneyPropertyList<String>? {
        // Builds a new one-value list on each call, or returns null when the journey has no
        // dirTxt.
        return if (jny.dirTxt == null) null else AttributeList<String>().apply { addValue(jny.dirTxt) }
    }

    override fun hasPolyline(): Boolean {
        return this.polyline != null
    }

    override fun isTransit(): Boolean {
        return true
    }

    override fun getContext(): String? {
        // The context string is taken from gis only; it is null when the section has no gis data.
        return if (section.getGis() != null) section.getGis().getCtx() else null
    }
}
