/*
 * Checks the bookings page and a taxi order through the app. The first test opens the bookings web
 * page for a new user and reads the token back from the userData JSON in the query. It then hands
 * the page a taxi show link, whose booking is URL-encoded JSON, and the navigator moves to the map
 * screen. The second test builds details view models from the factory. Without a login the order
 * lookup ends in an UNAUTHORIZED error, while a logged-in user's taxi order yields an order number
 * whose details, price and usage status are then awaited.
 */
package app.core

import android.net.Uri
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.viewmodel.TaxiBookingDetailsViewModel
import de.talnolor.data.ExternalLink
import de.talnolor.tariff.xbook.ui.TaxiBookingViewModel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * My bookings from the app's start: the bookings page, whose taxi status link opens the taxi's live map;
 * a taxi ordered through the booking service for the logged-in user, its details and its state.
 */
@RunWith(RobolectricTestRunner::class)
class BookingsTest : AccountSteps() {
    @Test
    fun theBookingsPageOpensATaxisLiveMap() {
        val page = openPageAsNewUser("hamad.rashid", de.talnolor.spf.R.string.haf_dimp_nav_title_bookings)
        val token = DimpCloudManager.getInstance(app).userToken
        assertTrue(shadowOf(page.webView).lastLoadedUrl.startsWith("https://127.0.0.1:8443/dimp/bookings.html?lang=en&token=$token&loggedIn=true&userData="))
        // The page reads the user's data from a well-formed query: the token comes back whole.
        val userData = java.net.URI(shadowOf(page.webView).lastLoadedUrl).query.substringAfter("userData=")
        assertEquals(token, org.json.JSONObject(userData).getString("userToken"))

        val booking = Uri.encode("{\"processId\":4711,\"confirmation\":{\"confirmationId\":12,\"featureType\":\"ECO\"}}")
        assertTrue(shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, "dimp://bookings/taxi/show?booking=$booking&operator=taxi"))
        ShadowLooper.idleMainLooper()
        assertTrue(app.navigator.screen is MapScreen)
    }

    @Test
    fun aTaxiOrderedForTheUserShowsItsDetailsAndState() {
        val anonymous = BookingViewModelFactory(app.application, app).create(TaxiBookingDetailsViewModel::class.java)
        // An observer is attached before the lookup, so the LiveData is active while runUntil
        // polls its value.
        anonymous.hasError.observeForever {}
        anonymous.viewModelScope.launch { anonymous.getOrderDetails("O1") }
        runUntil { anonymous.hasError.value == true }
        assertEquals("UNAUTHORIZED", anonymous.error.value!!.content)

        logInAsNewUser("salma.nasser")
        val details = BookingViewModelFactory(app.application, app).create(TaxiBookingDetailsViewModel::class.java)
        val taxi = TaxiBookingViewModel(ExternalLink("taxi"), details.service)
        taxi.grossraumTaxi.value = true
        taxi.message.value = "Two suitcases"
        // The pickup time is one hour ahead of now: 3600000 ms.
        taxi.dateTimeData.date = DateTime(System.currentTimeMillis() + 3600000)
        taxi.performOrderRequest()
        runUntil { taxi.orderNumber.value != null }

        details.detailsReady.observeForever {}
        details.viewModelScope.launch { details.getOrderDetails(taxi.orderNumber.value!!.peek()) }
        runUntil { details.detailsReady.value == true }
        val order = details.order.value!!.orderResponse
        assertEquals("ORDER_COMPLETED", order.state)
        assertEquals("Taxi", details.order.value!!.offer!!.productName)
        // 12 AED at the start and 1.50 a minute for the 30 minutes that the booking asks for
        assertEquals("57.00", (order.items!![0].bookingInformation!!.properties as de.talnolor.booking.service.TaxiBookingProperties).price)

        // Status updates start only after the details are ready, and runUntil then waits for the
        // first usage value.
        details.startStatusUpdates()
        runUntil { details.usage.value != null }
        assertEquals("BOOKED", details.usage.value!!.status)
    }
}
