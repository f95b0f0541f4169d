/*
 * Drives the options that shape a connection search through the app's screens. Helper methods pick
 * an origin and a destination from the location search and set a date and hour through the picker
 * dialogs. A search is then run, its outcome is read from the ConnectionDetailsHelper, and the
 * test steps back to the request screen. The tests set the maximum change count to zero from the
 * planner's options screen, from the overview's toolbar and from the profile tab. They check that
 * the request held by RequestHolders.shared, the next search and the overview's options line all
 * follow that setting.
 */
package app.core

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** The connection options that OptionUiBuilder builds: the journey planner's options screen and My profile's tab. */
@RunWith(RobolectricTestRunner::class)
class ConnectionOptionsTest : AccountSteps() {
    /**
     * Lists the view and all its descendants depth first, so a radio button can be found by its
     * text however deeply the options screen nests it.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Taps the field, types the text in the location search and picks the named suggestion. */
    private fun pick(field: View, text: String, name: String) {
        field.performClick()
        ShadowLooper.idleMainLooper()
        // The click opens the location search as the navigator's current screen, and that screen's
        // view holds both the input and the result list.
        val search = app.navigator.screen!!.requireView()
        val list = search.findViewById<RecyclerView>(R.id.list_location_results)!!
        search.findViewById<EditText>(R.id.input_location_name)!!.setText(text)
        // Suggestions arrive after typing, so the test waits until a row shows the name and then
        // taps the first such row.
        waitFor { rows(list).any { name in texts(it) } }
        rows(list).first { name in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Opens the journey planner with Marina Walk → Old Town at the hour of the January day. */
    private fun marinaWalkToOldTown(year: Int, day: Int, hour: Int): ConnectionRequestScreen {
        tapDrawerEntry("Journey planner")
        val screen = app.navigator.screen as ConnectionRequestScreen
        pick(screen.requireView().findViewById(R.id.input_origin)!!, "mar", "Marina Walk")
        pick(screen.requireView().findViewById(R.id.input_destination)!!, "old", "Old Town")
        screen.requireView().findViewById<View>(R.id.button_request_datetime)!!.performClick()
        // The date is set on the dialog before its OK button is pressed; this helper only reaches
        // days in January.
        dialog<DatePickerDialog>()!!.apply { updateDate(year, Calendar.JANUARY, day) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The minute is always 0, so hour 8 means 08:00.
        dialog<TimePickerDialog>()!!.apply { updateTime(hour, 0) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return screen
    }

    /** The overview's options line at the last search. */
    private var optionsLine: String? = null

    private fun search(screen: ConnectionRequestScreen): ConnectionDetailsHelper {
        // The wait below reads connections and error from this helper, so both are cleared first.
        // Otherwise a result left from the previous search would end the wait at once.
        val state = ConnectionDetailsHelper.create(app, null, null)
        state.connections.value = null
        state.error.value = null
        screen.requireView().findViewById<View>(R.id.button_request_search)!!.performClick()
        waitFor { state.loading.value == false && (state.connections.value != null || state.error.value != null) }
        // The options line is read while the overview is still shown, and it stays null when the
        // search did not open the overview.
        optionsLine = (app.navigator.screen as? ConnectionOverviewFragment)?.view?.findViewById<TextView>(R.id.options_description)?.text?.toString()
        // Back from the overview to the request screen.
        if (app.navigator.screen !is ConnectionRequestScreen) {
            app.onBackPressedDispatcher.onBackPressed()
            ShadowLooper.idleMainLooper()
        }
        // The identity check requires the same request screen instance after Back, so its picks
        // carry over to the next search.
        assertTrue(app.navigator.screen === screen)
        return state
    }

    @Test
    fun journeyPlannerOptionsReachTheSearch() {
        val screen = marinaWalkToOldTown(2030, 15, 8)
        // Marina Walk to Old Town, with any number of changes allowed, has one change in its first
        // connection.
        assertEquals(1, search(screen).connections.value!!.getConnection(0).getChangeCount())

        // Options: "Direct connections only", then back to the request screen.
        screen.requireView().findViewById<View>(R.id.button_request_options)!!.performClick()
        ShadowLooper.idleMainLooper()
        val options = app.navigator.screen as OptionsScreen
        views(options.requireView()).filterIsInstance<RadioButton>().first { it.text == "Direct connections only" }.performClick()
        ShadowLooper.idleMainLooper()
        app.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(app.navigator.screen is ConnectionRequestScreen)
        // The option is read as a Number because it may come back as an Int or a Double; toInt
        // turns either into 0.
        assertEquals(0, (RequestHolders.shared.get()!!.getOption("maxChangeCount", true) as Number).toInt())
        assertEquals("Marina Walk", RequestHolders.shared.get()!!.origin!!.name)
        // Opened again, the options show the request's value (handed on as JSON, 0 comes back as 0.0).
        screen.requireView().findViewById<View>(R.id.button_request_options)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(views(app.navigator.screen!!.requireView()).filterIsInstance<RadioButton>().single { it.isChecked }.text == "Direct connections only")
        app.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()

        // The stand-in has no direct connection between the two.
        val state = search(screen)
        assertNull(state.connections.value)
        // With no direct connection, the search ends in the H890 error and leaves the connection
        // list null.
        assertEquals(HCIServiceError.H890, state.error.value!!.error)

        // Later picks of start, destination and time are what the next search uses, and the
        // overview names the option as the options screen does.
        pick(screen.requireView().findViewById(R.id.input_origin)!!, "sta", "Stadium")
        assertEquals("Stadium", screen.requireView().findViewById<TextView>(R.id.input_origin)!!.text.toString())
        pick(screen.requireView().findViewById(R.id.input_destination)!!, "muse", "Museum Quarter")
        screen.requireView().findViewById<View>(R.id.button_request_datetime)!!.performClick()
        // The date dialog is confirmed without changes, so the day set earlier stays and only the
        // hour becomes 12.
        dialog<DatePickerDialog>()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        dialog<TimePickerDialog>()!!.apply { updateTime(12, 0) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val direct = search(screen).connections.value!!.getConnection(0)
        assertEquals("Stadium" to "Museum Quarter", direct.getDepartureStop().location.name to direct.getArrivalStop().location.name)
        // 720 is 12 × 60 minutes, the 12:00 picked above, so the first departure is no earlier
        // than the chosen hour.
        assertTrue(direct.getDepartureStop().departureTime >= 720)
        assertEquals("Maximum number of changes: Direct connections only", optionsLine)
        assertEquals("Stadium", RequestHolders.shared.get()!!.origin!!.name)
    }

    @Test
    fun theOverviewsOwnOptionsSearchAgain() {
        val screen = marinaWalkToOldTown(2027, 21, 9)
        // Unlike search, this test keeps one helper for the whole run, so the nested options
        // function can clear it and wait on it after each change.
        val state = ConnectionDetailsHelper.create(app, null, null)
        screen.requireView().findViewById<View>(R.id.button_request_search)!!.performClick()
        waitFor { state.loading.value == false && state.connections.value != null }
        val overview = app.navigator.screen as ConnectionOverviewFragment

        // The overview's toolbar Options, a choice, Back: the overview searches again with it.
        fun options(choice: String) {
            val menu = shadowOf(app).optionsMenu
            // The toolbar item is found by its title among the activity's options menu and clicked
            // by its id.
            shadowOf(app).clickMenuItem((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Options" }.itemId)
            ShadowLooper.idleMainLooper()
            views((app.navigator.screen as OptionsScreen).requireView()).filterIsInstance<RadioButton>().first { it.text == choice }.performClick()
            // Results are cleared before Back because Back leads to the new search, and the wait
            // below must see only that search's outcome.
            state.connections.value = null
            state.error.value = null
            app.onBackPressedDispatcher.onBackPressed()
            waitFor { state.loading.value == false && (state.connections.value != null || state.error.value != null) }
            assertTrue(app.navigator.screen === overview)
        }
        options("Direct connections only")
        val line = overview.requireView().findViewById<TextView>(R.id.options_description)!!
        assertEquals("Maximum number of changes: Direct connections only" to View.VISIBLE, line.text.toString() to line.visibility)
        val list = overview.requireView().findViewById<RecyclerView>(R.id.list_connection)!!
        // The error is formatted as the app shows it, and the list is polled until some row
        // displays that exact text.
        val message = ErrorMessageFormatter.formatErrorForOutput(app, state.error.value!!).toString()
        waitFor { rows(list).any { message in texts(it) } }
        assertEquals(HCIServiceError.H890, state.error.value!!.error)
        options("Any number of changes")
        // Going back to any number of changes restores the first connection's single change.
        assertEquals(1, state.connections.value!!.getConnection(0).getChangeCount())
    }

    @Test
    fun profileTabKeepsTheOptionsForThePlanner() {
        register("lina.farouk", "Secret#2024", "lina@example.org")
        logIn("lina.farouk", "Secret#2024")
        enterCode("971501234567")
        assertTrue(LoginState.isLoggedIn())
        tapDrawerEntry(app.getString(R.string.haf_dimp_nav_title_my_profile))
        val profile = app.navigator.screen as MyProfileFragment
        // Tab 1 is selected on the layout and the same index is read from getTabs, so both must
        // keep the same order.
        views(profile.requireView()).filterIsInstance<com.google.android.material.tabs.TabLayout>().single().getTabAt(1)!!.select()
        val tab = profile.getTabs()[1].screen as ConnectionOptionsTab
        waitFor { tab.view != null }
        views(tab.requireView()).filterIsInstance<RadioButton>().first { it.text == "Direct connections only" }.performClick()

        // Kept in the profile and taken by the planner's request.
        val cloud = DimpCloudManager.getInstance(app)
        // The profile's stored preferences are written into a fresh request, which is polled until
        // maxChangeCount reads 0. The shared planner request must then reach the same value.
        waitFor { ConnectionRequest().also(cloud::writeConnectionPreferencesTo).getOption("maxChangeCount", true) == 0 }
        waitFor { RequestHolders.shared.get()!!.getOption("maxChangeCount", true) == 0 }
    }
}
