/*
 * Drives the app through its navigation drawer to the route search and the suggest-a-route page.
 * open idles the main looper, taps a drawer entry and returns the navigator's current screen, and
 * rows reads a ListView adapter's items as strings. The tests check the line search with part of a
 * name, a picked line's two directions and a failing query. They also check the suggest page's URL
 * built from a saved profile, and the guest URL reached from the connection overview's suggest
 * row.
 */
package app.core

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location
import de.talnolor.cloud.model.DimpRtaUser
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Find my route and Suggest a route, from the app's start through the drawer, against the HCI stand-in. */
@RunWith(RobolectricTestRunner::class)
class RoutesTest {
    /**
     * The launcher intent starts the activity as from the home screen; JUnit creates a new
     * instance for each test, so each test gets its own controller and activity.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
    private val app = controller.get()

    private fun open(entry: String): Screen {
        // Pending main-thread work runs first, so the drawer is settled before the tap.
        ShadowLooper.idleMainLooper()
        tapDrawerEntry(controller, entry)
        return app.navigator.screen as Screen
    }

    /**
     * A missing adapter counts as zero rows, so an unfilled list reads as empty instead of
     * throwing.
     */
    private fun rows(list: ListView) = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }

    @Test
    fun findMyRouteFindsALineByPartOfItsNameAndShowsItsStops() {
        standin.StandIns.startAll()
        val view = open("Find my route").requireView()
        val list = view.findViewById<ListView>(de.talnolor.spf.R.id.list_routes)!!
        val status = view.findViewById<TextView>(de.talnolor.spf.R.id.text_route_status)!!
        view.findViewById<EditText>(de.talnolor.spf.R.id.input_route_line)!!.setText("tro")
        view.findViewById<Button>(de.talnolor.spf.R.id.button_route_search)!!.performClick()
        waitFor { rows(list).isNotEmpty() }
        assertEquals(listOf("Metro M1", "Metro M2"), rows(list))

        // Clicking position 1 picks the second line, Metro M2; the list then switches from lines
        // to that line's two directions, and the status shows its name.
        shadowOf(list).performItemClick(1)
        waitFor { status.text == "Metro M2" }
        assertEquals(listOf(
            "Harbour Gate – Old Town – Museum Quarter – Market Square – Central Station – Central Library",
            "Central Library – Central Station – Market Square – Museum Quarter – Old Town – Harbour Gate",
        ), rows(list))

        view.findViewById<EditText>(de.talnolor.spf.R.id.input_route_line)!!.setText("Z9")
        view.findViewById<Button>(de.talnolor.spf.R.id.button_route_search)!!.performClick()
        // Z9 matches no line: the status carries the error code and message after "The search
        // failed: ", and the list is emptied.
        waitFor { status.text.startsWith("The search failed") }
        assertEquals("The search failed: NO_MATCH: no line matches Z9", status.text.toString())
        assertEquals(emptyList<String>(), rows(list))
    }

    @Test
    fun suggestARouteLoadsItsPageWithTheUsersData() {
        val user = DimpRtaUser().setFirstName("Amal").setLastName("Haddad").setEmail("amal@example.org")
            .setMobileNumber("+971500000001").setUserId("u-17")
        // A saved profile with its token is what puts the user's name, email and phone into the
        // page URL below.
        DimpCloudManager.getInstance(app).saveProfile(user, "token-1")
        ShadowLooper.idleMainLooper()
        val page = open("Suggest a route") as WebViewScreen
        assertEquals(
            "https://127.0.0.1:8443/dimp/suggest-route.html?lang=en&name=Amal%20Haddad&email=amal%40example.org&phone=%2B971500000001",
            shadowOf(page.webView).lastLoadedUrl,
        )
    }

    @Test
    fun theOverviewsSuggestRowLoadsThePageForAGuest() {
        standin.StandIns.startAll()
        // The shared request fills in origin, destination and time, so the planner's search button
        // can run at once.
        RequestHolders.shared.set(ConnectionRequest(Location("Marina Walk", 1), Location("Old Town", 1), DataHolder(System.currentTimeMillis())))
        try {
            tapDrawerEntry(controller, "Journey planner")
            app.navigator.screen!!.requireView().findViewById<View>(de.talnolor.spf.R.id.button_request_search)!!.performClick()
            waitFor { app.navigator.screen is ConnectionOverviewFragment }
            val list = app.navigator.screen!!.requireView().findViewById<RecyclerView>(de.talnolor.spf.R.id.list_connection)!!
            // The suggest row is found by its text rather than its position, once the overview's
            // results have loaded.
            waitFor { rows(list).any { "Missing a route? Suggest one" in texts(it) } }
            rows(list).first { "Missing a route? Suggest one" in texts(it) }.performClick()
            waitFor { (app.navigator.screen as? WebViewScreen)?.webView != null }
            // For a guest, the URL carries only the language.
            assertEquals("https://127.0.0.1:8443/dimp/suggest-route.html?lang=en",
                shadowOf((app.navigator.screen as WebViewScreen).webView).lastLoadedUrl)
        } finally {
            // The shared request outlives the test; the next search starts without it.
            RequestHolders.shared.set(null)
        }
    }
}
