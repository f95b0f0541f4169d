package app.core

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.map.screen.MapScreen
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The map's book-taxi button opens the taxi booking at the current position; its destination comes
 * from the location search; the taxi connection found between them, with its tariff's booking,
 * enables "Book", which orders the taxi for the logged-in user, showing its progress, then the user's bookings.
 */
@RunWith(RobolectricTestRunner::class)
class TaxiBookingTest : AccountSteps() {
    @Test
    fun theMapsBookTaxiOpensTheBookingFromTheCurrentPositionAndBooksTheTaxiConnection() {
        logInAsNewUser("omar.khalid")
        val (map, locations) = openTheMapWithGps()
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.2290; longitude = 55.2880; accuracy = 10f; time = System.currentTimeMillis()
        })
        ShadowLooper.idleMainLooper()

        // the map's default content shows its book-taxi button (the map's configuration enables it)
        val taxiButton = map.requireView().findViewById<View>(de.talnolor.android.map.R.id.button_map_book_taxi)!!
        assertEquals(View.VISIBLE, taxiButton.visibility)
        taxiButton.performClick()
        ShadowLooper.idleMainLooper()
        val booking = app.navigator.screen as ExternalLinkTaxiBookingFragment
        val view = booking.requireView()
        val start = view.findViewById<TextView>(de.talnolor.android.R.id.text_input_start)!!
        waitFor { start.text.isNotEmpty() }
        assertEquals("25.22900, 55.28800", start.text.toString())
        // the pick-up is five minutes ahead
        val pickUp = booking.viewModel.dateTimeData.date!!.timeMillis - System.currentTimeMillis()
        assertTrue(pickUp in 240000..300000)
        assertFalse(view.findViewById<View>(de.talnolor.spf.R.id.button_book)!!.isEnabled)

        view.findViewById<View>(de.talnolor.android.R.id.text_input_destination)!!.performClick()
        ShadowLooper.idleMainLooper()
        val search = (app.navigator.screen as LocationSearchFragment).requireView()
        search.findViewById<EditText>(de.talnolor.spf.R.id.input_location_name)!!.setText("mar")
        val list = search.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_location_results)!!
        waitFor { rows(list).size == 2 }
        rows(list)[1].performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(app.navigator.screen is ExternalLinkTaxiBookingFragment)
        assertEquals("Market Square", booking.viewModel.conReqParams.requestParams!!.destination!!.name)
        assertEquals("Market Square", booking.requireView().findViewById<TextView>(de.talnolor.android.R.id.text_input_destination)!!.text.toString())

        // the HCI stand-in's taxi, door to door: its fare carries the booking at the taxi's point of sale
        val book = booking.requireView().findViewById<View>(de.talnolor.spf.R.id.button_book)!!
        waitFor { book.isEnabled }
        val link = booking.viewModel.externalLink.value!!
        assertEquals("taxi", link.content)
        assertEquals("Market Square", link.connection!!.arrivalStop.location.name)
        assertEquals("2 min", booking.requireView().findViewById<TextView>(de.talnolor.spf.R.id.text_connection_duration)!!.text.toString())
        val fare = booking.requireView().findViewById<TextView>(de.talnolor.android.R.id.text_taxi_tariff)!!
        assertEquals(View.VISIBLE, fare.visibility)
        assertEquals("Taxi fare: AED 14.30", fare.text.toString())

        // Book shows its progress until the order is completed; then the user's bookings open
        book.performClick()
        ShadowLooper.idleMainLooper()
        val progress = dialog<androidx.appcompat.app.AlertDialog>()!!
        runUntil { booking.viewModel.orderNumber.value != null }
        ShadowLooper.idleMainLooper()
        assertFalse(progress.isShowing)
        runUntil { shadowOf(app).nextStartedActivity?.let { controller.newIntent(it) }; app.navigator.screen is DimpBaseScreen.DimpWebView }
        assertEquals("My bookings", app.navigator.screen!!.requireArguments().getString("de.talnolor.framework.WebViewScreen.TITLE"))
    }

    @Test
    fun aPositionFoundWhileTheBookingWaitsForItClosesTheWaitDialog() {
        logInAsNewUser("sara.haddad")
        val (map, locations) = openTheMapWithGps()
        // no fix known yet: the booking waits for one under its wait dialog
        map.requireView().findViewById<View>(de.talnolor.android.map.R.id.button_map_book_taxi)!!.performClick()
        waitFor { dialog<android.app.ProgressDialog>()?.isShowing == true }
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.2290; longitude = 55.2880; accuracy = 10f; time = System.currentTimeMillis()
        })
        val start = (app.navigator.screen as ExternalLinkTaxiBookingFragment).requireView().findViewById<TextView>(de.talnolor.android.R.id.text_input_start)!!
        waitFor { start.text.isNotEmpty() }
        ShadowLooper.idleMainLooper()
        assertEquals(null, dialog<android.app.ProgressDialog>())
    }

    @Test
    fun onlyAConnectionWhoseFareCarriesTheBookingIsTheTaxisAndNoneIsAnError() {
        val taxi = BookingViewModelFactory(app.application, app).create(ExternalLinkTaxiBookingViewModel::class.java)
        taxi.errorLoadingConnection.observeForever {}
        // between two stops only the metro goes: its fares book nothing
        taxi.startConnectionSearch(ConnectionRequest(de.talnolor.data.Location("Central Station", 1), de.talnolor.data.Location("Market Square", 1), DataHolder()))
        waitFor { taxi.loadingConnection.value == false }
        assertEquals(null, taxi.externalLink.value)
        assertTrue(taxi.errorLoadingConnection.value != null)

        // from a point, 1.2 km away: the taxi, 12 AED and 2 AED a km
        val point = de.talnolor.data.Location("Home", 0, de.talnolor.data.GeoPoint(25.2290, 55.2880))
        taxi.startConnectionSearch(ConnectionRequest(point, de.talnolor.data.Location("Market Square", 1), DataHolder()))
        waitFor { taxi.externalLink.value != null }
        val link = taxi.externalLink.value!!
        assertEquals("taxi", link.content)
        assertEquals(de.talnolor.data.TalnolorDataTypes.IVGisType.TAXI, (link.connection!!.getSection(0) as ConnectionSection).type)
        assertEquals(1430, link.connection!!.tariff!!.result.fareSetL.single().fareL.single().prc)
        assertTrue(ExternalLinkTaxiBookingViewModel.isBookingAvailable(link.tariffDefinition!!.externalContent!!))
    }

    /** Opens the Nearby map from the bottom bar, with location allowed and GPS on. */
    private fun openTheMapWithGps(): Pair<MapScreen, org.robolectric.shadows.ShadowLocationManager> {
        var tab = findText(app.findViewById(de.talnolor.android.R.id.bottom_navigation_container)!!, "Nearby")!!
        while (!tab.isClickable) tab = tab.parent as View
        tab.performClick()
        ShadowLooper.idleMainLooper()
        shadowOf(app).nextStartedActivity?.let { controller.newIntent(it) }
        ShadowLooper.idleMainLooper()
        val map = app.navigator.screen as MapScreen
        shadowOf(app.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        return map to locations
    }
}
