package app.core

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location
import de.talnolor.navigation.NavigationService
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ConnectionView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/**
 * The connection details from the app's start: a tapped connection of the overview shows its
 * sections and stops; saving it asks a logged-out user to log in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ConnectionDetailsTest : AccountSteps() {
    private fun details(): ConnectionDetailsScreen {
        waitFor { (app.navigator.screen as? ConnectionDetailsScreen)?.view != null && (app.navigator.screen as ConnectionDetailsScreen).connection != null }
        ShadowLooper.idleMainLooper()
        return app.navigator.screen as ConnectionDetailsScreen
    }

    private fun saveButton(screen: ConnectionDetailsScreen): Button = screen.quickActions!!.saveButton

    @Test
    fun aTappedConnectionShowsItsSectionsAndStopsAndSavingAsksALoggedOutUserToLogIn() {
        // The details bind the navigation service; the test's Android hands them its binder.
        val service = Robolectric.setupService(NavigationService::class.java)
        shadowOf(app.application).setComponentNameAndServiceForBindService(
            ComponentName(app, NavigationService::class.java), service.onBind(Intent()))
        val time = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 15, 8, 0, 0) }
        RequestHolders.shared.set(ConnectionRequest(Location("Marina Walk", 1), Location("Old Town", 1), DataHolder(time.timeInMillis)))
        try {
            tapDrawerEntry("Journey planner")
            (app.navigator.screen as ConnectionRequestScreen).requireView().findViewById<View>(R.id.button_request_search)!!.performClick()
            waitFor { app.navigator.screen is ConnectionOverviewFragment }
        } finally {
            RequestHolders.shared.set(null)
        }
        val list = (app.navigator.screen as ConnectionOverviewFragment).requireView().findViewById<RecyclerView>(R.id.list_connection)!!
        waitFor { rows(list).any { it.findViewById<View>(de.talnolor.android.R.id.haf_connection_view) != null } }
        rows(list).firstNotNullOf { it.findViewById<ConnectionView>(de.talnolor.android.R.id.haf_connection_view) }.performClick()

        // The details list the rides with their stops: Metro M1 from Marina Walk to Central Station, then on to Old Town.
        val screen = details()
        val shown = texts(screen.requireView())
        assertTrue(shown.joinToString(), shown.contains("Metro M1"))
        assertTrue(shown.joinToString(), listOf("Marina Walk", "Central Station", "Old Town").all { it in shown })

        // Saving needs a login.
        saveButton(screen).performClick()
        val prompt = dialog<AlertDialog>()!!
        assertTrue(texts(prompt.findViewById<View>(android.R.id.content)!!).contains("Please log in to use this part of the app."))
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }
}
