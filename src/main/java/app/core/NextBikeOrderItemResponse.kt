/*
 * Serializable response with an optional offer and booking information, both null by default,
 * encoded under a fixed serial name that toString also reports.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.NextBikeOrderItemResponseDto")
data class NextBikeOrderItemResponse(
    override val offer: OfferDto<NextBikeOfferDto, NextBikeOfferPropertiesDto>? = null,
    override val bookingInformation: BookingInformationDto<NextBikeBookingInformationDto>? = null
) : BaseSerializable() {

    override fun toString(): String =
        "NextBikeOrderItemResponseDto(offer=$offer, bookingInformation=$bookingInformation)"
}
