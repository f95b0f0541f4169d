/*
 * Drives the events feature from a launcher start. The drawer opens DatePickerFragment, and a
 * picked day fills R.id.list_events. A radio button in the filter group narrows the rows to one
 * group. A row opens EventDetailsFragment, and its map button opens EventMapScreen. Each step
 * reads app.navigator.screen for the screen now shown, so the steps only work in this order.
 */
package app.core

import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.events.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Events from the app's start against the HCI stand-in: a day's events, the category picker, the details and the map. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /**
     * MAIN with the LAUNCHER category, so TalnolorApp starts as it would from the device's
     * launcher.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun eventsOfADayNarrowedByCategoryOpenTheirDetailsAndMap() {
        standin.StandIns.startAll()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
        // Closes a dialog that the start may have shown; when there is none, the ?. call skips it.
        ShadowDialog.getLatestDialog()?.dismiss()
        tapDrawerEntry(controller, "Events")
        val app = controller.get()
        val overview = app.navigator.screen as DatePickerFragment
        val view = overview.requireView()
        val list = view.findViewById<RecyclerView>(R.id.list_events)!!

        // Saturday, 15 June 2024, chosen in the date picker.
        view.findViewById<View>(R.id.button_events_date)!!.performClick()
        // DatePicker months are zero-based, so 5 here is June.
        view.findViewById<DatePicker>(R.id.datepicker_events)!!.updateDate(2024, 5, 15)
        view.findViewById<View>(R.id.button_events_datepicker_done)!!.performClick()
        // The list fills asynchronously, so the test polls until the adapter holds at least one
        // row instead of asserting at once.
        waitFor { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("Book Fair", "City Marathon", "Farmers' Market", "Harbour Festival", "Evening Concert"),
            rows(list).map { texts(it).first() })

        // The category picker narrows them to one group.
        view.findViewById<View>(R.id.haf_event_filter_button)!!.performClick()
        val groups = view.findViewById<RadioGroup>(R.id.haf_event_filter_groups)!!
        assertEquals(View.VISIBLE, groups.visibility)
        (0 until groups.childCount).map { groups.getChildAt(it) as RadioButton }.first { it.text == "Sport" }.performClick()
        // Runs the posted work so the filtered list is bound before its rows are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("City Marathon"), rows(list).map { texts(it).first() })

        rows(list)[0].performClick()
        ShadowLooper.idleMainLooper()
        // The cast fails if the navigator shows another screen, which is how each step checks
        // where the click led.
        val details = app.navigator.screen as EventDetailsFragment
        val detailsTexts = texts(details.requireView())
        assertEquals("City Marathon", detailsTexts[0])
        // Kotlin's assert only checks when JVM assertions are enabled; the lambda's message lists
        // every text found, so a failure shows what the screen held.
        assert("Stadium" in detailsTexts && "Roads around the stadium closed until 13:00" in detailsTexts) { detailsTexts.toString() }

        details.requireView().findViewById<View>(R.id.button_event_details_map)!!.performClick()
        ShadowLooper.idleMainLooper()
        val map = app.navigator.screen as EventMapScreen
        // The map model loads its location event in the background, so the test polls until
        // findLocationEvent returns one.
        waitFor { map.mapViewModel.findLocationEvent() != null }
        assertEquals("Stadium", map.mapViewModel.findLocationEvent()!!.locations.single().name)
    }
}
