/*
 * Wraps one section of an HCI connection, chosen by sectionIndex, as section data with stops,
 * messages, attributes, line styles, altitudes and route geometry. The init block does nearly all
 * derivation once at construction. It collects messages, builds attributes from child sections and
 * gis remarks, and decodes via stops, polyline, product and traffic route info from the section's
 * gis route. Getters then return these cached fields or read raw section.gis values, falling back
 * to -1 or a default when gis or a value is absent. setPolyGroup and setViaStops let outside code
 * replace the decoded geometry after construction.
 */
package app.core

import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIConSectionType
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIDrawableLineStyle
import de.talnolor.hci.model.HCIGisRoute
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIMessageType
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIRemarkType
import de.talnolor.hci.model.HCITrafficMessage

import java.util.Vector

class ConnectionSection(private val host: ConnectionData, private val connection: HCIConnection, protected val common: HCICommon, private val sectionIndex: Int) : ConSectionWalk, SectionData {
    /**
     * The section is cast from connection.secL at sectionIndex, so the index must lie inside that
     * list or construction throws.
     */
    private val section: HCIConSection = connection.secL[sectionIndex] as HCIConSection
    private val messages: MutableList<Message> = ArrayList<Message>()
    private val attributes: AttributeList<Attribute> = AttributeList<Attribute>()
    private var viaStops: Vector<ViaStop>? = null
    private var polyGroup: PathPoints? = null
    private var routeInfo: RouteInfo? = null
    private var product: ProductStyle? = null
    /**
     * Resolves both reference indexes through TalnolorUtils.findByRef against common's draw-style
     * and product lists and hands the possibly null results to LineStyle; getDetailStyle passes
     * resLDrawStyleX, getOverviewStyle sumLDrawStyleX, both with the same prodX.
     */
    fun createLineStyle(res: Int?, prodX: Int?): LineStyle {
        return LineStyle(common, TalnolorUtils.findByRef(res, common.lDrawStyleL) as HCIDrawableLineStyle?, TalnolorUtils.findByRef(prodX, common.prodL) as HCIProduct?)
    }

    /**
     * Writes straight into the shared gis object, so the altitude getters below return these
     * values afterwards; without gis the call changes nothing.
     */
    fun setAltitudes(minAlt: Int, maxAlt: Int, posAlt: Int, negAlt: Int) {
        if (section.gis != null) {
            section.gis.minAlt = minAlt
            section.gis.maxAlt = maxAlt
            section.gis.posAlt = posAlt
            section.gis.negAlt = negAlt
        }
    }

    override fun setPolyGroup(polyGroup: PathPoints?) {
        this.polyGroup = polyGroup
    }

    override fun setViaStops(viaStops: Vector<ViaStop>?) {
        this.viaStops = viaStops
    }

    override fun getContext(): String? {
        return contextText
    }

    override fun getGisContext(): String? = section.gis?.ctx

    /**
     * -1 means no altitude data, the same convention used by the max, pos and min getters.
     */
    override fun getNegAltitude(): Int = if (section.gis != null && section.gis.negAlt != null) section.gis.negAlt.toInt() else -1
    /**
     * A section without jny reports a change duration of 0.
     */
    override fun getChangeDuration(): Int = if (section.jny != null) section.jny.chgDurR.toInt() else 0
    override fun getId(): String? = section.id

    override fun getPolyGroup(): PathPoints? {
        return polyGroup
    }

    override fun getMaxAltitude(): Int = if (section.gis != null && section.gis.maxAlt != null) section.gis.maxAlt.toInt() else -1
    /**
     * Departure and arrival stops are rebuilt from the connection on every call rather than
     * cached.
     */
    override fun getDepartureStop(): Stop = JourneyStopData.Companion.ofDepartureSection(connection, common, sectionIndex)

    /**
     * True whenever buildSectionText returns non-null, even if that text is empty.
     */
    override fun hasText(shortForm: Boolean): Boolean {
        return getText(shortForm) != null
    }

