/*
 * Wraps the first service result of an HCI response as a station board. The constructor casts that
 * result to a station board, copies its global messages into messages and builds one
 * StationBoardJourney per journey entry. The board and message interface methods then read from
 * those two lists. Direction comes from the board type when a board is present, otherwise from the
 * request.
 */
package app.core

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_StationBoard
import de.talnolor.hci.model.HCIStationBoardType
import de.talnolor.utils.HafaslibUtils

class StationBoardData(override val request: StationTableRequest, val result: HCIResult) : JourneyBoard, ConnectionInfo {
    val messages = ArrayList<JourneyMessage>()
    val journeys = ArrayList<StationBoardJourney>()
    /**
     * Null when the first service result has no result; then messages and journeys stay empty and
     * size() returns 0.
     */
    val stationBoard: HCIServiceResult_StationBoard?

    override val isDeparture: Boolean
        get() = if (stationBoard != null) stationBoard.type == HCIStationBoardType.DEP else request.departure

    /**
     * Always built from the first service result's error, whether or not a board was parsed.
     */
    override val errorInfo: HciErrorInfo
        get() = HciUtils.toErrorInfo(result, result.svcResL[0].err)

    override val items: List<JourneyPoint>
        get() {
            // A new list is built on each read, holding the stop of every entry that
            // HafaslibUtils.entries yields for this board.
            val panelItems = ArrayList<JourneyPoint>()
            for (item in HafaslibUtils.entries(this))
                panelItems.add(item.stop)
            return panelItems
        }

    override fun size(): Int {
        // After init, journeys has exactly this many elements, so get(position) is valid for 0
        // until size().
        return if (stationBoard != null) stationBoard.jnyL.size else 0
    }

    override fun get(position: Int): JourneyProvider {
        return journeys[position]
    }

    override fun supportsPaging(): Boolean {
        return false
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    override fun getMessage(position: Int): JourneyMessage {
        return messages[position]
    }

    init {
        // A non-null result of another type makes this cast throw. The board must be assigned
        // before the loop below, because isDeparture reads it for each journey created.
        stationBoard = result.svcResL[0].res as HCIServiceResult_StationBoard?
        if (stationBoard != null) {
            HciUtils.addMessages(messages, stationBoard.globMsgL, stationBoard.common, true, null)
            for (i in stationBoard.jnyL.indices)
                journeys.add(StationBoardJourney(result, i, isDeparture))
        }
    }
}
