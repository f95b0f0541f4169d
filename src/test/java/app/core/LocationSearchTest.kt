/*
 * Opens LocationSearchFragment directly through screenNavigation, with arguments set by
 * ConfigFlags. It types into the name field and reads the results list. It then checks what
 * FragmentResultManager delivers under the request key. That is either the picked location with
 * the given result id, or, with free text allowed, the typed name once per Enter press. The file
 * defines its own texts, rows and waitFor helpers.
 */
package app.core

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import de.talnolor.utils.getLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The location search against the HCI stand-in: names that match best first, the no-match message, the picked location as the result. */
@RunWith(RobolectricTestRunner::class)
class LocationSearchTest {
    /**
     * Collects the texts of visible TextViews depth first, so the first entry of a row is its
     * first text in view order; hidden labels are left out.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Measures at an exact 1000-pixel width and lays out 5000 pixels high so the RecyclerView
     * creates views for its items; only the rows that fit are returned.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Polls up to 800 times, running main-looper work and sleeping 25 ms between checks, so it
     * gives up with an AssertionError after about 20 seconds of sleep.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(800) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun typedNameListsMatchesAndThePickedOneIsTheResult() {
        standin.StandIns.startAll()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val app = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog()?.dismiss()
        var picked: Bundle? = null
        // Registered before navigating so the result sent on a pick is caught; the bundle is kept
        // in picked for the asserts.
        FragmentResultManager.registerListener("picked", app) { _, bundle -> picked = bundle }
        val search = LocationSearchFragment()
        // The key "picked" ties the fragment to the listener above, and 100 is handed back as the
        // result id.
        ConfigFlags.setLocationSearchArgs(search, LocationSearchConfiguration(), "picked", 100)
        app.screenNavigation.navigate(search, 7)
        ShadowLooper.idleMainLooper()
        val view = search.requireView()
        val list = view.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_location_results)!!
        val input = view.findViewById<EditText>(de.talnolor.spf.R.id.input_location_name)!!

        input.setText("zzz")
        // A query with no matches fills the list with one message row instead of leaving it empty.
        waitFor { rows(list).any { "No matching location found." in texts(it) } }
        input.setText("mar")
        // Waiting for exactly two rows also waits out the message row left from the earlier query.
        waitFor { rows(list).size == 2 }
        assertEquals(listOf("Marina Walk", "Market Square"), rows(list).map { texts(it).first() })

        rows(list)[1].performClick()
        ShadowLooper.idleMainLooper()
        // The result id arrives as a serializable Int that equals the 100 passed in.
        assertEquals(100, picked!!.getSerializable("LocationSearch.ResultId"))
        assertEquals("Market Square", getLocation(picked!!, "LocationSearch.ResultLocation")!!.name)
    }

    @Test
    fun enterOnAHardwareKeyboardSendsTheTypedNameOnce() {
        standin.StandIns.startAll()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val app = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog()?.dismiss()
        val typed = mutableListOf<String?>()
        // Appends every delivered name, so sending twice would show up as two entries.
        FragmentResultManager.registerListener("typed", app) { _, bundle -> typed += getLocation(bundle, "LocationSearch.ResultLocation")?.name }
        val search = LocationSearchFragment()
        // allowFreeTextInput lets Enter return the typed text as a location without picking a
        // search result.
        ConfigFlags.setLocationSearchArgs(search, LocationSearchConfiguration().apply { allowFreeTextInput = true }, "typed", 100)
        app.screenNavigation.navigate(search, 7)
        ShadowLooper.idleMainLooper()
        val input = search.requireView().findViewById<EditText>(de.talnolor.spf.R.id.input_location_name)!!

        input.setText("Harbour gate 3")
        // A key press gives the input its key-down and then its key-up.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        ShadowLooper.idleMainLooper()
        // Exactly one entry: the down and up events of one press must send the name once, not once
        // per event.
        assertEquals(listOf("Harbour gate 3"), typed)
    }
}
