/*
 * Holds one booking order loaded from the booking service and derives two UI flags from it and the
 * inherited loading and error state. getOrderDetails fetches an order and stores it. The order,
 * loading and error sources feed detailsReady, and loading and error feed hasError, so each flag
 * is recomputed whenever one of its sources emits.
 */
package de.talnolor.booking.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.booking.service.BookingService
import core.base.booking.viewmodel.BaseViewModel
import app.core.booking.model.BookingOrderState
import core.base.booking.network.Result

open class BookingDetailsViewModel(service: BookingService) : BaseViewModel(service) {
    /**
     * Written only by getOrderDetails after a successful fetch, so it stays null until the first
     * load succeeds.
     */
    val order = MutableLiveData<BookingOrderState>()
    var orderId: String? = null

    val detailsReady: LiveData<Boolean> = DetailsReadyMediator().apply {
        addSource(order) { refreshReady() }
        addSource(loading) { refreshReady() }
        addSource(error) { refreshReady() }
    }

    private inner class DetailsReadyMediator : MediatorLiveData<Boolean>() {
        fun refreshReady() {
            // Loading must be explicitly false, so a null loading value counts as not ready. For
            // example, loading false, error without content and order set gives true, while the
            // same state with loading true gives false.
            value = loading.value == false && error.value?.content == null && order.value != null
        }
    }

    val hasError: LiveData<Boolean> = object : MediatorLiveData<Boolean>() {
            fun refreshReady() {
                // A pending load hides the error: the flag is true only once loading is false and
                // the error carries content.
                value = loading.value == false && error.value?.content != null
            }
            }.apply {
            addSource(loading) { refreshReady() }
            addSource(error) { refreshReady() }
        }

    suspend fun getOrderDetails(orderId: String) {
        resetError()

        when (val result = service.getOrder(orderId)) {
            is Result.Error -> handleError(result)
            is Result.Success -> {
                val state = BookingOrderState(result.data)
                // Uses setValue, so the caller must run on the main thread; this assignment also
                // triggers the detailsReady recomputation, and orderId is then taken from the
                // built state rather than from the argument.
                order.value = state
                this.orderId = state.orderId
            }
        }
    }
}
