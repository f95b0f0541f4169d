package de.talnolor.booking.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A request for offers at the point of sale posId; its kind says which context it carries. */
@Serializable
sealed class OfferRequestDto {
    abstract val posId: String
}

@Serializable
@SerialName("TAXI")
data class TaxiOfferRequestDto(override val posId: String, val context: TaxiBookingContext) : OfferRequestDto()

/** What a taxi booking asks for: the time ("yyyy-MM-ddTHH:mm+hh:mm"), message and features. */
@Serializable
data class TaxiBookingContext(
    val time: String,
    val start: String? = null,
    val destination: String? = null,
    val startCoordinate: String? = null,
    val destinationCoordinate: String? = null,
    val message: String,
    val features: List<Feature>,
    val duration: Int,
)

@Serializable
enum class Feature { LARGE, ECO }
