/*
 * Shapes of an order item's offer and booking data. The item itself is decoded by
 * OrderItemSerializer, and the generic properties carry provider-specific types such as the taxi
 * ones here.
 */
package de.talnolor.booking.service

import app.common.booking.serialization.OrderItemSerializer
import kotlinx.serialization.Serializable

/** One item of an order, as its provider describes the offer and the booking. */
@Serializable(with = OrderItemSerializer::class)
abstract class OrderItemResponseDto {
    /**
     * Star-projected because the properties type differs per provider; information() just returns
     * bookingInformation.
     */
    abstract val offer: OrderItemOfferDto<*>?
    abstract val bookingInformation: BookingInformationDto<*>?

    fun information() = bookingInformation
}

@Serializable
data class OrderItemOfferDto<T>(val productName: String? = null, val provider: String? = null, val properties: T? = null)

@Serializable
data class BookingInformationDto<T>(val orderId: String? = null, val bookingId: String? = null, val properties: T? = null)

@Serializable
data class TaxiOfferRequestProperties(val time: String? = null, val message: String? = null, val features: List<Feature>? = null)

@Serializable
data class TaxiBookingProperties(val customerUid: String? = null, val price: String? = null)

/** The provider's state of a booking in use. */
interface BookingStateProperties

/**
 * Implements the marker interface so it can stand where any provider's booking state is expected.
 */
@Serializable
data class TaxiBookingStateProperties(val status: String? = null, val detail: String? = null) : BookingStateProperties

@Serializable
data class UsageOperationDto(val key: String? = null, val state: String? = null)
