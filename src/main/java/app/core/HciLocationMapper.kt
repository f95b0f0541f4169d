/*
 * Turns HCI service results and single HCILocation records into app Location objects. Every path
 * ends in mergeLocation, which reads all fields of a base Location, overlays whatever the HCI
 * record supplies and builds a new Location. Remarks, products, icons, styles and nested locations
 * are referenced by index into the HCICommon tables, so the common data must belong to the same
 * response as the record. Nested main mast, child and request locations are converted recursively
 * through convertLocation with that same common data.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import de.talnolor.data.TalnolorDataTypes.RevitalisationState
import de.talnolor.data.Location
import de.talnolor.data.hci.buildStyledLocation
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationState
import de.talnolor.hci.model.HCILocationType
import de.talnolor.hci.model.HCIRemarkType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIRevitalizedLocationState
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceResult_LocDetails
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos
import de.talnolor.hci.model.HCIServiceResult_LocMatch
import de.talnolor.hci.model.HCIServiceResult_LocSearch
import de.talnolor.hci.model.HCIServiceResult_StationBoard
import de.talnolor.hci.model.HCIServiceResult_TripSearch
import java.util.Vector

object HciLocationMapper {

    /**
     * Starts from an empty Location with keepFields false, so name, type and description are
     * always taken from the HCI record.
     */
    @JvmStatic
    fun convertLocation(common: HCICommon?, location: HCILocation): Location {
        return mergeLocation(location, common, Location(), false)
    }

    /**
     * Looks only at the first service frame. A null result, no frames, a payload that is not a
     * LocDetails result or an empty location list all yield null. Error info from getErrorInfo is
     * thrown as HCIException before the payload is read.
     */
    @JvmStatic
    fun resolveDetailLocation(result: HCIResult?, location: Location, keepFields: Boolean): Location? {
        if (result == null) return null
        val frame = result.svcResL?.firstOrNull() ?: return null
        TalnolorUtils.getErrorInfo(result, frame.err)?.let { throw HCIException(it) }
        // The payload is used only when the frame error is null or OK; otherwise the cast yields
        // null and the method returns null.
        val typedResult = frame.res.takeIf { frame.err == null || frame.err == HCIServiceError.OK } as? HCIServiceResult_LocDetails
        val detailLoc = typedResult?.locL?.takeIf { it.isNotEmpty() }?.first() ?: return null
        return mergeLocation(detailLoc, typedResult.common, location, keepFields)
    }

    /**
     * Combines locations from every error-free frame carrying a match, geo-position or search
     * payload. Matches without coordinates are skipped, and other payload types add nothing.
     */
    @JvmStatic
    fun collectNearbyLocations(result: HCIResult?, allowDuplicates: Boolean): Vector<Location> {
        val locations = Vector<Location>()
        if (result == null || result.svcResL.isEmpty()) return locations

        var haveCoordinates = false
        result.svcResL?.filter { it.err == null || it.err == HCIServiceError.OK }?.forEach { frame ->
            val matches: List<HCILocation>?
            val common: HCICommon?
            when (val payload = frame.res) {
                is HCIServiceResult_LocMatch -> {
                    common = payload.common
                    matches = payload.match.locL
                }
                is HCIServiceResult_LocGeoPos -> {
                    // Once any geo-position frame is seen, the whole combined list is sorted
                    // below, including entries from match and search frames.
                    haveCoordinates = true
                    common = payload.common
                    matches = payload.locL
                }
                is HCIServiceResult_LocSearch -> {
                    common = payload.common
                    matches = payload.locL
                }
                else -> {
                    common = null
                    matches = null
                }
            }
            if (matches == null) return@forEach
            for (hciMatch in matches.filter { it.crd != null }) {
                val converted = convertLocation(common, hciMatch)
                // Duplicates are judged by Location equality, and each contains call scans the
                // whole vector.
                if (allowDuplicates || !locations.contains(converted)) {
                    locations.add(converted)
                }
            }
        }

        // Results of a geo position search are ordered by distance
        if (haveCoordinates && locations.size > 1) {
            // The sort is stable and ascending, so distances 300, 120, 120 become 120, 120, 300
            // with the two equal entries kept in arrival order.
            locations.sortWith { first, second -> first.distance.compareTo(second.distance) }
        }
        return locations
    }

    /**
     * Reads the first error-free frame. Only LocDetails, TripSearch and StationBoard payloads are
     * read for request locations; any other payload, or missing common data or request list, gives
     * an empty list.
     */
    @JvmStatic
    fun getRequestLocations(result: HCIResult?): List<RequestLocation> {
        if (result == null) return emptyList()
        val frame = result.svcResL?.firstOrNull {
            it.err == null || it.err == HCIServiceError.OK
        } ?: return emptyList()
        val common = when (val payload = frame.res) {
            is HCIServiceResult_LocDetails -> payload.common
            is HCIServiceResult_TripSearch -> payload.common
            is HCIServiceResult_StationBoard -> payload.common
            else -> return emptyList()
        } ?: return emptyList()
        val requestLocations = common.reqLocL ?: return emptyList()
        return requestLocations.map { hciRequestLocation ->
            val revitalisationState = when (hciRequestLocation.state) {
                HCIRevitalizedLocationState.UP -> RevitalisationState.UPDATE
                HCIRevitalizedLocationState.BR -> RevitalisationState.BROKEN
                HCIRevitalizedLocationState.VA -> RevitalisationState.VALID
                else -> RevitalisationState.VALID
            }
            // The converted location is null when the request entry carries no location.
            val revitalized = hciRequestLocation.loc?.let { convertLocation(common, it) }
            RequestLocation(hciRequestLocation.eteId, revitalisationState, revitalized)
        }
    }

    /**
     * Builds a new location from the given HCI location, starting from the values of [location].
     * With [keepFields] set, name, type and description of [location] are kept.
     */
    @JvmStatic
    fun mergeLocation(hciLocation: HCILocation, common: HCICommon?, location: Location, keepFields: Boolean): Location {
        // Fields the HCI record can supply are overwritten below. wasCurrentPosition, accuracy,
        // icon resource and the marked flag pass into the result unchanged.
        var name = location.name
        var type = location.type
        var geoPoint = location.geoPoint
        var altitude = location.altitude
        var stationNumber = location.stationNumber
        var provider = location.provider
        var distance = location.distance
        val remoteId = location.remoteId
        val toRefine = location.isToRefine
        var icon = location.icon
        var iconResource = location.iconResource
        var productMask = location.productMask
        val wasCurrentPosition = location.wasCurrentPosition
        val accuracyInMetres = location.accuracyInMeters
        var infoTexts = location.infotexts
        var interAppUrl = location.interAppUrl
        var websiteUrl = location.websiteURL
        var dataGrids = location.dataGrids
        var messages = location.messages
        var mainMast = location.mainMast
        val mapSelectable = location.isMapSelectable
        var tariff = location.tariff
        var contentDescriptor = location.extCont
        var description = location.description
        val contentStyle = location.contentStyle
        val mapDisplayMode = location.mapDisplayMode
        var styleTemplateId = location.mapMarkerContentStyleTemplateId
        val favorable = location.isFavorable
        val flags = location.isMarked
        var products = location.products
        var childLocations = location.childLocations
        var floorInfo = location.floorInfo
        var attributes = location.attributes

        // A missing HCI name becomes an empty string. Any unlisted or null type maps to 0. The
        // description is replaced even when the HCI value is null.
        if (!keepFields) {
            name = hciLocation.name ?: ""
            type = when (hciLocation.type) {
                HCILocationType.P -> 3
                HCILocationType.A -> 2
                HCILocationType.C -> 4
                HCILocationType.S -> 1
                HCILocationType.HL -> 8
                HCILocationType.MCP -> 9
                else -> 0
            }
            description = hciLocation.descr
        }

        // The id of the result always comes from the HCI lid, even when keepFields is set.
        val publicId = hciLocation.lid
        hciLocation.dist?.let { distance = it }
        // A numeric extId such as "123" becomes 123. A non-numeric one makes toInt throw,
        // runCatching swallows the error, and the base station number stays.
        hciLocation.extId?.let { extId ->
            runCatching { stationNumber = extId.toInt() }
        }

        hciLocation.crd?.let { coordinates ->
            geoPoint = GeoPoint(coordinates.y.toInt(), coordinates.x.toInt())
            altitude = coordinates.z.toInt()
            AlternativeViews.resolveFloors(common, coordinates.viewAlternatives)
                .takeIf { it.isNotEmpty() }
                ?.let { floorInfo = FloorInfo(it) }
        }

        // A missing state or state M counts as the default placemark.
        val defaultPlacemark = hciLocation.state == null || hciLocation.state == HCILocationState.M
        // A null or zero product class keeps the base product mask.
        hciLocation.pCls?.takeIf { it.toInt() != 0 }?.let { productMask = it.toInt() }
        val selectable = hciLocation.isRoutable

        // Without common data, remarks, messages, products, icon, grids, provider data, main mast
        // and map marker style all keep the base values.
        if (common != null) {
            val remarks = ArrayList<InfoText>()
            val remarkAttributes = ArrayList<Pair<String, String>>()
            hciLocation.rRefL.forEach { remarkRef ->
                val remark = common.remL[remarkRef]
                when (remark.type) {
                    // When several W remarks carry a URL, the last one wins. A matching message
                    // remark further below overrides it again.
                    HCIRemarkType.W -> {
                        remark.url?.takeIf { it.isNotEmpty() }?.let {
                            websiteUrl = it
                        }
                    }
                    HCIRemarkType.I -> {
                        remarks.add(InfoText(remark.code, remark.txtN))
                    }
                    // Attribute remarks become code and text pairs only when both are present.
                    HCIRemarkType.A -> {
                        if (remark.code != null && remark.txtN != null) {
                            remarkAttributes.add(Pair(remark.code, remark.txtN))
                        }
                    }
                    else -> Unit
                }
                // Only replaced when the location references at least one remark
                infoTexts = remarks
                attributes = remarkAttributes
            }

            // Messages are converted with the name as it stands at this point, which may already
            // be the HCI name. Among all messages, the first whose first referenced remark is a W
            // remark with a URL sets the website.
            hciLocation.msgL?.let { hciMessages ->
                val convertedMessages = ArrayList<InfoText>(hciMessages.size)
                TalnolorUtils.addMessages(convertedMessages, hciMessages, common, false, name)
                hciMessages.asSequence().map { message ->
                    TalnolorUtils.resolveFirstByIndex(message.remX, common.remL)
                }.firstOrNull {
                    it.type == HCIRemarkType.W && !it.url.isNullOrEmpty()
                }?.let {
                    websiteUrl = it.url
                }
                messages = convertedMessages
            }

            // The product list is replaced only when the record references products. References
            // that resolve to null are dropped.
            hciLocation.pRefL.takeIf { it.isNotEmpty() }?.let { productRefs ->
                products = productRefs
                    .mapNotNull { common.prodL[it] }
                    .map { product ->
                        val convertedProduct = ProductItem2(ProductStyle(product, common))
                        product.himIdL?.let { convertedProduct.himIds = it }
                        convertedProduct
                    }
            }

            // The icon is replaced only when the icon index resolves to an entry.
            common.icoL?.let { icons ->
                TalnolorUtils.resolveFirstByIndex(hciLocation.icoX, icons)?.let {
                    icon = TalnolorUtils.toStyledProductIcon(it)
                }
            }

            // Data grids are built only when the base location has neither opening hours nor
            // service information, so those base values take precedence.
            if (hciLocation.gridL.isNotEmpty() && !location.hasOpeningHours() &&
                !location.hasServiceInformation()) {
                dataGrids = hciLocation.gridL.map { hciDataGrid ->
                    DataGrid(
                        hciDataGrid.type.toString(),
                        hciDataGrid.nCols.toInt(),
                        hciDataGrid.nRows.toInt(),
                        hciDataGrid.title
                    ).also { grid ->
                        for (cell in hciDataGrid.itemL) {
                            // The last non-negative remark reference fills the cell
                            cell.remL.lastOrNull { it >= 0 }?.let { remarkRef ->
                                val column = cell.col.toInt()
                                val row = cell.row.toInt()
                                // For a cell whose remark list is [4, -1, 9, -2], the text of
                                // remark 9 is used.
                                val text = common.remL[remarkRef].txtN
                                // Cells are addressed as [column][row], and positions outside the
                                // grid are skipped without error.
                                if (column in grid.cells.indices && row in grid.cells[column].indices) {
                                    grid.cells[column][row] = text
                                }
                            }
                        }
                    }
                }
            }

            // The content descriptor, provider and clickout URL are each replaced only when the
            // MCP data has that value.
            hciLocation.mcpData?.let { mcpData ->
                mcpData.extCont?.let {
                    contentDescriptor = TalnolorUtils.toContentDescriptor(it, common)
                }
                mcpData.provider?.let {
                    // With NAME_PROVIDER enabled, provider "X" and HCI name "Y" give the name "X
                    // (Y)". This happens even when keepFields is set.
                    if (MainConfig.instance.getBoolean("NAME_PROVIDER", false)) {
                        name = "$it (${hciLocation.name})"
                    }
                    provider = it
                }
                if (mcpData.clickout != null) {
                    interAppUrl = mcpData.clickout
                }
            }

            common.locL?.let { commonLocations ->
                val mainMastReference = hciLocation.mMastLocX
                // The main mast is converted only when the record is explicitly not a main mast
                // (null does not count) and its index lies inside the common location list.
                if (hciLocation.isMainMast == false && mainMastReference != null &&
                    mainMastReference in commonLocations.indices) {
                    mainMast = convertLocation(common, commonLocations[mainMastReference])
                }
            }

            hciLocation.mapMrkCntStyX
                ?.let { common.cntStyleL[it]?.tpl }
                ?.let { styleTemplateId = it }
        }

        // Children are converted with the same common data, which may be null.
        hciLocation.childLocL?.takeIf { it.isNotEmpty() }?.let { hciChildLocations ->
            childLocations = hciChildLocations.map { convertLocation(common, it) }
        }

        val isFavorable = hciLocation.isFavrbl
        // The tariff is replaced only when the record carries a tariff result.
        if (hciLocation.trfRes != null) {
            tariff = ParcelWriter.createTariff(hciLocation.trfRes, hciLocation.ovwTrfRefL, null, common)
        }

        // Styles and priority are computed even when common data is null.
        val stylesAndPriority = buildStyledLocation(common, hciLocation)
        // A null or negative style index, or a style or mode that cannot be resolved (treated as
        // -1), gives COLLAPSED. Otherwise the display mode ordinal is mapped through
        // contentStyleDisplayModeOrdinals, and only 2 or 4 give EXPANDED.
        val detailDisplayMode = hciLocation.mapDtlCntStyX?.takeIf { it >= 0 }?.let {
            when (common?.cntStyleL?.get(it)?.dspMode?.let { mode -> DisplayModeMaps.contentStyleDisplayModeOrdinals[mode.ordinal] } ?: -1) {
                2, 4 -> LocationMapDisplayMode.EXPANDED
                else -> LocationMapDisplayMode.COLLAPSED
            }
        } ?: LocationMapDisplayMode.COLLAPSED
        // Takes the content of the first external content entry whose type reads GEO_SVCAREA, or
        // null when there is none.
        val serviceAreaDetail = hciLocation.extContL.mapNotNull { it.content }
            .firstOrNull { it.type.toString() == "GEO_SVCAREA" }
            ?.content

        // A new Location is always returned, and the base location passed in is only read.
        return Location(
            name, type, geoPoint, altitude, stationNumber, provider, distance, publicId,
            defaultPlacemark, icon, iconResource, productMask, wasCurrentPosition,
            accuracyInMetres, infoTexts, interAppUrl, websiteUrl, dataGrids, messages,
            mainMast, selectable, tariff, contentDescriptor, description, stylesAndPriority,
            detailDisplayMode, styleTemplateId, isFavorable, flags, products,
            childLocations, floorInfo, serviceAreaDetail, attributes
        )
    }
}
