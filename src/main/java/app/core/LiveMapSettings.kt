package app.core

import de.talnolor.maps.pojo.LiveMapProduct

/** Live map options: whether the bounding box is drawn and which products are shown. */
data class LiveMapSettings(
    @JvmField val boundingBoxShown: Boolean = false,
    val products: List<LiveMapProduct> = emptyList(),
    /** Whether the map's content offers a button that switches the live map. */
    val toolboxToggle: Boolean = false,
)