    override fun getArrivalStop(): Stop = JourneyStopData.Companion.ofArrivalSection(connection, common, sectionIndex)
    /**
     * Order is departure, then the via stops as stored, then arrival; with no via stops the list
     * has exactly two entries.
     */
    override fun getStops(): List<MessageHolder?> {
            val stops: MutableList<MessageHolder?> = ArrayList<MessageHolder?>()
            stops.add(departureStop)
            val viaStops = this.viaStops
            if (viaStops != null) {
                stops.addAll(viaStops)
            }
            stops.add(arrivalStop)
            return stops
        }

    override fun getAttributes(): JourneyPropertyList<Attribute> {
        return attributes
    }

    override fun getDetailStyle(): Style? = if (section.gis != null) {
            createLineStyle(section.gis.resLDrawStyleX, section.gis.prodX)
        } else LineStyle()

    /**
     * A distance of 0 counts as missing: dist 0 gives -1, dist 350 gives 350.
     */
    override fun getDistance(): Int = if (section.gis != null && section.gis.dist != null && section.gis.dist.toInt() != 0) {
            section.gis.dist.toInt()
        } else -1

    /**
     * durR takes precedence over durS; -1 when gis has neither or there is no gis.
     */
    override fun getDuration(): Int = if (section.gis != null && section.gis.durR != null) {
            TalnolorUtils.toDuration(section.gis.durR)
        } else if (section.gis != null && section.gis.durS != null) {
            TalnolorUtils.toDuration(section.gis.durS)
        } else -1

    /**
     * Falls back to the default icon when init resolved no product, i.e. no gis or an unresolvable
     * prodX.
     */
    override fun getIcon(): StyledProductIcon = if (product != null) product!!.getIcon() else IconUtils.defaultIcon(null, null)

    /**
     * Direct list access, so an index outside 0 until getMessageCount() throws; indexes follow the
     * append order set up in init.
     */
    override fun getMessage(index: Int): Message? {
        return messages[index]
    }

    override fun getMessageCount(): Int = messages.size

    override fun getName(): String? = if (product != null) product!!.getName() else null

    override fun getOverviewStyle(): Style? = if (section.gis != null) {
            createLineStyle(section.gis.sumLDrawStyleX, section.gis.prodX)
        } else LineStyle()
    /**
     * Each listed HCI section type maps to one IVGisType; any other type yields UNKNOWN.
     */
    override fun getType(): TalnolorDataTypes.IVGisType {
            if (section.type == HCIConSectionType.TRSF) {
                return TalnolorDataTypes.IVGisType.TRANSFER
            } else if (section.type == HCIConSectionType.WALK) {
                return TalnolorDataTypes.IVGisType.WALK
            } else if (section.type == HCIConSectionType.BIKE) {
                return TalnolorDataTypes.IVGisType.BIKE
            } else if (section.type == HCIConSectionType.KISS) {
                return TalnolorDataTypes.IVGisType.KISSRIDE
            } else if (section.type == HCIConSectionType.PARK) {
                return TalnolorDataTypes.IVGisType.PARKRIDE
            } else if (section.type == HCIConSectionType.TAXI) {
                return TalnolorDataTypes.IVGisType.TAXI
            } else if (section.type == HCIConSectionType.TETA) {
                return TalnolorDataTypes.IVGisType.TETA
            } else if (section.type == HCIConSectionType.DEVI) {
                return TalnolorDataTypes.IVGisType.DEVIATION
            } else if (section.type == HCIConSectionType.CHKI) {
                return TalnolorDataTypes.IVGisType.CHECKIN
            } else if (section.type == HCIConSectionType.CHKO) {
                return TalnolorDataTypes.IVGisType.CHECKOUT
            }
            return TalnolorDataTypes.IVGisType.UNKNOWN
        }
    override fun getChangeRating(): ChangeRating = ChangeRating.NO_INFO

    override fun getPosAltitude(): Int {
        return if (section.gis != null && section.gis.posAlt != null) section.gis.posAlt.toInt() else -1
    }

    override fun isSubscribable(): Boolean = false

    /**
     * Starts a DetailLoadTask for this section index with this object as the target; results reach
     * the caller through loadDataCallback.
     */
    override fun loadData(request: LoadRequest, loadDataCallback: LoadDataCallback) {
        val task = if (host is ConnectionData) DetailLoadTask(request.context, host as ConnectionData, sectionIndex, this, loadDataCallback) else null
        task?.execute()
    }

