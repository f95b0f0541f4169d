/*
 * Polls the usage of the first item of the current order every ten seconds and publishes each
 * successful result through the read-only usage LiveData. Polling starts only through
 * startStatusUpdates, which cancels any earlier job so that one loop runs at a time. The loop ends
 * when the order becomes null or when viewModelScope is cancelled.
 */
package de.talnolor.booking.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.booking.model.UsageState
import core.base.booking.network.Result
import de.talnolor.booking.service.BookingService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TaxiBookingDetailsViewModel(service: BookingService) : BookingDetailsViewModel(service) {

    private val usageState = MutableLiveData<UsageState>()
    val usage: LiveData<UsageState> get() = usageState
    private var statusJob: Job? = null

    fun startStatusUpdates() {
        // Cancelling first stops a repeated call from starting a second, parallel polling loop.
        statusJob?.cancel()
        statusJob = viewModelScope.launch {
            updateStatusLoop()
        }
    }

    // Polls the usage of the current order every 10 seconds as long as an order is present
    private suspend fun updateStatusLoop() {
        // The condition is checked again only after each delay, so polling stops within about ten
        // seconds of the order being cleared.
        while (order.value != null) {
            val orderId = order.value?.orderResponse?.items?.firstOrNull()?.information()?.orderId
            if (orderId != null) {
                val usageResult = service.getUsage(orderId)
                // A failed result leaves the last published usage unchanged.
                if (usageResult is Result.Success) {
                    usageState.value = UsageState(usageResult.data)
                }
            }
            delay(10000)
        }
    }
}
