/*
 * Runs a booking order end to end, for subclasses that supply the offer request.
 * performOrderRequest runs orderFlow under the loading indicator. The flow fetches an offer,
 * places an order for its first service offer, then confirms and polls the status until the order
 * completes or fails. Each step that fails reports through handleError and stops the chain. Only a
 * completed order publishes its number through orderNumber.
 */
package de.talnolor.booking.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.OfferResponseDto
import de.talnolor.booking.service.OrderItemRequestDto
import de.talnolor.booking.service.OrderNumberDto
import de.talnolor.booking.service.OrderRequest
import core.base.booking.viewmodel.BaseViewModel
import de.talnolor.utils.livedata.Event
import core.base.booking.network.Result
import kotlinx.coroutines.delay

abstract class OrderViewModel(service : BookingService) : BaseViewModel(service) {

    /**
     * Written only by continueOrderFlow after a completed order, and exposed read-only as
     * orderNumber.
     */
    private val  _orderNumber = MutableLiveData<Event<String>>()
    val orderNumber: LiveData<Event<String>>
        get() = _orderNumber

    abstract val context: String
    /**
     * Read again on every orderFlow call, so a subclass can return a fresh request each time.
     */
    abstract val offerRequestDto: OfferRequestDto

    companion object {
        /**
         * Both delays are in milliseconds, since they are passed to delay.
         */
        const val AFTER_CONFIRM_ORDER_DELAY = 1000L
        const val GET_ORDER_STATUS_RETRY_DELAY = 2000L

        const val ORDER_VALID = "ORDER_VALID"
        const val ORDER_FAILED = "ORDER_FAILED"
        const val ORDER_COMPLETED = "ORDER_COMPLETED"
    }

    private fun fillOrderRequest(offerResponse: OfferResponseDto): OrderRequest? {
        // Only the first offer and its first service offer are used. A null or empty list at any
        // level, or a missing id, yields null, which continueOrderFlow reports as an offer
        // retrieval error.
        val offer = offerResponse.offers?.firstOrNull() ?: return null
        val serviceOffer = offer.serviceOffers?.firstOrNull() ?: return null
        val offerId = serviceOffer.id ?: return null

        return OrderRequest(
            orderItems = listOf(
                OrderItemRequestDto(
                    offerId = offerId
                )
            )
        )
    }

    suspend fun orderFlow() {
        when (val result = service.getOffer(offerRequestDto)) {
            is Result.Error -> handleError(result)
            is Result.Success -> continueOrderFlow(result.data)
        }
    }

    fun performOrderRequest() {
        launchWithLoadingIndicator {
            orderFlow()
        }
    }



    suspend fun continueOrderFlow(offer: OfferResponseDto) {
        val request = fillOrderRequest(offer)

        if (request != null) {
            when (val result = service.placeOrder(request)) {
                is Result.Error -> handleError(result)
                is Result.Success -> continueOrderFlow(result.data)
            }
        } else {
            handleError("Error while retrieving offers.")
        }
    }

    /**
     * Second step of the chain, selected by overload on the placeOrder result type.
     */
    suspend fun continueOrderFlow(orderNumberDto: OrderNumberDto) {
        // Without a number the flow stops here and no confirmation is sent.
        val orderNumber = orderNumberDto.orderNumber ?: run {
            handleError("Invalid order number.")
            return
        }

        val success = confirmOrderAndGetStatus(orderNumber)
        if (success) {
            _orderNumber.value = Event(orderNumber)
        } else {
            handleError("Getting order status failed.")
        }
    }

    suspend fun confirmOrderAndGetStatus(orderNumber: String): Boolean {
        // Confirmation is repeated as long as the order is only reported as valid
        while (true) {
            // The result of confirmOrder is not inspected; the outcome comes only from the status
            // polling that follows.
            service.confirmOrder(orderNumber)

            delay(AFTER_CONFIRM_ORDER_DELAY)

            val status = getStatus(orderNumber)
            // ORDER_VALID loops back to confirm again, ORDER_COMPLETED returns true, and
            // ORDER_FAILED returns false.
            if (status != ORDER_VALID) {
                return status == ORDER_COMPLETED
            }
        }
    }

    suspend fun getStatus(orderNumber: String): String {
        // Polls until the service reports one of the known states
        while (true) {
            val result = service.getOrderStatus(orderNumber)
            val status = when (result) {
                is Result.Error -> null
                is Result.Success -> result.data.status
            }

            // Errors and unrecognised statuses are treated alike, with a 2 s wait and a new query.
            // For example, an Error, then any other status string, then ORDER_FAILED gives two
            // waits before ORDER_FAILED is returned.
            if (status != null && (status == ORDER_COMPLETED || status == ORDER_VALID || status == ORDER_FAILED)) {
                return status
            }

            delay(GET_ORDER_STATUS_RETRY_DELAY)
        }
    }
}
