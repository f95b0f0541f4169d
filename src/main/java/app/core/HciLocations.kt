package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationType

/**
 * The plain part of an HCI location as the app's location: name, type, coordinates, server id,
 * station number, distance and product mask (the inverse of TalnolorUtils.toHciLocation).
 */
object HciLocations {

    @JvmStatic
    fun convertLocation(common: HCICommon?, location: HCILocation): Location {
        val crd = location.crd
        val geoPoint = if (crd?.x != null && crd.y != null) GeoPoint(crd.y, crd.x) else null
        return Location(
            name = location.name ?: "",
            type = toLocationType(location.type),
            geoPoint = geoPoint,
            altitude = crd?.z ?: 0,
            stationNumber = location.extId?.toIntOrNull() ?: -1,
            provider = null,
            distance = location.dist ?: -1,
            remoteId = location.lid,
            isToRefine = false,
            iconResource = common?.icoL?.getOrNull(location.icoX ?: -1)?.res,
            productMask = location.pCls ?: 0,
            wasCurrentPosition = false,
            accuracyInMeters = -1,
            interAppUrl = null,
            websiteURL = null,
            mainMast = null,
            isMapSelectable = true,
            description = location.descr,
            mapDisplayMode = LocationMapDisplayMode.COLLAPSED,
            mapMarkerContentStyleTemplateId = null,
            isFavorable = location.isFavrbl ?: true,
            isMarked = false,
        )
    }

    /** HCI location types as the app's codes (1 stop, 2 address, 3 POI, 4 coordinate, 8, 9). */
    @JvmStatic
    fun toLocationType(type: HCILocationType?): Int = when (type) {
        HCILocationType.S -> 1
        HCILocationType.A -> 2
        HCILocationType.P -> 3
        HCILocationType.HL -> 8
        HCILocationType.MCP -> 9
        else -> 4
    }
}
