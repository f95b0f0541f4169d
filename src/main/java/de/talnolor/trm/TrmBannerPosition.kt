package de.talnolor.trm

/** Where a campaign banner shows: a screen and its top or bottom container, or a pop-up over it. */
enum class TrmBannerPosition {
    CONNECTION_OVERVIEW_TOP,
    CONNECTION_OVERVIEW_BOTTOM,
    CONNECTION_OVERVIEW_POP,
    CONNECTION_DETAILS_TOP,
    CONNECTION_DETAILS_BOTTOM,
}
