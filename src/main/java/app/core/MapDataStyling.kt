/*
 * Map display options, by default not highlighted and with NORMAL location parameters.
 */
package app.core

import de.talnolor.maps.LocationParamsType

data class MapDataStyling(
        val highlighted: Boolean = false,
        val locationParamsType: LocationParamsType = LocationParamsType.NORMAL
)
