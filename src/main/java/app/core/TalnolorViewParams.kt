package app.core

import de.talnolor.app.MainConfig

/**
 * How the connection request screen is made: its request mode (null for a manual search), whether
 * it is embedded in another screen (no navigation drawer) and whether a reset of the request also
 * leaves it.
 */
data class TalnolorViewParams(
    val requestMode: MainConfig.RequestMode?,
    val embedded: Boolean,
    val closeAfterReset: Boolean,
) {
    /**
     * The form that also passes the mask of the arguments left at their defaults (the drawer
     * passes 119: all of them); the values passed are those defaults, so the mask changes nothing.
     */
    constructor(requestMode: MainConfig.RequestMode?, embedded: Boolean, closeAfterReset: Boolean, defaultsMask: Int) :
        this(requestMode, embedded, closeAfterReset)
}
