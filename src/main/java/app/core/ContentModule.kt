package app.core

import de.talnolor.data.Location

/** One part of a location's content template (text, image, counts) that fills itself from a location. */
interface ContentModule {
    /** Shows what the location holds for this module; returns whether the module is visible. */
    fun updateModule(location: Location): Boolean
}
