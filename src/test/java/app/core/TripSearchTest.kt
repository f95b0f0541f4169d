package app.core

import de.talnolor.data.Location
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The connection search (TripSearch) read into the app's connections, against the backend's stand-in. */
@RunWith(RobolectricTestRunner::class)
class TripSearchTest {
    private lateinit var source: HciConnectionDataSource

    @Before
    fun start() {
        standin.StandIns.startAll()
        source = HciConnectionDataSource(Robolectric.buildActivity(TalnolorApp::class.java).setup().get())
    }

    private fun request(from: String, to: String): ConnectionRequest {
        val time = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 15, 8, 0, 0) }
        return ConnectionRequest(Location(from, 1), Location(to, 1), DataHolder(time.timeInMillis))
    }

    private fun times(list: ConnectionList) = list.connections.map {
        it.getDepartureStop().departureTime to it.getArrivalStop().arrivalTime
    }

    @Test
    fun searchFindsConnectionsAndPagesToLaterAndEarlier() = runBlocking {
        val found = source.search(request("Marina Walk", "Old Town"))
        assertNull(found.error)
        val list = found.data!!
        val first = list.getConnection(0)
        assertEquals("Marina Walk", first.getDepartureStop().location.name)
        assertEquals("Old Town", first.getArrivalStop().location.name)
        assertEquals(480 to 515, times(list)[0])
        assertEquals(35, first.getDuration())
        assertEquals(1, first.getChangeCount())
        assertEquals("Metro M1", first.getSection(0)!!.name)
        assertEquals("Central Station", first.getSection(1)!!.origin.location.name)

        val later = source.searchLater(list).data!!
        assertTrue(times(later).first().first > times(list).last().first)
        val earlier = source.searchEarlier(list).data!!
        assertTrue(times(earlier).last().second < times(list).first().second)
    }

    @Test
    fun optionsAndProductsNarrowTheSearch() = runBlocking {
        val direct = request("Marina Walk", "Old Town").apply { setOption("maxChangeCount", 0, true) }
        assertEquals(HCIServiceError.H890, source.search(direct).error!!.error)
        val tramOnly = request("Central Library", "University").apply { products = "01" }
        val sections = source.search(tramOnly).data!!.connections.map { it.getSection(0)!!.name }
        assertTrue(sections.all { it == "Tram T1" })
    }

    @Test
    fun anUnknownPlaceIsTheServersLocationError() = runBlocking {
        assertEquals(HCIServiceError.LOCATION, source.search(request("Nowhere", "Old Town")).error!!.error)
    }
}
