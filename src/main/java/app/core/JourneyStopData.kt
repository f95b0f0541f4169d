/*
 * Builds a Stop from one HCI journey stop and the shared HCICommon tables it indexes into. The
 * constructor maps the location and copies that location's messages. The companion factories then
 * fill the arrival fields, the departure fields, or both, from the stop's S and R values. They
 * also add type A remarks as attributes and append the stop's own messages. The Section variants
 * pick one connection section, take its journey's approximate-delay flag (false when there is no
 * journey) and delegate. Each getter returns its field as is, so anything written after
 * construction shows through the Stop interface.
 */
package app.core

import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.Platform
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIJourneyStop
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIRemarkType

class JourneyStopData(common: HCICommon, location: HCILocation): Stop {
    /**
     * Set only by ofArrival, and only when the stop carries an arrival location index; null for
     * every other factory.
     */
    @JvmField var indoorTarget: Location? = null
    /**
     * Written from getIsAdd by each factory; ofDepartureAndArrival writes it twice with the same
     * value.
     */
    @JvmField var additionalStop: Boolean = false
    /**
     * Holds the location's own messages copied in init, followed by those appended by addMessages.
     */
    @JvmField var messages: ArrayList<Message2>
    /**
     * Filled only with remarks of type A referenced by the stop's location, in rRefL order.
     */
    @JvmField var attributes: PropertyList<Attribute>

    /**
     * Every factory overwrites both offsets from the stop, falling back to 0 when the stop gives
     * none, even when only one side is filled.
     */
    @JvmField var departureTimeZoneOffset = 0
    @JvmField var arrivalTimeZoneOffset = 0

    //Arrival stuff
    @JvmField var arrivalPlatform: Platform? = null
    @JvmField var arrivalPlatformChange: Boolean = false
    @JvmField var arrivalCanceled: Boolean = false
    /**
     * -1 marks a missing scheduled arrival time; it also stays -1 for stops built by ofDeparture.
     */
    @JvmField var arrivalTime = -1
    /**
     * Parsed from the R time, while arrivalTime comes from the S time; -1 when the R time is
     * absent.
     */
    @JvmField var rtArrivalTime: Int = -1
    @JvmField var arrivalApproxDelay: Boolean = false
    /**
     * The colour is an icon index resolved through TalnolorUtils.getIconIndex from the stop's icon
     * reference.
     */
    @JvmField var arrivalDelayColor = 0
    /**
     * Left false by ofDeparture, which never touches the arrival fields.
     */
    @JvmField var arrivalHideTime: Boolean = false

    //Departure stuff
    @JvmField var departurePlatform: Platform? = null
    @JvmField var departurePlatformChange: Boolean = false
    @JvmField var departureCanceled: Boolean = false
    @JvmField var departureTime = -1
    @JvmField var rtDepartureTime: Int = -1
    @JvmField var departureApproxDelay: Boolean = false
    @JvmField var departureDelayColor = 0
    @JvmField var departureHideTime: Boolean = false

    /**
     * Set only by ofDeparture when the stop has a departure location index; ofDepartureAndArrival
     * leaves it null.
     */
    @JvmField var indoorStart: Location? = null
    /**
     * The converted location; init must assign it before the message loop, because that loop reads
     * messages from it.
     */
    @JvmField var location: Location

    /**
     * Messages are copied one by one by index, so messages later appended to this list do not
     * change the location.
     */
    init {
        this.location = HciLocationMapper.convertLocation(common, location)
        messages = ArrayList<Message2>()
        attributes = PropertyList()
        var i = 0
        while (i < this.location.getMessageCount()) {
            messages.add(this.location.getMessage(i))
            i++
        }
    }

