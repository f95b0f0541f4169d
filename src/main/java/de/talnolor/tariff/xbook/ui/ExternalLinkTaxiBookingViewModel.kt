package de.talnolor.tariff.xbook.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.Connection
import app.core.ConnectionSearchParams
import app.core.ConnectionSearchRunnable
import app.core.ContentTypeMapper
import app.core.ExternalContentType
import app.core.RequestParamsHolder
import app.core.TariffContent
import app.core.feature.tariff.TariffDefinition
import de.talnolor.app.MainConfig
import de.talnolor.booking.service.BookingService
import de.talnolor.data.ExternalLink
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.hci.model.HCIContentType
import de.talnolor.utils.AppUtils
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.launch

/**
 * The taxi booking of the map: [TaxiBookingViewModel] with the connection request of its start and
 * destination, and the search for the taxi connection between them whose tariff offers the booking.
 */
class ExternalLinkTaxiBookingViewModel(service: BookingService) : TaxiBookingViewModel(null, service) {
    val conReqParams = RequestParamsHolder()

    private val _loadingConnection = MutableLiveData(false)
    val loadingConnection: LiveData<Boolean> = _loadingConnection

    private val _errorLoadingConnection = MutableLiveData<Event<Unit>>()
    val errorLoadingConnection: LiveData<Event<Unit>> = _errorLoadingConnection

    /**
     * Searches the connections of the request; the first one whose tariff offers the booking becomes
     * the link (its point of sale, tariff and connection). None, or an error, clears the link and
     * reports the error.
     */
    fun startConnectionSearch(params: ConnectionSearchParams) {
        _loadingConnection.value = true
        viewModelScope.launch {
            val connection = HciConnectionDataSource(MainConfig.instance.context).search(params).data
                ?.connections?.firstOrNull { bookingAvailable(it) }
            val content = connection?.let { bookingContent(it) }
            externalLink.value = content?.let { ExternalLink(it.data, TariffDefinition(it), connection) }
            _loadingConnection.value = false
            if (content == null) _errorLoadingConnection.value = Event(Unit)
        }
    }

    /** Gets the request once it has a start and a destination, and searches its connection. */
    inner class ConnectionCallback {
        fun onRequest(params: ConnectionSearchParams) {
            AppUtils.runOnUiThread(ConnectionSearchRunnable(this@ExternalLinkTaxiBookingViewModel, params))
        }
    }

    companion object {
        /** The booking that the connection's tariff offers: the first of its fares' external contents that is one. */
        @JvmStatic
        fun bookingContent(connection: Connection): TariffContent? =
            connection.tariff?.result?.fareSetL.orEmpty().flatMap { it.fareL.orEmpty() }.mapNotNull { it.extCont }
                .map { content ->
                    val entry = ContentTypeMapper.createContent(HCIContentType.entries.firstOrNull { it.name == content.type }, content.content ?: "")
                    TariffContent(null, null, entry.type, entry.data)
                }
                .firstOrNull { isBookingAvailable(it) }

        @JvmStatic
        fun bookingAvailable(connection: Connection): Boolean = bookingContent(connection) != null

        @JvmStatic
        fun isBookingAvailable(content: TariffContent): Boolean = content.type == ExternalContentType.TARIFF_XBOOK
    }
}