    override fun isHidden(): Boolean {
        return section.hide
    }

    override fun getMinAltitude(): Int {
        return if (section.gis != null && section.gis.minAlt != null) section.gis.minAlt.toInt() else -1
    }

    /**
     * Reports whether a via-stop list is set, not whether it has entries.
     */
    override fun hasViaStops(): Boolean {
        return viaStops != null
    }

    override fun getViaStops(): Vector<ViaStop>? {
        return viaStops
    }

    override fun getRouteInfo(): RouteInfo? {
        return routeInfo
    }

    /**
     * True if any gis remark is of type A with code equal to "indoor" ignoring case, so "INDOOR"
     * also matches.
     */
    override fun isIndoorRoute(): Boolean {
            if (section.gis == null) {
                return false
            }
            val rRefL = section.gis.rRefL
            for (i in rRefL.indices) {
                // Entries of rRefL index directly into common.remL.
                val remark = common.remL[rRefL[i] as Int] as HCIRemark
                if (remark.type == HCIRemarkType.A && remark.code != null && "indoor".equals(remark.code,
                                ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

    override fun getText(shortForm: Boolean): String? {
        return TalnolorUtils.buildSectionText(section, shortForm)
    }

    /**
     * Needs a gis route, a non-empty ctx and the getPoly flag all at once.
     */
    override fun getShouldFetchPolyline(): Boolean {
            val gis: HCIGisRoute? = section.gis
            return gis != null && !TextUtils.isEmpty(gis.ctx) && gis.getPoly
        }

    override fun hasPolyGroup(): Boolean {
        return polyGroup != null
    }

    override fun getContextText(): String? = if (section.gis != null) section.gis.ctx else null

    /**
     * Messages accumulate in this order: section messages, then gis messages, then the messages
     * from PolylineDecoder.collectMessages.
     */
    init {
        // remark and icon are reused as scratch variables across the loops below.
        var remark: HCIRemark
        var icon: HCIIcon?

        val msgL: List<HCIMessage> = section.msgL
        // Section messages go first, gis msgL messages second; this order fixes the indexes used
        // by getMessage.
        TalnolorUtils.appendMessages(messages, msgL, common, false, null)
        if (section.gis != null) {
            val msgL_gis = section.gis.msgL
            TalnolorUtils.appendMessages(messages, msgL_gis, common, false, null)
        }

        // Build a set of the ATTRIBUTES
        for (i in 0 until section.childSecL.size) {
            // Each child section whose gis product resolves adds one attribute with priority -1;
            // children without gis or product add none.
            val subSection = section.childSecL[i] as HCIConSection
            val subGis = subSection.gis
            var subProduct: ProductStyle? = null
            if (subGis != null) {
                val hciProduct = TalnolorUtils.findByRef(subGis.prodX, common.prodL) as HCIProduct?
                if (hciProduct != null) {
                    subProduct = ProductStyle(hciProduct, common)
                }
            }
            if (subProduct != null) {
                // With a "baim" key in the config, the description is the child's remark texts
                // joined by ", ", e.g. "A, B"; otherwise it is the product icon description.
                if (MainConfig.instance.properties.containsKey("baim")) {
                    val builder = StringBuilder()
                    if (subSection.gis != null && subSection.gis.rRefL != null) {
                        for (refIdx in subSection.gis.rRefL) {
                            remark = common.remL[refIdx] as HCIRemark
                            if (builder.length > 0) {
                                builder.append(", ")
                            }
                            builder.append(remark.txtN)
                        }
                    }
                    if (subSection.gis != null && subSection.gis.dist != null && subSection.gis.dist != 0) {
                        subSection.gis.dist
                    }
                    attributes.add(JourneyAttribute(-1, subProduct.icon.resName, builder.toString()))
                } else {
                    attributes.add(JourneyAttribute(-1, subProduct.icon.resName, subProduct.icon.description))
                }
            }
        }
        // One attribute per gis remark, carrying the remark's priority and text; image stays empty
        // for deviation sections or remarks without an icon.
        if (section.gis != null && section.gis.rRefL != null) {
            for (rRef in section.gis.rRefL) {
                remark = common.remL[rRef] as HCIRemark
                icon = TalnolorUtils.findByRef(remark.icoX, common.icoL) as HCIIcon?
                var image = ""
                if (type != TalnolorDataTypes.IVGisType.DEVIATION && icon != null) { // don't create another deviation icon
                    image = icon.res
                }
                val name = remark.txtN
                val priority = remark.prio
                attributes.add(JourneyAttribute(priority, image, name))
            }
        }
        if (section.gis != null) {
            // Via stops and polyline are decoded here, overwriting whatever init had before; later
            // setters may replace them again.
            viaStops = PolylineDecoder.buildSegments(common, section.gis.segL)
            polyGroup = PolylineDecoder.toRouteData(common, section.gis)
            val hciProduct = section.gis?.let {
                TalnolorUtils.findByRef(
                    it.prodX, common.prodL) as HCIProduct?
            }
            // product stays null when prodX does not resolve, which makes getName return null and
            // getIcon use the default.
            product = hciProduct?.let { ProductStyle(it, common) }
            val gisMessageList: MutableList<Message> = ArrayList<Message>()
            // A third batch of messages, decoded from the gis route, is appended after the section
            // and gis msgL messages.
            TalnolorUtils.appendMessages(gisMessageList, PolylineDecoder.collectMessages(section.gis), common, false, null)
            messages.addAll(gisMessageList)
            val gisMessages: ArrayList<HCIMessage> = PolylineDecoder.collectMessages(section.gis)
            // routeInfo is built only when gis messages exist; if none of them is a TRAF message
            // it still gets empty locations and an empty PathPoints.
            if (gisMessages.isEmpty()) {
                routeInfo = null
            } else {
                val points: Vector<Location> = Vector<Location>()
                val polyGroupBuilder = PathPoints.Builder()
                // Non-TRAF messages and traffic references that do not resolve are skipped
                // entirely.
                for (msg in gisMessages) {
                    if (msg.type != HCIMessageType.TRAF) {
                        continue
                    }
                    val trMsg = TalnolorUtils.findByRef(msg.trfMsgX, common.trffMsgL) as HCITrafficMessage?
                            ?: continue
                    val pt = TalnolorUtils.findByRef(trMsg.locX, common.locL) as HCILocation?
                    if (pt != null) {
                        // A traffic message without a resolvable location still contributes its
                        // polylines below; the message name, when present, replaces the location
                        // name.
                        var location: Location = HciLocationMapper.convertLocation(common, pt)
                        // override name
                        if (trMsg.name != null) {
                            location = location.copy(name = trMsg.name)
                        }
                        points.add(location)
                    }
                    // get possible color from msg
                    var color: Int? = null
                    icon = TalnolorUtils.findByRef(trMsg.icoX, common.icoL) as HCIIcon?
                    if (icon != null) {
                        // The icon's background colour, when present, overrides the colour of
                        // every polyline of this traffic message.
                        color = TalnolorUtils.toColorInt(icon.bg)
                    }
                    val polyGroup = PolylineDecoder.buildPolyGroup(common, trMsg.polyG)
                    if (polyGroup != null && !polyGroup.points.isEmpty()) {
                        for (polyline in polyGroup.points) {
                            val style = PolylineStyle(polyline.style)
                            // apply the icon color to the polyline style
                            if (color != null) {
                                style.color = color
                            }
                            polyGroupBuilder.polylines.add(StyledPolyline(polyline.points, style))
                        }
                    }
                }
                val info = RouteInfo()
                info.locations = points
                info.polyGroup = PathPoints(polyGroupBuilder)
                this.routeInfo = info
            }
        }
        // When gis yielded no path, because there is no gis or toRouteData gave null, a polyline
        // is assembled from the child sections instead.
        if (!hasPolyGroup() && section.childSecL.size > 0) {
            polyGroup = PolylineDecoder.buildSectionsPolyline(common, section.childSecL)
        }
    }
}
