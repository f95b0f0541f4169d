/*
 * Checks the settings row that picks which screen the app opens on. Both tests switch the feature
 * on and set the offered keys in MainConfig before any activity starts, since start builds and
 * sets up a new TalnolorApp on every call. The first test picks the planner in the row's dialog
 * and restarts to see the app open there. The second stores News, which the list no longer offers,
 * expects the settings row to still show, and restores Home afterwards.
 */
package app.core

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.view.SettingsButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The settings screen from the drawer; its main stack choice opens the next start of the app. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    /**
     * Idling the main looper after setup lets the start screen settle before the navigator is
     * read.
     */
    private fun start(): ActivityController<TalnolorApp> =
        Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup().also { ShadowLooper.idleMainLooper() }

    @Test
    fun theChosenMainStackOpensAfterARestart() {
        // These are set before start, so the first activity already reads them; the values list
        // names the keys that are offered.
        MainConfig.instance.properties.setProperty("SETTINGS_MAIN_STACK", "true")
        MainConfig.instance.properties.setProperty("SETTINGS_MAIN_STACK_VALUES", "home,connection,departure")
        val first = start()
        // Before any choice, the app opens on the home key.
        assertEquals("home", first.get().navigator.currentKey)
        tapDrawerEntry(first, "Settings")
        val settings = first.get().navigator.screen as SettingsFragment
        val row = settings.requireView().findViewById<SettingsButton>(R.id.button_settings_main_stack)!!
        assertEquals(View.VISIBLE, row.visibility)

        row.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The choice is found by the planner's title string instead of an index, so a change in
        // the order of entries does not matter.
        val planner = first.get().getString(de.talnolor.spf.R.string.haf_nav_title_planner)
        val choices = dialog.listView.adapter
        dialog.listView.performItemClick(null, (0 until choices.count).first { choices.getItem(it).toString() == planner }, 0)
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        // The row then shows the chosen title, and the dialog has closed.
        assertTrue(planner in texts(row))

        // The first activity is paused, stopped and destroyed before the second starts, so the
        // choice has to outlive the activity.
        first.pause().stop().destroy()
        val second = start()
        assertEquals("connection", second.get().navigator.currentKey)
        // The window title follows the screen the app opened on.
        assertEquals(planner, second.get().title.toString())
    }

    @Test
    fun aStoredMainStackThatTheListNoLongerOffersStillOpensTheSettings() {
        MainConfig.instance.properties.setProperty("SETTINGS_MAIN_STACK", "true")
        MainConfig.instance.properties.setProperty("SETTINGS_MAIN_STACK_VALUES", "home,connection,departure")
        // chosen when an earlier list offered the news
        MainStackPreferences.setSelectedAction(de.talnolor.app.menu.navigationactions.News)
        // finally puts Home back, so later tests do not start from this stored choice.
        try {
            val app = start()
            tapDrawerEntry(app, "Settings")
            val row = (app.get().navigator.screen as SettingsFragment).requireView().findViewById<SettingsButton>(R.id.button_settings_main_stack)!!
            // The row stays visible even though the stored News is not among the offered keys.
            assertEquals(View.VISIBLE, row.visibility)
        } finally {
            MainStackPreferences.setSelectedAction(de.talnolor.app.menu.navigationactions.Home)
        }
    }
}
