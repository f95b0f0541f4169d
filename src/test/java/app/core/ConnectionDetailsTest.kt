package app.core

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.history.History
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The connection details from the app's start: a tapped connection of the overview shows its
 * sections and stops; saving it asks a logged-out user to log in, and a logged-in user finds it
 * under Saved trips, from where it reopens (rebuilt by reconstruction) and is deleted; a trip that is
 * over is refused. With the saved-dialog setting, saving a trip with a ride offers an alert for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ConnectionDetailsTest : AccountSteps() {
    private fun saveButton(screen: ConnectionDetailsScreen): Button = screen.quickActions!!.saveButton

    @Test
    fun aTappedConnectionShowsItsSectionsAndStopsAndSavingAsksALoggedOutUserToLogIn() {
        val screen = openFirstConnectionDetails()

        // The details list the rides with their stops: Metro M1 from Marina Walk to Central Station, then on to Old Town.
        val shown = texts(screen.requireView())
        assertTrue(shown.joinToString(), shown.contains("Metro M1"))
        assertTrue(shown.joinToString(), listOf("Marina Walk", "Central Station", "Old Town").all { it in shown })
        // Its fares from the stand-in's fare table, the day pass at its flat price.
        val fares = texts(screen.requireView().findViewById<RecyclerView>(R.id.list_overview_tariff)!!)
        assertEquals(fares.joinToString(), listOf("Single trip", "Day pass", "AED 20.00"), listOf(fares[0], fares[2], fares[3]))

        // Saving needs a login.
        saveButton(screen).performClick()
        val prompt = dialog<AlertDialog>()!!
        assertTrue(texts(prompt.findViewById<View>(android.R.id.content)!!).contains("Please log in to use this part of the app."))
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    @Test
    fun aTaxiSectionIsLabelledAsTheTaxi() {
        val point = de.talnolor.data.Location("Home", 0, de.talnolor.data.GeoPoint(25.2290, 55.2880))
        val shown = texts(openFirstConnectionDetails(from = point, to = de.talnolor.data.Location("Market Square", 1)).requireView())
        assertTrue(shown.joinToString(), shown.any { it.startsWith("Taxi") } && shown.none { it.startsWith("Walk") })
        // The departure (the fix) stands above the taxi line, the arrival below it.
        val (departure, arrival) = shown.indexOf("Home") to shown.indexOf("Market Square")
        assertTrue(shown.joinToString(), departure in 0 until arrival && "Taxi" in shown.subList(departure, arrival))
    }

    @Test
    fun aSavedConnectionIsListedUnderSavedTripsAndReopensFromThere() {
        // The saved trips outlive a test in the runner's JVM (SavedTripsTest saves this trip too): begin with none.
        History.getConnectionHistory().items.forEach { History.delete(it.data, false) }
        logInAsNewUser("layla.hassan")
        val screen = openFirstConnectionDetails()
        saveButton(screen).performClick()
        val saved = History.getConnectionHistory().items.single().data
        assertTrue(History.isStored(screen.connection!!))
        assertEquals("Marina Walk", saved.getDepartureStop().location.name)

        // The saved dialog's button opens Saved trips, which lists the trip among the upcoming ones; a tap reopens it.
        dialog<AlertDialog>()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { (app.navigator.screen as? SavedConnectionsScreen)?.view != null }
        ShadowLooper.idleMainLooper()
        val trips = app.navigator.screen as SavedConnectionsScreen
        val page = trips.childFragmentManager.fragments.first { it.isResumed }.requireView()
        val list = page.findViewById<ListView>(de.talnolor.android.R.id.list_history)!!
        assertTrue(texts(list).joinToString(), texts(list).single().endsWith("Marina Walk \u2192 Old Town"))
        list.performItemClick(list.getChildAt(0), 0, 0)
        waitFor { (app.navigator.screen as? ConnectionDetailsScreen)?.let { it !== screen && it.view != null && it.connection != null } == true }
        val reopened = app.navigator.screen as ConnectionDetailsScreen
        assertEquals(saved.reconstructionKey, reopened.connection!!.reconstructionKey)
        assertTrue(texts(reopened.requireView()).contains("Metro M1"))

        // Its save button now deletes it, after asking; back under Saved trips the upcoming tab is empty.
        saveButton(reopened).performClick()
        val ask = dialog<AlertDialog>()!!
        assertTrue(texts(ask.findViewById<View>(android.R.id.content)!!).contains("Remove this trip from your saved trips?"))
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, History.getConnectionHistory().items.size)
        app.onBackPressedDispatcher.onBackPressed()
        waitFor { (app.navigator.screen as? SavedConnectionsScreen)?.view != null }
        val emptied = (app.navigator.screen as SavedConnectionsScreen).childFragmentManager.fragments.first { it.isResumed }.requireView()
        assertTrue(texts(emptied).joinToString(), texts(emptied).filter { it.isNotBlank() }.single().startsWith("No upcoming trips."))
    }

    @Test
    fun aTripThatIsOverIsNotSaved() {
        History.getConnectionHistory().items.forEach { History.delete(it.data, false) }
        logInAsNewUser("noor.khalil")
        val screen = openFirstConnectionDetails(2020)
        saveButton(screen).performClick()
        assertEquals("This trip is over and cannot be saved", ShadowToast.getTextOfLatestToast())
        assertEquals(0, History.getConnectionHistory().items.size)
    }

    @Test
    fun withTheSavedDialogSettingSavingATripWithARideOffersItsAlertAndOkSubscribesIt() {
        History.getConnectionHistory().items.forEach { History.delete(it.data, false) }
        // The settings outlive a test in the runner's JVM: the setting is on for this test only.
        val settings = de.talnolor.app.MainConfig.instance.properties
        settings.setProperty("STORED_CONNECTIONS_SHOW_DIALOG", "true")
        try {
            logInAsNewUser("karim.mansour")
            val screen = openFirstConnectionDetails()
            shadowOf(app.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            saveButton(screen).performClick()

            val question = "Get alerts for this trip when it changes?"
            waitFor { dialog<AlertDialog>()?.let { question in texts(it.findViewById<View>(android.R.id.content)!!) } == true }
            assertTrue(History.isStored(screen.connection!!))
            dialog<AlertDialog>()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

            tapDrawerEntry("Alerts")
            waitFor { (app.navigator.screen as? PushScreen)?.view != null }
            val alerts = (app.navigator.screen as PushScreen).requireView().findViewById<RecyclerView>(R.id.push_list)!!
            waitFor { rows(alerts).size == 1 }
            assertEquals("Marina Walk - Old Town", texts(rows(alerts).single())[0])
        } finally {
            settings.remove("STORED_CONNECTIONS_SHOW_DIALOG")
        }
    }
}
