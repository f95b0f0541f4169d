package de.talnolor.tariff.xbook.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.RequestParamsHolder
import de.talnolor.booking.service.BookingService
import de.talnolor.utils.livedata.Event

/**
 * The taxi booking of the map: [TaxiBookingViewModel] with the connection request of its start and
 * destination, and the state of the search for the taxi connection between them.
 */
class ExternalLinkTaxiBookingViewModel(service: BookingService) : TaxiBookingViewModel(null, service) {
    val conReqParams = RequestParamsHolder()

    private val _loadingConnection = MutableLiveData(false)
    val loadingConnection: LiveData<Boolean> = _loadingConnection

    private val _errorLoadingConnection = MutableLiveData<Event<Unit>>()
    val errorLoadingConnection: LiveData<Event<Unit>> = _errorLoadingConnection

    /** Gets the connections that the search for the request finds. */
    inner class ConnectionCallback
}
