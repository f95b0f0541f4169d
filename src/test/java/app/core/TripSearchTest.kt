package app.core

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ConnectionView
import java.util.Calendar

/**
 * The connection search against the backend's stand-in: from the app's start through the Journey
 * planner's request screen into the connection overview (earlier, later, a row's tap), and
 * TripSearch read into the app's connections.
 */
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

    /** The overview's connection rows that show, in order. */
    private fun connectionRows(list: RecyclerView): List<ConnectionView> =
        rows(list).mapNotNull { it.findViewById<ConnectionView>(de.talnolor.android.R.id.haf_connection_view) }

    private fun find(view: View, test: (View) -> Boolean): View? = if (test(view)) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), test) } }

    private fun button(list: RecyclerView, id: Int): View = rows(list).firstNotNullOf { it.findViewById<View>(id) }

    /** Taps the field, types the text in the location search and picks the named suggestion. */
    private fun pick(app: TalnolorApp, field: View, text: String, name: String) {
        field.performClick()
        ShadowLooper.idleMainLooper()
        val search = app.navigator.screen!!.requireView()
        val list = search.findViewById<RecyclerView>(R.id.list_location_results)!!
        search.findViewById<EditText>(R.id.input_location_name)!!.setText(text)
        waitFor { rows(list).any { name in texts(it) } }
        rows(list).first { name in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun journeyPlannerSearchesBetweenPickedStopsAtThePickedTime() {
        val controller: ActivityController<TalnolorApp> =
            Robolectric.buildActivity(TalnolorApp::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog()?.dismiss()
        val app = controller.get()
        tapDrawerEntry(controller, "Journey planner")
        val screen = app.navigator.screen as ConnectionRequestScreen

        // The location search replaces the request screen's view, so each step reads it again.
        pick(app, screen.requireView().findViewById<View>(R.id.input_origin)!!, "mar", "Marina Walk")
        pick(app, screen.requireView().findViewById<View>(R.id.input_destination)!!, "old", "Old Town")
        val view = screen.requireView()
        assertEquals("Marina Walk", view.findViewById<TextView>(R.id.input_origin)!!.text.toString())
        assertEquals("Old Town", view.findViewById<TextView>(R.id.input_destination)!!.text.toString())

        view.findViewById<View>(R.id.button_request_datetime)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, Calendar.JANUARY, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(8, 0) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        view.findViewById<View>(R.id.button_request_search)!!.performClick()

        // The search opens the overview, which lists the connections that the stand-in computed.
        waitFor { app.navigator.screen is ConnectionOverviewFragment }
        val overview = app.navigator.screen as ConnectionOverviewFragment
        val list = overview.requireView().findViewById<RecyclerView>(R.id.list_connection)!!
        val state = ConnectionDetailsHelper.create(app, null, null)
        waitFor { state.loading.value == false && connectionRows(list).isNotEmpty() }
        val found = state.connections.value!!
        assertEquals(480 to 515, times(found)[0])
        assertEquals(found.size, connectionRows(list).size)
        val first = connectionRows(list)[0]
        assertTrue(texts(first).contains("35 min, 1 changes"))

        // Later and earlier add connections after and before those shown.
        button(list, R.id.button_later).performClick()
        waitFor { state.loading.value == false && connectionRows(list).size > found.size }
        val withLater = state.connections.value!!
        assertEquals(times(found), times(withLater).take(found.size))
        button(list, R.id.button_earlier).performClick()
        waitFor { state.loading.value == false && connectionRows(list).size > withLater.size }
        assertEquals(times(withLater), times(state.connections.value!!).takeLast(withLater.size))

        // Sorted by arrival, the rows follow the arrival times.
        val shown = state.connections.value!!
        (find(overview.requireView()) { it is Spinner } as Spinner).setSelection(2)
        waitFor { state.sorting.selected.value == ConnectionSortType.TIME_ARRIVAL }
        val arrivals = connectionRows(list).map { (it.connection as ConnectionData).getArrivalStop().arrivalTime }
        assertEquals(times(shown).map { it.second }.sorted(), arrivals)

        // A tap on a row makes its connection the planner's current one.
        val tapped = connectionRows(list)[0]
        tapped.performClick()
        assertEquals(tapped.connection, state.viewState.value!!.connection)
    }
}
