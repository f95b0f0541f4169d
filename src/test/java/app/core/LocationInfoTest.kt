package app.core

import android.view.View
import android.view.ViewGroup
import de.talnolor.data.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The stop screen from the app's start: a stop tapped in a connection's details shows the lines
 * that stop there (the server's location details), with the stop selected on its map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class LocationInfoTest : AccountSteps() {
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Taps the stop "Central Station" in the first connection's details: its screen opens. */
    private fun openStopScreen(): LocationInfoFragment {
        val details = openFirstConnectionDetails()
        views(details.requireView()).first { (it.tag as? Stop)?.location?.name == "Central Station" }.performClick()
        waitFor { (app.navigator.screen as? LocationInfoFragment)?.view != null }
        return app.navigator.screen as LocationInfoFragment
    }

    @Test
    fun aStopTappedInTheDetailsShowsItsLinesOnItsScreen() {
        val screen = openStopScreen()
        assertEquals("Central Station", screen.location!!.name)

        val products = screen.requireView().findViewById<View>(de.talnolor.spf.R.id.list_location_products_container)!!
        waitFor { products.visibility == View.VISIBLE }
        val shown = texts(products)
        assertTrue(shown.joinToString(), shown.contains("Metro M1"))

        // The map preview shows the stop selected and says what it is.
        assertEquals("Central Station", screen.mapViewModel!!.selection.value!!.location.name)
        assertTrue(views(screen.requireView()).any { it.contentDescription == "Map" })
    }

    @Test
    fun theStopScreenHandsItsStopToThePlannerAsDestination() {
        val view = openStopScreen().requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(de.talnolor.spf.R.id.button_location_as_start)!!.visibility)
        val asDestination = view.findViewById<View>(de.talnolor.spf.R.id.button_location_as_target)!!
        assertEquals(View.VISIBLE, asDestination.visibility)
        asDestination.performClick()
        waitFor { (app.navigator.screen as? de.talnolor.ui.planner.screen.ConnectionRequestScreen)?.view != null }
        val planner = app.navigator.screen!!.requireView()
        assertEquals("Central Station", planner.findViewById<android.widget.TextView>(de.talnolor.spf.R.id.input_destination)!!.text.toString())
    }
}
