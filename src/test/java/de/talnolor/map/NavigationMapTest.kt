package de.talnolor.map

import app.core.ConnectionRequest
import app.core.DataHolder
import app.core.NavigationMapFragment
import app.core.NavigationMapContent
import app.core.waitFor
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.main.TalnolorApp
import de.talnolor.map.screen.MapScreen
import de.talnolor.navigation.NavigationService
import de.talnolor.utils.GeoUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** The navigation map as the details screen opens it: the trip on the map, a card a section, the map on the card's section, the navigation started. */
@RunWith(RobolectricTestRunner::class)
class NavigationMapTest {
    @Test
    fun theNavigationMapShowsTheTripsSectionsAsCardsAndStartsTheNavigation() {
        standin.StandIns.startAll()
        val app = Robolectric.buildActivity(TalnolorApp::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        ShadowLooper.idleMainLooper()
        // Calendar.set leaves the milliseconds at their value when the test runs, so the request
        // time carries them.
        val time = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 15, 8, 0, 0) }
        val request = ConnectionRequest(Location("Marina Walk", 1), Location("Old Town", 1), DataHolder(time.timeInMillis))
        // data!! fails if the search returned no data; the first connection is used.
        val connection = runBlocking { HciConnectionDataSource(app).search(request) }.data!!.getConnection(0)

        // Robolectric binds no service by itself: binding gives the navigation service's binder.
        val service = Robolectric.buildService(NavigationService::class.java).create().get()
        // The binder is registered before the screen is pushed, so a bind made while the screen
        // starts is already answered.
        shadowOf(app.application).setComponentNameAndServiceForBindService(ComponentName(app, NavigationService::class.java), service.onBind(null))

        val screen = NavigationMapFragment()
        screen.arguments = MapScreen.MapScreenFactory.createBundleWithDefaults("default", null, 30).apply {
            putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
        }
        app.navigator.push(screen, 7)
        ShadowLooper.idleMainLooper()
        val content = screen.mapContent as NavigationMapContent
        // setConnection is called only once the content view exists.
        waitFor { content.contentView != null }
        screen.setConnection(connection)
        ShadowLooper.idleMainLooper()

        val pager = content.viewPager
        assertEquals(2, pager.adapter!!.count)
        assertTrue(pager.isShown)
        val card = pager.getChildAt(0) as TextView
        assertEquals("Metro M1 \u2192 Marina Walk \u2192 Central Station", card.text.toString())
        // The connection itself must become the origin of one of the map's objects.
        waitFor { screen.viewModel.mapDataObjects.value.any { it.key.origin == connection } }

        // The second card brings the map onto the second section.
        pager.currentItem = 1
        // The centre only has to fall within the latitude and longitude ranges of the second
        // section's zoom points.
        waitFor { inside(screen.mapComponent.getCenter()!!, GeoUtils.getPointsForZoomInMap(connection.getSection(1))) }

        // The toolbar's action starts the navigation along the trip.
        val menu = shadowOf(app).optionsMenu
        val navigate = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Details" }
        assertTrue(navigate.isVisible)
        shadowOf(app).clickMenuItem(navigate.itemId)
        waitFor { service.navigationManager.connection == connection }
        assertTrue(service.navigationManager.navigating)
    }

    /**
     * Checks each axis against the closed range of the points. With (25.1, 55.2) and (25.3, 55.4),
     * the centre (25.2, 55.3) is inside and latitude 25.35 is not; an empty array makes minOf
     * throw.
     */
    private fun inside(point: GeoPoint, points: Array<GeoPoint>): Boolean =
        point.latitude in points.minOf { it.latitude }..points.maxOf { it.latitude } &&
            point.longitude in points.minOf { it.longitude }..points.maxOf { it.longitude }
}
