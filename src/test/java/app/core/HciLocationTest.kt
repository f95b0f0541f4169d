/*
 * Sends HCI requests from StationBoardClient and from a LocationHandlerFactory handler through
 * HciClient, then checks how the answers are mapped. Nearby stops come sorted by distance, and an
 * error answer becomes an HCIException. The @Before method starts the servers and builds
 * TalnolorApp before each test.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The HCI location requests and their mapping, against the backend's stand-in. */
@RunWith(RobolectricTestRunner::class)
class HciLocationTest {
    private lateinit var app: TalnolorApp

    @Before
    fun start() {
        standin.StandIns.startAll()
        app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    }

    @Test
    fun nearbyStopsComeNearestFirst() {
        val stops = StationBoardClient(app).findNearbyStops(GeoPoint(25228500, 55289200), 1500, 5)
        assertEquals(listOf("Central Station", "Central Library", "Market Square"), stops.map { it.name })
        // Distances are whole numbers in ascending order, starting at 0 for the stop at the given
        // point itself.
        assertEquals(listOf(0, 574, 1115), stops.map { it.distance })
        assertEquals(100013, stops[1].stationNumber)
    }

    @Test
    fun anErrorFrameThrowsItsError() {
        val handler = LocationHandlerFactory.createLocationHandler(app)
        val result = HciClient(app).execute(handler.createLocDetailsRequest(Location("Nowhere", 1), null))
        // resolveDetailLocation throws instead of returning a result when the answer carries an
        // error; runCatching captures the exception for the type and code checks.
        val error = runCatching { HciLocationMapper.resolveDetailLocation(result, Location("Nowhere", 1), false) }.exceptionOrNull()
        assertTrue(error is HCIException)
        assertEquals(HCIServiceError.LOCATION, (error as HCIException).error)
    }
}
