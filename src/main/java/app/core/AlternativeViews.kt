package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCICoord

/** The other views (indoor floors) in which the server also places a coordinate. */
object AlternativeViews {
    /** The floors of the alternative coordinates, each once, in the server's order. */
    @JvmStatic
    fun resolveFloors(common: HCICommon?, alternatives: List<HCICoord>?): List<Int> =
        alternatives.orEmpty().mapNotNull { it.floor }.distinct()

    /** Same as [resolveFloors], for the views of a polyline group. */
    @JvmStatic
    fun fromHci(common: HCICommon?, alternatives: List<HCICoord>?): List<Int> = resolveFloors(common, alternatives)
}
