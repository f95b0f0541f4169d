/*
 * Bodies for ordering offers by id, for an order's number and status, and for paged order lists.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderRequest(val orderItems: List<OrderItemRequestDto>)

@Serializable
data class OrderItemRequestDto(val offerId: String)

@Serializable
data class OrderNumberDto(val orderNumber: String? = null)

@Serializable
data class OrderStatusResponseDto(val status: String? = null)

/**
 * orderBy is serialized as the enum name, ASC or DESC.
 */
@Serializable
data class PageRequestDto(val page: Int, val pageSize: Int, val orderBy: OrderBy)

@Serializable
enum class OrderBy { ASC, DESC }
