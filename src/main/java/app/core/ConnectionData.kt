/*
 * Wraps one HCIConnection and its shared HCICommon as a Connection and ConnectionInfo. Most
 * queries read connection fields on each call and map raw codes to TalnolorDataTypes enums. The
 * constructor does the eager work: it gathers global and per-connection messages, builds one leg
 * object per section, appends the departure and arrival stops to the route list, and derives a
 * tariff from any tariff results. setTariff can later replace that tariff. The anyday checksum is
 * computed once and cached. Equality and hashing both rest on the connection checksum when one
 * exists.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TalnolorDataTypes.Alternatives
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.TalnolorDataTypes.ReservationState
import de.talnolor.data.TalnolorDataTypes.SubscriptionState
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSectionType
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIReservationState
import java.util.ArrayList
import java.util.Vector

class ConnectionData @JvmOverloads constructor(
    val dateFormat: String,
    val timeZone: String,
    val connection: HCIConnection,
    val common: HCICommon,
    private val nonishListMessages: List<HCIMessage?>?,
) : Connection, ConnectionInfo {
    /**
     * Filled only during init, with global messages first and then the connection's own;
     * getMessage and getMessageCount index into this order.
     */
    val messageList: Vector<JourneyMessage> = Vector<JourneyMessage>()
    /**
     * Holds one leg per entry of the section list, in the same order, so a leg's position matches
     * its section index.
     */
    private val sections = Vector<JourneyLeg>()

    /**
     * Cache for getAnydayChecksumValue; null means it has not been computed yet.
     */
    private var anydayChecksum: String? = null
    /**
     * This is what getSections returns: every leg, then the departure stop, then the arrival stop.
     */
    private val routeParts: MutableList<JourneyPoint> = ArrayList()
    private var tariffValue: ProductContext? = null
    /**
     * Becomes true only through setTariff, so the tariff built in init leaves it false.
     */
    private var tariffSet = false

    init {
        // global messages
        TalnolorUtils.addMessages(
            messageList,
            nonishListMessages,
            common,
            true,
            null,
            0
        )

        // connection messages
        val msgL = connection.getMsgL()
        // These connection messages are appended after the global ones and are passed false and no
        // last argument, where the global call passes true and 0.
        TalnolorUtils.addMessageList(messageList, msgL, common, false, null)
        // sectionCount reads connection.getSecL().size, so this loop covers every section.
        for (i in 0 until sectionCount) {
            val hciConSection = connection.getSecL().get(i)
            // A section that carries a journey becomes a SectionJourney and any other becomes a
            // ConnectionSection; both receive this instance and their index.
            if (hciConSection.getJny() != null) {
                sections.add(SectionJourney(this, connection, common, i))
            } else {
                sections.add(ConnectionSection(this, connection, common, i))
            }
        }
        // Legs are added before the two stops, so a leg's index in routeParts equals its section
        // index and the stops always sit at the end.
        routeParts.addAll(sections)

        routeParts.add(getDepartureStop())
        routeParts.add(getArrivalStop())

        // tariff
        if (connection.getTrfRes() != null) {
            // The tariff is built with the reconstruction key, so the recon context is read here.
            // Without tariff results, tariffValue stays null until setTariff is called.
            tariffValue = ParcelWriter.createTariff(
                connection.getTrfRes(),
                connection.getOvwTrfRefL(),
                getReconstructionKey(),
                common
            )
        }
    }

    /**
     * Having alternatives is checked before being one, so a connection flagged both ways reports
     * HAS_ALTERNATIVE.
     */
    override fun getAlternatives(): Alternatives {
        if (connection.getHasAlt()) {
            return Alternatives.HAS_ALTERNATIVE
        } else if (connection.getIsAlt()) {
            return Alternatives.IS_ALTERNATIVE
        }
        return Alternatives.NO_ALTERNATIVE
    }

    /**
     * A missing change count reads as 0.
     */
    override fun getChangeCount(): Int = if (connection.getChg() != null) connection.getChg()!! else 0


    /**
     * Replaces the tariff from init, even with null, and marks the tariff as set.
     */
    override fun setTariff(tariff: ProductContext?) {
        this.tariffValue = tariff
        this.tariffSet = true
    }

    override fun isTariffSet(): Boolean {
        return tariffSet
    }

    /**
     * Maps the subscription code by name: F gives YES, P gives PARTIAL, and any other code or none
     * gives NO.
     */
    override fun getSubscriptionState(): SubscriptionState {
        if (connection.getConSubscr() == null) {
            return SubscriptionState.NO
        }

        return when (connection.getConSubscr().name) {
            "F" -> SubscriptionState.YES
            "P" -> SubscriptionState.PARTIAL
            else -> SubscriptionState.NO
        }
    }

    override fun getDate(): DataHolder = TalnolorUtils.parseDate(connection.getDate())

    override fun isFiltered(): Boolean {
        return false
    }

    override fun getDuration(): Int = TalnolorUtils.parseDuration(connection.getDur())

    /**
     * An empty cid is reported as null, the same as a missing one.
     */
    override fun getId(): String? {
            if (connection.getCid() == null || connection.getCid().equals("")) return null
            return connection.getCid()
        }

    /**
     * Applies the same mapping as getSubscriptionState to the interval subscription.
     */
    override fun getIntervalSubscriptionState(): SubscriptionState? {
            if (connection.getIntvlSubscr() == null) {
                return SubscriptionState.NO
            }
            return when (connection.getIntvlSubscr().name) {
                "F" -> SubscriptionState.YES
                "P" -> SubscriptionState.PARTIAL
                else -> SubscriptionState.NO
            }
        }

    override fun getMessage(i: Int): JourneyMessage {
        return messageList.get(i)
    }

    override fun getMessageCount(): Int = messageList.size

    /**
     * Operation days are parsed with the date format and time zone passed to the constructor.
     */
    override fun getOperationDays(): OperationDays? = TalnolorUtils.parseOperationDays(connection.getSDays(), dateFormat, timeZone)

    override fun getPriority(): Int = 0

    /**
     * Cancellation takes priority. The first pass checks journey-type sections for a cancelled
     * journey, departure or arrival. Only if none is found does the second pass look for a journey
     * marked not reachable. For example, a connection whose second section is unreachable and
     * whose third is cancelled reports CANCEL.
     */
    override fun getProblemState(): ProblemState {
            for (i in 0 until sectionCount) {
                val section = connection.getSecL().get(i)
                if (section.getType() == HCIConSectionType.JNY) {
                    if ((section.getJny() != null && section.getJny().getIsCncl()) ||
                        (section.getDep() != null && section.getDep().getDCncl()) ||
                        (section.getArr() != null && section.getArr().getACncl())
                    ) {
                        return ProblemState.CANCEL
                    }
                }
            }

            for (i in 0 until sectionCount) {
                val section = connection.getSecL().get(i)
                if (section.getType() == HCIConSectionType.JNY) {
                    if ((section.getJny() != null) &&
                        !section.getJny().getIsRchbl()
                    ) {
                        return ProblemState.TOOLATE
                    }
                }
            }

            return ProblemState.INTIME
        }

    /**
     * Returns null when the connection carries no reconstruction data.
     */
    override fun getReconstructionKey(): String? {
        return if (connection.getRecon() != null) connection.getRecon().getCtx() else null
    }

    override fun getSectionCount(): Int = connection.getSecL().size

    override fun getTariff(): ProductContext? {
            return tariffValue
        }

    /**
     * Built from common alone, with no connection field passed in.
     */
    override fun getPriceInfo(): PriceInfo {
            return TalnolorUtils.createPriceInfo(common, null)
        }

    /**
     * Rating codes 1, 2, 4 and 5 map to named ratings, while 3 or any other value gives NO_INFO.
     */
    override fun getChangeRating(): ChangeRating? {
        return when (connection.getSotRating()) {
            1 -> ChangeRating.GUARANTEED
            2 -> ChangeRating.REACHABLE
            4 -> ChangeRating.UNLIKELY
            5 -> ChangeRating.IMPOSSIBLE
            else -> ChangeRating.NO_INFO
        }
    }

    /**
     * A missing error, or any name other than WARN and EXP, reads as OK.
     */
    override fun getErrorType(): ConnectionErrorType? {
            if (connection.getErr() == null) return ConnectionErrorType.OK
            return when (connection.getErr().name) {
                "WARN" -> ConnectionErrorType.WARN
                "EXP" -> ConnectionErrorType.EXPIRED
                else -> ConnectionErrorType.OK
            }
        }

    /**
     * -1 means the connection has no bad section.
     */
    override fun getBadSectionIndex(): Int {
        return if (connection.getBadSecRefX() == null) -1 else connection.getBadSecRefX()!!
    }

    /**
     * Compares each leg's getDirection with cid and returns the position of the first match, which
     * equals its section index. A null cid or no match gives -1. findSection does the same lookup
     * but returns the leg itself.
     */
    fun indexOfSection(cid: String?): Int {
        if (cid == null) return -1
        for (i in sections.indices) {
            if (sections.get(i).getDirection() == cid) {
                return i
            }
        }
        return -1
    }

    /**
     * Reads the vector directly, so an index outside 0 until sectionCount throws.
     */
    override fun getSection(index: Int): JourneyLeg? {
        return sections.get(index)
    }

    /**
     * Returns the live list of legs followed by the departure and arrival stops, not the legs
     * alone.
     */
    override fun getSections(): List<JourneyPoint?>? {
        return routeParts
    }

    override fun isShowArsLink(): Boolean {
        return connection.getShowARSLink()
    }

    /**
     * A rating without a CO2 value gets -1.0, and a connection with no eco data gets a default
     * EcoInfo.
     */
    override fun getEcoInfo(): EcoInfo {
        val hciEco = connection.getEco()
        if (hciEco != null) {
            val co2 = hciEco.getCo2()
            return EcoInfo(hciEco.getRating(), if (co2 == null) -1.0 else co2)
        }
        return EcoInfo()
    }

    override fun getUsableTime(): Int {
        return connection.getUseableTime()
    }

    /**
     * A checksum sent with the connection wins. Otherwise one is computed again on every call,
     * while the anyday value below is cached.
     */
    override fun getChecksum(): String? {
        if (connection.getCksum() != null) {
            return connection.getCksum()
        } else {
            return PreferenceStore.computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL)
        }
    }

    /**
     * Computed on the first call and stored, so later calls return the same string.
     */
    override fun getAnydayChecksumValue(): String? {
            if (anydayChecksum != null) {
                return anydayChecksum
            } else {
                val concatenateList = PreferenceStore.computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY)
                anydayChecksum = concatenateList
                return concatenateList
            }
        }

    override fun getDepartureStop(): Stop {
        return JourneyStopData.ofDepartureSection(connection, common, 0)
    }

    override fun getArrivalStop(): Stop {
        // The arrival stop comes from the last section, at index sectionCount - 1.
        return JourneyStopData.ofArrivalSection(connection, common, (sectionCount - 1))
    }

    /** The moment the connection leaves. */
    fun departure(): DataHolder = DataHolder(getDate().toMillis() + getDepartureStop().departureTime * 60000L)

    /** The stop where the connection arrives. */
    fun arrival(): Stop = getArrivalStop()

    /**
     * Reservation codes F, S and B map to first class, second class and all classes; anything else
     * is UNKNOWN.
     */
    override fun getReservationState(): ReservationState {
        when (connection.getResState()) {
            HCIReservationState.F -> return ReservationState.CLASS_1
            HCIReservationState.S -> return ReservationState.CLASS_2
            HCIReservationState.B -> return ReservationState.CLASS_ALL
            else -> return ReservationState.UNKNOWN
        }
    }

    override fun findSection(id: String?): JourneyLeg? {
        if (id == null) return null
        for (section in sections) {
            if (section!!.getDirection() == id) {
                return section
            }
        }
        return null
    }

    /**
     * When this side has a checksum, any Connection with the same checksum is equal, even one of
     * another type. Without a checksum, equality falls back to identity through super.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Connection) {
            return false
        }

        val c: Connection? = other

        if (getChecksum() != null) {
            return getChecksum() == c!!.getChecksum()
        }
        return super.equals(other)
    }

    /**
     * Kept in step with equals: equal checksums give equal hashes, and without a checksum the
     * identity hash is used.
     */
    override fun hashCode(): Int {
        val checksum = getChecksum()
        return checksum?.hashCode() ?: super.hashCode()
    }

    /**
     * Needs at least one section, because the checks index positions 0 and sectionCount - 1. A
     * single ConSectionWalk decides the result alone. Otherwise only the first and last sections
     * matter, and a car-like end outranks a bike end. For example, a PARKRIDE first section and a
     * BIKE last section set both startCar and withBike, which gives WITHCAR.
     */
    override fun getConnectionGisType(): ConnectionGisType {
        var startCar = false
        var endCar = false
        var withBike = false

        // PARKRIDE is not listed in this single-section case, so a lone PARKRIDE section yields
        // UNKNOWN.
        if (sectionCount == 1 && getSection(0) is ConSectionWalk) {
            val type = (getSection(0) as ConSectionWalk).getType()
            if (type == IVGisType.WALK) return ConnectionGisType.WALKONLY
            if (type == IVGisType.BIKE) return ConnectionGisType.BIKEONLY
            if (type == IVGisType.CAR || type == IVGisType.KISSRIDE || type == IVGisType.TAXI) {
                return ConnectionGisType.CARONLY
            }
            return ConnectionGisType.UNKNOWN
        }

        // Reached when neither end is a ConSectionWalk, so nothing can mark car or bike use.
        if ((getSection(0) !is ConSectionWalk) && (getSection(sectionCount - 1) !is ConSectionWalk)) {
            return ConnectionGisType.WITHWALK
        }

        if (getSection(0) is ConSectionWalk) {
            val type = (getSection(0) as ConSectionWalk).getType()
            if (type == IVGisType.BIKE) {
                withBike = true
            } else if (type == IVGisType.CAR || type == IVGisType.KISSRIDE || type == IVGisType.PARKRIDE || type == IVGisType.TAXI) {
                startCar = true
            }
        }

        if (getSection(sectionCount - 1) is ConSectionWalk) {
            val type = (getSection(sectionCount - 1) as ConSectionWalk).getType()
            if (type == IVGisType.BIKE) {
                withBike = true
            } else if (type == IVGisType.CAR || type == IVGisType.KISSRIDE || type == IVGisType.PARKRIDE || type == IVGisType.TAXI) {
                endCar = true
            }
        }

        if (startCar || endCar) {
            return ConnectionGisType.WITHCAR
        } else if (withBike) {
            return ConnectionGisType.WITHBIKE
        } else {
            return ConnectionGisType.WITHWALK
        }
    }
}
