package app.core

import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The connection details from the app's start: a tapped connection of the overview shows its
 * sections and stops; saving it asks a logged-out user to log in.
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

        // Saving needs a login.
        saveButton(screen).performClick()
        val prompt = dialog<AlertDialog>()!!
        assertTrue(texts(prompt.findViewById<View>(android.R.id.content)!!).contains("Please log in to use this part of the app."))
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }
}
