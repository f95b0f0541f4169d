/*
 * Serializable offer context carrying a position and vehicle id under a fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierOfferContext")
data class TierOfferContext(
    val lat: Double,
    val lng: Double,
    val vehicleId: String,
) : OfferContext()
