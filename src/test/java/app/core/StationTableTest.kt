/*
 * Drives the departures screen through the drawer, with fixed times and Robolectric's location
 * shadow supplying positions. start brings up the services and the activity before each test.
 * boardNear grants location, picks a time and departures or arrivals, presses Now and sends one
 * fix, then waits until the board's view model stops loading; nearbyTab opens the panel's Nearby
 * tab. await polls the main looper, and rows reads the laid-out rows of the tall screen. The tests
 * cover the nearest stop's board, filtering, grouping and paging, a stop picked by search and from
 * history, a journey's stops, an unknown journey, arrivals and an empty hour, and the Nearby tab
 * with fixes, without fixes and without permission.
 */
package app.core

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import app.core.ui.screen.NearbyScreen
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Departures from the app's start: the board of a stop, its options and more; the stop nearest to the position. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class StationTableTest {
    /**
     * Set anew in start before each test; app reads it on every access, so it always returns the
     * current test's activity.
     */
    private lateinit var controller: ActivityController<TalnolorApp>
    private val app: TalnolorApp get() = controller.get()

    @Before
    fun start() {
        // Started before the activity is built, so the screens' first requests can be answered.
        standin.StandIns.startAll()
        controller = Robolectric.buildActivity(TalnolorApp::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper until the condition holds (the board loads on a background thread). */
    private fun <T> await(what: () -> T?): T {
        // Up to 800 rounds with 25 ms of sleep each, about 20 seconds plus the looper's work,
        // before the wait gives up.
        repeat(800) {
            ShadowLooper.idleMainLooper()
            // A non-null result ends the wait at once and is returned; null, including a takeIf
            // that failed, keeps polling.
            what()?.let { return it }
            Thread.sleep(25)
        }
        // Throwing AssertionError makes a timeout count as a failed test.
        throw AssertionError("timed out")
    }

    /** The times and lines of the board's rows as the (tall) screen shows them. */
    private fun rows(board: StationBoardOverviewFragment): List<String> {
        ShadowLooper.idleMainLooper()
        val list = board.requireView().findViewById<RecyclerView>(R.id.list_stationtable)!!
        // Only ViewGroup children are read, and only rows laid out as children, hence the tall
        // screen; each row's non-blank texts are joined by single spaces, as in "M2 → Harbour Gate
        // 08:00".
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ViewGroup>()
            .map { texts(it).filter { text -> text.isNotBlank() }.joinToString(" ") }
    }

    private fun setTime(screen: CurrentLocationFragment, hour: Int, minute: Int) {
        // The date and time button opens a TimePickerDialog; updateTime followed by the positive
        // button sets hour and minute as a user would.
        screen.requireView().findViewById<View>(R.id.button_datetime)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        // Idling applies the picked time to the screen before the next step.
        ShadowLooper.idleMainLooper()
    }

    /** Opens Departures at the time and position given and waits for the board of the nearest stop. */
    private fun boardNear(latitude: Double, longitude: Double, hour: Int, arrivals: Boolean = false): StationBoardOverviewFragment {
        // Permission and an enabled GPS provider are set before the screen opens, so pressing Now
        // can ask for a position.
        shadowOf(app.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        tapDrawerEntry(controller, app.getString(de.talnolor.spf.R.string.haf_nav_title_timetable))
        val screen = app.navigator.screen as CurrentLocationFragment
        setTime(screen, hour, 0)
        screen.requireView().findViewById<View>(if (arrivals) R.id.radio_stationtable_arrivals else R.id.radio_stationtable_departures)!!.performClick()
        screen.requireView().findViewById<View>(R.id.button_stationtable_now)!!.performClick()
        ShadowLooper.idleMainLooper()
        // The fix is sent only after Now has been pressed and the looper idled, so the screen is
        // already waiting for a position when it arrives.
        locations.simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
        // First waits for the board screen, then for its loading state to leave LOADING; a null
        // state keeps the wait going.
        val board = await { app.navigator.screen as? StationBoardOverviewFragment }
        await { board.viewModel!!.loadingState.value?.takeIf { it != LoadState.LOADING } }
        return board
    }

    private fun text(board: StationBoardOverviewFragment, id: Int): String =
        board.requireView().findViewById<TextView>(id)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    @Test
    fun nowShowsTheBoardOfTheStopNearestToThePosition() {
        // Every board test uses this position at 08:00; the board is that of the nearest stop,
        // Central Library.
        val board = boardNear(25.2321, 55.2851, 8)
        assertEquals("Central Library", text(board, R.id.text_stationtable_stop))
        // Ten journeys from 08:00 to 09:00, then the More row.
        assertEquals(listOf("M2 → Harbour Gate 08:00", "T1 → University 08:05", "M2 → Harbour Gate 08:12", "T1 → University 08:20",
            "M2 → Harbour Gate 08:24", "T1 → University 08:35", "M2 → Harbour Gate 08:36", "M2 → Harbour Gate 08:48",
            "T1 → University 08:50", "M2 → Harbour Gate 09:00", "More"), rows(board))
    }

    @Test
    fun theOptionsFilterAndGroupTheBoardAndMoreAddsLaterJourneys() {
        val board = boardNear(25.2321, 55.2851, 8)
        board.requireView().findViewById<View>(R.id.button_stationtable_options)!!.performClick()
        val options = board.requireView().findViewById<de.talnolor.location.stationtable.StationTableOverviewOptions>(R.id.stationtable_overview_options)!!
        // the filter offers the products on the board: metro and tram; the tram keeps the trams
        val products = options.productFilterBar
        // The filter offers only the products found on the board.
        assertEquals(listOf("Metro", "Tram"), products.products.map { it.name })
        // Child 1 is Tram; after the click, only the T1 rows remain.
        products.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("T1 → University 08:05", "T1 → University 08:20", "T1 → University 08:35", "T1 → University 08:50", "More"), rows(board))
        options.lineButton.performClick()
        ShadowLooper.idleMainLooper()
        // Grouping by line folds the four T1 times into a single row.
        assertEquals(listOf("T1 → University 08:05     08:20     08:35     08:50", "More"), rows(board))
        // Back to chronological order, and the options button is pressed again; More is still the
        // last row.
        options.chronoButton.performClick()
        board.requireView().findViewById<View>(R.id.button_stationtable_options)!!.performClick()
        assertEquals("More", rows(board).last())
        val list = board.requireView().findViewById<RecyclerView>(R.id.list_stationtable)!!
        // More is the last laid-out child; its button loads later journeys, which are appended
        // under the same tram filter: four more from 09:05.
        list.getChildAt(list.childCount - 1).findViewById<View>(R.id.button_stationtable_more)!!.performClick()
        await { board.viewModel!!.loadingState.value?.takeIf { it != LoadState.LOADING } }
        assertEquals(listOf("T1 → University 08:05", "T1 → University 08:20", "T1 → University 08:35", "T1 → University 08:50",
            "T1 → University 09:05", "T1 → University 09:20", "T1 → University 09:35", "T1 → University 09:50", "More"), rows(board))
    }

    @Test
    fun theStopComesFromTheLocationSearchAndAfterwardsFromTheStopsTab() {
        tapDrawerEntry(controller, app.getString(de.talnolor.spf.R.string.haf_nav_title_timetable))
        (app.navigator.screen as CurrentLocationFragment).requireView().findViewById<View>(R.id.text_stationtable_stop)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Tapping the stop field opens the location search.
        val search = app.navigator.screen as LocationSearchFragment
        val list = search.requireView().findViewById<RecyclerView>(de.talnolor.spf.R.id.list_location_results)!!
        search.requireView().findViewById<EditText>(de.talnolor.spf.R.id.input_location_name)!!.setText("Central Lib")
        // Part of the name is enough; waitFor polls until a result row with the full stop name
        // shows.
        waitFor { rows(list).any { "Central Library" in texts(it) } }
        rows(list).first { "Central Library" in texts(it) }.performClick()
        // After the pick, the navigator returns to a CurrentLocationFragment, and the stop field
        // gets the chosen name once its view exists.
        val screen = await { (app.navigator.screen as? CurrentLocationFragment)?.takeIf { it.view != null } }
        await { screen.requireView().findViewById<TextView>(R.id.text_stationtable_stop)!!.text.toString().takeIf { it == "Central Library" } }
        setTime(screen, 8, 0)
        // Checking the radio group directly selects departures without clicking the button.
        screen.requireView().findViewById<android.widget.RadioGroup>(R.id.radio_stationtable_direction)!!.check(R.id.radio_stationtable_departures)
        screen.requireView().findViewById<View>(R.id.button_stationtable_search)!!.performClick()
        val board = await { app.navigator.screen as? StationBoardOverviewFragment }
        await { board.viewModel!!.loadingState.value?.takeIf { it != LoadState.LOADING } }
        assertEquals("M2 → Harbour Gate 08:00", rows(board).first())

        // Opening Departures again builds a new screen; awaiting an instance other than the old
        // one avoids reading the old view.
        tapDrawerEntry(controller, app.getString(de.talnolor.spf.R.string.haf_nav_title_timetable))
        val again = await { (app.navigator.screen as? CurrentLocationFragment)?.takeIf { it !== screen && it.view != null } }
        assertEquals(listOf("Stops", "Nearby"), texts(again.requireView().findViewById<View>(android.R.id.tabs)!!))
        val stops = again.childFragmentManager.fragments.filterIsInstance<app.core.ui.history.fragment.HistoryListFragment>().single()
        // The stop picked earlier now appears in the Stops tab's history list.
        val history = await { stops.view?.findViewById<android.widget.ListView>(R.id.list_history)?.takeIf { it.count > 0 } }
        assertEquals(listOf("Central Library"), texts(history))
        // Tapping the history row fills the stop field right away.
        history.performItemClick(history.getChildAt(0), 0, 0)
        assertEquals("Central Library", again.requireView().findViewById<TextView>(R.id.text_stationtable_stop)!!.text.toString())
    }

    @Test
    fun aRowOpensItsJourneyWithItsStopsAndTimes() {
        val board = boardNear(25.2321, 55.2851, 8)
        // Row 0 is the 08:00 M2 to Harbour Gate, so its journey starts at Central Library at
        // 08:00.
        board.requireView().findViewById<RecyclerView>(R.id.list_stationtable)!!.getChildAt(0).performClick()
        val details = await { app.navigator.screen as? RouteListScreen }
        await { details.isLoaded.takeIf { it } }
        ShadowLooper.idleMainLooper()
        val view = details.requireView()
        assertEquals("Central Library → Harbour Gate", view.findViewById<TextView>(R.id.text_journey_description)!!.text.toString())
        assertEquals("M2", view.findViewById<TextView>(R.id.text_train_name)!!.text.toString())
        // Each stop row's non-blank texts are joined as the time followed by the stop name.
        assertEquals(listOf("08:00 Central Library", "08:02 Central Station", "08:05 Market Square", "08:08 Museum Quarter",
            "08:11 Old Town", "08:14 Harbour Gate"),
            rows(view.findViewById<RecyclerView>(R.id.list_route_stops)!!).map { texts(it).filter { text -> text.isNotBlank() }.joinToString(" ") })
    }

    @Test
    fun aJourneyThatTheServerDoesNotKnowSaysSo() {
        // A journey whose id the server cannot resolve is handed straight to navigation, skipping
        // the board.
        val unknown = BaseJourney(null, de.talnolor.hci.model.HCIJourney().apply { jid = "no such trip" })
        app.screenNavigation.navigate(RouteListScreen.createInstance(unknown, null), 7)
        val details = await { app.navigator.screen as? RouteListScreen }
        val message = details.requireView().findViewById<TextView>(R.id.text_route_list_message)!!
        // The message is awaited until it becomes visible, because the failed lookup answers
        // later.
        await { message.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(app.getString(R.string.haf_route_list_error), message.text.toString())
    }

    @Test
    fun arrivalsAndAnEmptyWindow() {
        val arrivals = boardNear(25.2321, 55.2851, 8, arrivals = true)
        // Arrivals show ← and the origin where departures show → and the destination.
        assertEquals(listOf("M2 ← Harbour Gate 08:02", "T1 ← University 08:05", "M2 ← Harbour Gate 08:14"), rows(arrivals).take(3))
        // Back returns to the departures screen, still set to arrivals.
        app.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        val screen = app.navigator.screen as CurrentLocationFragment
        // At 02:00 the board has no arrivals and shows the no-arrivals message instead of rows.
        setTime(screen, 2, 0)
        screen.requireView().findViewById<View>(R.id.button_stationtable_search)!!.performClick()
        val empty = await { app.navigator.screen as? StationBoardOverviewFragment }
        await { empty.viewModel!!.loadingState.value?.takeIf { it != LoadState.LOADING } }
        assertEquals(app.getString(R.string.haf_stationtable_no_arrivals), text(empty, R.id.text_stationtable_message))
    }

    /** Opens Departures and its panel's Nearby tab. */
    private fun nearbyTab(): Pair<CurrentLocationFragment, NearbyScreen> {
        tapDrawerEntry(controller, app.getString(de.talnolor.spf.R.string.haf_nav_title_timetable))
        val screen = await { (app.navigator.screen as? CurrentLocationFragment)?.takeIf { it.view != null } }
        // Tab 1 is Nearby; tab 0 is Stops.
        screen.requireView().findViewById<ViewGroup>(android.R.id.tabs)!!.getChildAt(1).performClick()
        // Waits until exactly one NearbyScreen child exists and has its view.
        return screen to await { screen.childFragmentManager.fragments.filterIsInstance<NearbyScreen>().singleOrNull()?.takeIf { it.view != null } }
    }

    @Test
    fun theNearbyTabListsTheStopsAroundThePositionAndATapTakesOne() {
        shadowOf(app.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (screen, nearby) = nearbyTab()
        // The fix comes after the tab is open, so the tab's position request receives it.
        locations.simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.2321
            longitude = 55.2851
            time = System.currentTimeMillis()
        })
        val list = nearby.requireView().findViewById<RecyclerView>(de.talnolor.spf.R.id.result_list)!!
        waitFor { rows(list).isNotEmpty() }
        // Stops are listed nearest first, each with its distance in metres.
        assertEquals(listOf("Central Library, 15 m", "Central Station, 575 m"), rows(list).map { texts(it).single() })
        rows(list).first().performClick()
        // Tapping a stop makes it the panel's stop.
        assertEquals("Central Library", screen.requireView().findViewById<TextView>(R.id.text_stationtable_stop)!!.text.toString())
    }

    @Test
    fun theNearbyTabSaysWhenNoFixComesAndThenFollowsThePosition() {
        shadowOf(app.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (_, nearby) = nearbyTab()
        // Ten seconds of looper time pass without a fix, after which the tab shows the signal-lost
        // text.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(listOf(app.getString(R.string.haf_position_signal_lost)), texts(nearby.emptyView))

        // A pull looks again and ends with the next fix's stops; later fixes replace them, and one far from every stop says so.
        nearby.refreshLayout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(nearby.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val list = nearby.requireView().findViewById<RecyclerView>(de.talnolor.spf.R.id.result_list)!!
        // Each fix gets a later wall-clock time and elapsed realtime, shifted from ms to ns by
        // 1_000_000, so it counts as newer: 60_000 is one minute on, 120_000 two minutes.
        fun fix(latitude: Double, longitude: Double, later: Long) = locations.simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis() + later
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() + later * 1_000_000
        })
        fix(25.2321, 55.2851, 0)
        // The pull ends once the first fix's stops arrive.
        waitFor { !nearby.refreshLayout.isRefreshing }
        assertEquals(listOf("Central Library, 15 m", "Central Station, 575 m"), rows(list).map { texts(it).single() })
        fix(25.2450, 55.3000, 60_000)
        // A later fix replaces the list; at this position Museum Quarter is 0 m away.
        waitFor { rows(list).map { texts(it).single() } == listOf("Museum Quarter, 0 m") }
        fix(25.0, 55.0, 120_000)
        // A fix far from every stop empties the adapter, and the empty view shows the no-stops
        // text.
        waitFor { nearby.adapter.itemCount == 0 }
        assertEquals(listOf(app.getString(R.string.haf_nearby_locations_empty)), texts(nearby.emptyView))
    }

    @Test
    fun withoutTheLocationPermissionTheNearbyTabAsksForIt() {
        // No permission is granted in this test, so the tab shows its permission container and
        // lists nothing.
        val (_, nearby) = nearbyTab()
        await { nearby.permissionContainer.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(0, nearby.adapter.itemCount)
    }
}
