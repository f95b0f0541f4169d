package app.core.booking.model

import de.talnolor.booking.service.OrderResponseDto

/** An order as the booking screens show it. */
class BookingOrderState(val orderResponse: OrderResponseDto) {
    val orderId: String? get() = orderResponse.orderNumber

    val offer get() = orderResponse.items?.firstOrNull()?.offer
}