    companion object {
        /**
         * Appends the stop's msgL messages after those already present, passing the location name
         * and the negated stop index, or 0 when the index is null. For example, idx 3 is passed as
         * -3.
         */
        @JvmStatic
        fun addMessages(stopData: JourneyStopData, stop: HCIJourneyStop, common: HCICommon) {
            TalnolorUtils.appendMessages(stopData.messages, stop.getMsgL(), common, false, stopData.location.name,
                if(stop.getIdx() == null) 0
                else -stop.getIdx().toInt())
        }

        /**
         * Fills only the arrival side. Both platforms and both times are read before the instance
         * is built. The Boolean casts on ACncl, APlatfCh, IsAdd and AHide need those flags to be
         * present.
         */
        @JvmStatic
        fun ofArrival(common: HCICommon, stop: HCIJourneyStop, approxDelay: Boolean): JourneyStopData {
            val locations = common.getLocL()
            // locX indexes common's location list; the result must be an HCILocation, or the cast
            // fails.
            val findedLocation = TalnolorUtils.findLocation(stop.getLocX(), locations) as HCILocation
            val from = PlatformMapper.convertPlatform(stop.getAPltfS())
            val to = PlatformMapper.convertPlatform(stop.getAPltfR())
            val left = if(stop.getATimeS() != null) TalnolorUtils.parseTime(stop.getATimeS()) else -1
            val right = if(stop.getATimeR() != null)  TalnolorUtils.parseTime(stop.getATimeR()) else -1
            val bool = stop.getACncl() as Boolean
            val instance = JourneyStopData(common, findedLocation)
            instance.arrivalApproxDelay = approxDelay
            instance.arrivalPlatformChange = stop.getAPlatfCh() as Boolean
            // The R platform wins when a change is flagged or no S platform exists. For example,
            // with S "3" and R "5": no change gives "3", a flagged change gives "5". With S null
            // and R null, the result is null.
            instance.arrivalPlatform = if(instance.arrivalPlatformChange || from == null) to else from
            instance.rtArrivalTime = right
            instance.arrivalTime = left
            instance.arrivalCanceled = bool
            instance.additionalStop = stop.getIsAdd() as Boolean
            // The icon index is looked up in common from the stop's AIconRX reference and
            // truncated to Int.
            instance.arrivalDelayColor = TalnolorUtils.getIconIndex(common, stop.getAIconRX()).toInt()
            instance.arrivalHideTime = stop.getAHide() as Boolean
            // ALocX indexes common's location list directly, unlike locX, which goes through
            // TalnolorUtils.findLocation.
            if(stop.getALocX() != null) {
                var i = HciLocationMapper.convertLocation(common, common.getLocL().get(stop.getALocX()) as HCILocation)
                // Copy of the location with its type set to 102
                instance.indoorTarget = i.copy(type = 102)
            }

            // Each rRefL entry indexes common's remark list; remarks of other types are skipped.
            for (item in findedLocation.getRRefL()) {
                var k = common.getRemL().get(item) as HCIRemark
                if (k.getType() == HCIRemarkType.A) instance.attributes.add(RemarkInfo(k.getPrio(), k.getCode(), k.getTxtN()))
            }
            // Runs after the attributes are added, so the stop's messages land after the
            // location's messages copied in init.
            addMessages(instance, stop, common)
            // The departure offset is also stored here, although ofArrival fills no other
            // departure field.
            instance.departureTimeZoneOffset = if(stop.getDTZOffset() != null) stop.getDTZOffset().toInt() else 0
            instance.arrivalTimeZoneOffset = if(stop.getATZOffset() != null) stop.getATZOffset().toInt() else 0
            return instance
        }

        /**
         * Uses the section's arr stop; the journey's approximate-delay flag needs to be non-null
         * when a journey exists.
         */
        @JvmStatic
        fun ofArrivalSection(connection: HCIConnection, common: HCICommon, sectionIndex: Int): JourneyStopData {
            val findedLocation = connection.getSecL().get(sectionIndex) as HCIConSection
            var flag = false
            if(findedLocation.getJny() != null) flag = findedLocation.getJny().getApproxDelay() as Boolean
            return ofArrival(common, findedLocation.getArr(), flag)
        }

        /**
         * Mirrors ofArrival for the D fields, leaving the arrival side at its defaults of -1, null
         * and false.
         */
        @JvmStatic
        fun ofDeparture(common: HCICommon, stop: HCIJourneyStop, approxDelay: Boolean): JourneyStopData {
            val locations = common.getLocL()
            val findedLocation = TalnolorUtils.findLocation(stop.getLocX(), locations) as HCILocation
            val from = PlatformMapper.convertPlatform(stop.getDPltfS())
            val to = PlatformMapper.convertPlatform(stop.getDPltfR())
            val left = if(stop.getDTimeS() != null) TalnolorUtils.parseTime(stop.getDTimeS()) else -1
            val right = if(stop.getDTimeR() != null)  TalnolorUtils.parseTime(stop.getDTimeR()) else -1
            val bool = stop.getDCncl() as Boolean
            val instance = JourneyStopData(common, findedLocation)
            instance.departureApproxDelay = approxDelay
            instance.departurePlatformChange = stop.getDPlatfCh() as Boolean
            // Same rule as for arrival: with a flagged change or no S platform, the R platform is
            // used.
            instance.departurePlatform = if(instance.departurePlatformChange || from == null) to else from
            instance.rtDepartureTime = right
            instance.departureTime = left
            instance.departureCanceled = bool
            instance.additionalStop = stop.getIsAdd() as Boolean
            instance.departureDelayColor = TalnolorUtils.getIconIndex(common, stop.getDIconRX()).toInt()
            instance.departureHideTime = stop.getDHide() as Boolean
            // DLocX indexes common's location list; the copy with type 102 goes to indoorStart
            // rather than indoorTarget.
            if(stop.getDLocX() != null) {
                var i = HciLocationMapper.convertLocation(common, common.getLocL().get(stop.getDLocX()) as HCILocation)
                // Copy of the location with its type set to 102
                instance.indoorStart = i.copy(type = 102)
            }

            for (item in findedLocation.getRRefL()) {
                var k = common.getRemL().get(item) as HCIRemark
                if (k.getType() == HCIRemarkType.A) instance.attributes.add(RemarkInfo(k.getPrio(), k.getCode(), k.getTxtN()))
            }
            addMessages(instance, stop, common)
            instance.departureTimeZoneOffset = if(stop.getDTZOffset() != null) stop.getDTZOffset().toInt() else 0
            instance.arrivalTimeZoneOffset = if(stop.getATZOffset() != null) stop.getATZOffset().toInt() else 0
            return instance
        }

        /**
         * Uses the section's dep stop, and the same approximate-delay flag the arrival variant
         * reads.
         */
        @JvmStatic
        fun ofDepartureSection(connection: HCIConnection, common: HCICommon, sectionIndex: Int): JourneyStopData {
            val findedLocation = connection.getSecL().get(sectionIndex) as HCIConSection
            var flag = false
            if(findedLocation.getJny() != null) flag = findedLocation.getJny().getApproxDelay() as Boolean
            return ofDeparture(common, findedLocation.getDep(), flag)
        }

        /**
         * Fills both sides from one stop, giving the same approxDelay to arrival and departure.
         * Unlike the single-sided factories, it sets neither indoorStart nor indoorTarget.
         */
        @JvmStatic
        fun ofDepartureAndArrival(common: HCICommon, stop: HCIJourneyStop, approxDelay: Boolean): JourneyStopData {
            val locations = common.getLocL()
            val findedLocation = TalnolorUtils.findLocation(stop.getLocX(), locations) as HCILocation
            val departureFrom = PlatformMapper.convertPlatform(stop.getDPltfS())
            val departureTo = PlatformMapper.convertPlatform(stop.getDPltfR())
            val dTimeS = stop.getDTimeS()
            // A missing S departure time gives -1, the same as in ofDeparture.
            val dTimeLeft = if(dTimeS != null) TalnolorUtils.parseTime(dTimeS) else -1
            val dTimeR = stop.getDTimeR()
            val dTimeRight = if(dTimeR != null) TalnolorUtils.parseTime(dTimeR) else -1
            val dGone = stop.getDCncl() as Boolean
            val instance = JourneyStopData(common, findedLocation)
            instance.departureApproxDelay = approxDelay
            instance.departurePlatformChange = stop.getDPlatfCh() as Boolean
            instance.departurePlatform = if(instance.departurePlatformChange || departureFrom == null) departureTo else departureFrom
            instance.rtDepartureTime = dTimeRight
            instance.departureTime = dTimeLeft
            instance.departureCanceled = dGone
            instance.additionalStop = stop.getIsAdd() as Boolean
            instance.departureDelayColor = TalnolorUtils.getIconIndex(common, stop.getDIconRX()).toInt()
            instance.departureHideTime = stop.getDHide() as Boolean

            // The arrival side is read only after the instance exists; the platform and time rules
            // match ofArrival.
            val arrivalFrom = PlatformMapper.convertPlatform(stop.getAPltfS())
            val arrivalTo = PlatformMapper.convertPlatform(stop.getAPltfR())
            val aTimeS = stop.getATimeS()
            val aTimeLeft = if(aTimeS != null) TalnolorUtils.parseTime(aTimeS) else -1
            val aTimeR = stop.getATimeR()
            val aTimeRight = if(aTimeR != null)  TalnolorUtils.parseTime(aTimeR) else -1
            val aCncl = stop.getACncl() as Boolean

            instance.arrivalApproxDelay = approxDelay
            instance.arrivalPlatformChange = stop.getAPlatfCh() as Boolean
            // With APlatfCh true, or no S platform, the R platform is chosen.
            instance.arrivalPlatform = if(instance.arrivalPlatformChange || arrivalFrom == null) arrivalTo else arrivalFrom
            instance.rtArrivalTime = aTimeRight
            instance.arrivalTime = aTimeLeft
            instance.arrivalCanceled = aCncl
            instance.additionalStop = stop.getIsAdd() as Boolean
            instance.arrivalDelayColor = TalnolorUtils.getIconIndex(common, stop.getAIconRX()).toInt()
            instance.arrivalHideTime = stop.getAHide() as Boolean

            // The remark scan and addMessages run once for both sides, so attributes and messages
            // are not duplicated.
            for (item in findedLocation.getRRefL()) {
                var k = common.getRemL().get(item) as HCIRemark
                if (k.getType() == HCIRemarkType.A) instance.attributes.add(RemarkInfo(k.getPrio(), k.getCode(), k.getTxtN()))
            }
            addMessages(instance, stop, common)
            instance.departureTimeZoneOffset = if(stop.getDTZOffset() != null) stop.getDTZOffset().toInt() else 0
            instance.arrivalTimeZoneOffset = if(stop.getATZOffset() != null) stop.getATZOffset().toInt() else 0
            return instance
        }
    }

