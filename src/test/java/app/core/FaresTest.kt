/*
 * Searches connections from one fixed start through HciConnectionDataSource and reads the fare
 * list of the first connection's tariff. It then repeats the search with the TARIFF_CUSTOMER_TYPE
 * property set to CHILD. The asserts expect the single-trip price to grow with distance while the
 * day pass stays the same. A child traveller should get only a cheaper single trip.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The fares that a search asks for (createTariffRequest), computed by the HCI stand-in from its fare table. */
@RunWith(RobolectricTestRunner::class)
class FaresTest {
    @Test
    fun aFoundConnectionHasTheTableFaresForItsTravellerPricedByDistance() = runBlocking {
        standin.StandIns.startAll()
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val time = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 15, 8, 0, 0) }.timeInMillis
        // Each call runs a fresh search; the !! and single() make the test fail if a search
        // returns no data, no tariff or more than one fare set.
        suspend fun fares(to: String) = HciConnectionDataSource(app)
            .search(ConnectionRequest(Location("Marina Walk", 1), Location(to, 1), DataHolder(time))).data!!
            .getConnection(0).getTariff()!!.result.fareSetL.single().fareL

        val near = fares("Stadium")
        assertEquals(listOf("Single trip", "Day pass"), near.map { it.name })
        assertEquals(listOf(2000, 2000), listOf(near[1].prc, fares("Airport Terminal")[1].prc))
        assertTrue(fares("Airport Terminal")[0].prc > near[0].prc)

        MainConfig.instance.properties["TARIFF_CUSTOMER_TYPE"] = "CHILD"
        try {
            val child = fares("Stadium")
            assertEquals(listOf("Single trip"), child.map { it.name })
            assertTrue(child[0].prc < near[0].prc)
        } finally {
            MainConfig.instance.properties.remove("TARIFF_CUSTOMER_TYPE")
        }
    }
}
