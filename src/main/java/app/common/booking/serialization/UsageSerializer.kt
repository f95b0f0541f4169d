package app.common.booking.serialization

import de.talnolor.booking.service.OrderItemResponseDto
import de.talnolor.booking.service.TaxiOrderItemResponseDto
import de.talnolor.booking.service.TaxiUsageDto
import de.talnolor.booking.service.UsageDto
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement

/** Reads a usage by its provider's kind; taxi usages are the kind this app books. */
object UsageSerializer : JsonContentPolymorphicSerializer<UsageDto>(UsageDto::class) {
    override fun selectDeserializer(element: JsonElement) = TaxiUsageDto.Companion.serializer()
}

/** Reads an order item by its provider's kind, as [UsageSerializer] does usages. */
object OrderItemSerializer : JsonContentPolymorphicSerializer<OrderItemResponseDto>(OrderItemResponseDto::class) {
    override fun selectDeserializer(element: JsonElement) = TaxiOrderItemResponseDto.Companion.serializer()
}
