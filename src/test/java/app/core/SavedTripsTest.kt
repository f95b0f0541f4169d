/*
 * Checks the Saved trips screen: trips put straight into History's connection history show under
 * Upcoming or Past by their date, and a long press on a row removes it. save searches between two
 * named places on January 15 of the given year at 08:00 and stores the first connection found
 * together with its request. The tall screen qualifier gives the lists room to lay out their rows,
 * which the test reads from the views.
 */
package app.core

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TabWidget
import de.talnolor.data.Location
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** Saved trips from the drawer: the History's saved connections in the future and past tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class SavedTripsTest {
    /**
     * runBlocking lets the search finish before the trip is put into the history.
     */
    private fun save(app: TalnolorApp, year: Int, origin: String, destination: String) = runBlocking {
        val time = Calendar.getInstance().apply { set(year, Calendar.JANUARY, 15, 8, 0, 0) }
        val request = ConnectionRequest(Location(origin, 1), Location(destination, 1), DataHolder(time.timeInMillis))
        val found = HciConnectionDataSource(app).search(request).data!!.getConnection(0)
        History.getConnectionHistory().put(ConnectionHistoryRepository.ConnectionData(request, found, null))
    }

    @Test
    fun theSavedTripsListUpcomingAndPastTripsAndALongPressDeletesOne() {
        standin.StandIns.startAll()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        save(controller.get(), 2030, "Marina Walk", "Old Town")
        // The 2030 trip lies ahead and the 2020 trip behind, so each tab gets exactly one row.
        save(controller.get(), 2020, "Central Library", "Harbour Gate")

        tapDrawerEntry(controller, "Saved trips")
        // single fails if the drawer tap leaves no SavedConnectionsScreen fragment or more than
        // one.
        val screen = controller.get().supportFragmentManager.fragments.filterIsInstance<SavedConnectionsScreen>().single()
        val tabs = screen.requireView().findViewById<TabWidget>(android.R.id.tabs)!!
        assertEquals(listOf("Upcoming", "Past"), texts(tabs))

        fun shown(): List<String> {
            ShadowLooper.idleMainLooper()
            rows(screen.requireView() as android.view.ViewGroup)
            // Each tab is a child fragment; the resumed one is the tab on show.
            val page = screen.childFragmentManager.fragments.first { it.isResumed }.requireView()
            // The greedy regex cuts up to the last four-digit number followed by two spaces, so a
            // row such as "…2030  Marina Walk → Old Town" becomes "Marina Walk → Old Town".
            return texts(page.findViewById<ListView>(de.talnolor.android.R.id.list_history)!!).map { it.replace(Regex("^.*\\d\\d\\d\\d  "), "") }
        }
        val upcoming = shown()
        assertEquals(1, upcoming.size)
        assertTrue(upcoming.single(), upcoming.single().endsWith("Marina Walk \u2192 Old Town"))

        // Tab 1 is Past.
        tabs.getChildTabViewAt(1).performClick()
        val past = shown()
        assertTrue(past.joinToString(), past.single().endsWith("Central Library \u2192 Harbour Gate"))

        val page = screen.childFragmentManager.fragments.first { it.isResumed }.requireView()
        val list = page.findViewById<ListView>(de.talnolor.android.R.id.list_history)!!
        // The long-click listener is called directly for position 0; the assertions right after
        // expect the row gone with no dialog in between.
        list.onItemLongClickListener.onItemLongClick(list, list.getChildAt(0), 0, 0)
        assertEquals(listOf("No past trips."), texts(page).filter { it.isNotBlank() })
        // Only the past trip is removed; the upcoming one stays in the history.
        assertEquals(1, History.getConnectionHistory().items.size)
    }
}
