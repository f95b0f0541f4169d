/*
 * Launches TalnolorApp from a launcher intent and checks the first screen, the drawer and the
 * bottom bar, then a drawer tap. The activity is built in the field initialisers, so JUnit's new
 * instance per test gives each test its own activity, and every helper uses that one controller. A
 * tap is followed by deliverStartedIntent, which hands the intent the tap started back to the same
 * activity through onNewIntent.
 */
package de.talnolor.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.HomeFragment
import app.core.LoginFragment
import app.core.SettingsFragment
import de.talnolor.android.R
import de.talnolor.app.menu.MainNavigationHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TalnolorAppTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    private val controller: ActivityController<TalnolorApp> =
        Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
    private val app: TalnolorApp = controller.get()

    /**
     * Collects every TextView's text depth-first, hidden or empty ones included, so the list
     * follows the order of the view tree.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun drawerEntries(): List<String> {
        val list = app.findViewById<RecyclerView>(R.id.drawer_list)!!
        // measure(0, 0) is UNSPECIFIED on both axes; the 1000×5000 px layout makes the
        // RecyclerView create rows only for the entries that fit in that height.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return texts(list)
    }

    /** Taps the drawer entry and hands the main activity the intent that the tap started. */
    private fun tapDrawerEntry(title: String) {
        val list = app.findViewById<RecyclerView>(R.id.drawer_list)!!
        drawerEntries()
        // The first row whose texts hold the title exactly is clicked; no match throws
        // NoSuchElementException.
        val item = (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }
        item.performClick()
        deliverStartedIntent()
    }

    private fun deliverStartedIntent() {
        ShadowLooper.idleMainLooper()
        // A tap that started nothing ends here without failing.
        val started = shadowOf(app).nextStartedActivity ?: return
        assertEquals(TalnolorApp::class.java.name, started.component!!.className)
        controller.newIntent(started)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun startsWithHomeDrawerAndBottomBarAndOpensADrawerEntrysStack() {
        ShadowLooper.idleMainLooper()
        assertEquals("Home", app.title.toString())
        assertTrue(app.navigator.screen is HomeFragment)
        val entries = drawerEntries()
        // containsAll ignores order and extra entries, while the bottom bar below must match
        // exactly and in order.
        assertTrue(entries.containsAll(listOf("Trip", "Journey planner", "Departures", "Settings", "App tips", "Login")))
        assertFalse("a guest sees no logout", "Log out" in entries)
        val bar = app.findViewById<ViewGroup>(R.id.bottom_navigation_container)!!
        assertEquals(listOf("Home", "Journey", "Nearby", "Timetable", "Happiness"), texts(bar))

        tapDrawerEntry("Settings")
        assertTrue(app.navigator.screen is SettingsFragment)
        assertEquals("Settings", app.title.toString())
    }
}