    override fun getArrivalDelayColor(): Int {
        return arrivalDelayColor
    }

    override fun getArrivalPlatform(): Platform? {
        return arrivalPlatform
    }

    /**
     * Returns -1 when no scheduled arrival time was parsed.
     */
    override fun getArrivalTime(): Int {
        return arrivalTime
    }

    /**
     * 0 when the stop had no ATZOffset.
     */
    override fun getArrivalTimeZoneOffset(): Int {
        return arrivalTimeZoneOffset
    }

    override fun getAttributes(): JourneyPropertyList<Attribute> {
        return attributes
    }

    override fun getDepartureDelayColor(): Int {
        return departureDelayColor
    }
    override fun getDeparturePlatform(): Platform? {
        return departurePlatform
    }
    /**
     * Returns -1 when no scheduled departure time was parsed.
     */
    override fun getDepartureTime(): Int {
        return departureTime
    }
    override fun getDepartureTimeZoneOffset(): Int {
        return departureTimeZoneOffset
    }
    /**
     * Non-null only for stops built by ofDeparture with a DLocX.
     */
    override fun getIndoorStart(): Location? {
        return indoorStart
    }
    override fun getIndoorTarget(): Location? {
        return indoorTarget
    }
    override fun getLocation(): Location {
        return location
    }
    /**
     * The index must lie between 0 and getMessageCount() minus 1; ArrayList throws
     * IndexOutOfBoundsException otherwise.
     */
    override fun getMessage(index: Int): Message2 {
        return messages[index]
    }
    override fun getMessageCount(): Int {
        return messages.size
    }
    /**
     * -1 when the stop had no R arrival time.
     */
    override fun getRtArrivalTime(): Int {
        return rtArrivalTime
    }
    /**
     * -1 when the stop had no R departure time.
     */
    override fun getRtDepartureTime(): Int {
        return rtDepartureTime
    }
    override fun hasArrivalApproxDelay(): Boolean {
        return arrivalApproxDelay
    }
    override fun hasArrivalPlatformChange(): Boolean {
        return arrivalPlatformChange
    }
    override fun hasDepartureApproxDelay(): Boolean {
        return departureApproxDelay
    }
    override fun hasDeparturePlatformChange(): Boolean {
        return departurePlatformChange
    }
    override fun isAdditionalStop(): Boolean {
        return additionalStop
    }
    override fun isArrivalCanceled(): Boolean {
        return arrivalCanceled
    }
    override fun isArrivalHideTime(): Boolean {
        return arrivalHideTime
    }
    override fun isDepartureCanceled(): Boolean {
        return departureCanceled
    }
    override fun isDepartureHideTime(): Boolean {
        return departureHideTime
    }
}
