package de.talnolor.maps.component

/** How the map turns with the user: REGULAR follows the direction of travel, ACTIVE_COMPASS the device compass. */
enum class BearingUpdateMode {
    REGULAR,
    ACTIVE_COMPASS,
}
