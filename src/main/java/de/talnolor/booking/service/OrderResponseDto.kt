/*
 * Order list response: the orders plus a separate total, each null when the body omits it.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/** One order: its number, state and items. */
@Serializable
data class OrderResponseDto(
    val orderNumber: String? = null,
    val state: String? = null,
    val createdAt: String? = null,
    val items: List<OrderItemResponseDto>? = null,
)

@Serializable
data class OrdersListResponseDto(val orders: List<OrderResponseDto>? = null, val total: Int? = null)
