/*
 * Offer response nesting offers and service-offer ids; every field is null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OfferResponseDto(val offers: List<Offer>? = null) {
    @Serializable
    data class Offer(val serviceOffers: List<ServiceOffer>? = null)

    @Serializable
    data class ServiceOffer(val id: String? = null)
}
