package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/** A product class (bus, tram ...) the live map can show, switched on or off by the user. */
@Serializable
data class LiveMapProduct(
    val nameKey: String? = null,
    val iconKey: String? = null,
    val productMask: Int = 0,
    val enabled: Boolean = true,
)
