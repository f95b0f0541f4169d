package app.core

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Departures from the app's start: the board of a stop, its options and more; the stop nearest to the position. */
@RunWith(RobolectricTestRunner::class)
class StationTableTest {
    private lateinit var controller: ActivityController<TalnolorApp>
    private val app: TalnolorApp get() = controller.get()

    @Before
    fun start() {
        standin.StandIns.startAll()
        controller = Robolectric.buildActivity(TalnolorApp::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        ShadowLooper.idleMainLooper()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tapDrawerEntry(title: String) {
        val list = app.findViewById<RecyclerView>(R.id.drawer_list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
        controller.newIntent(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper until the condition holds (the board loads on a background thread). */
    private fun <T> await(what: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** The times and lines of the board's rows, laid out as a screen shows them. */
    private fun rows(board: StationBoardOverviewFragment): List<String> {
        val list = board.requireView().findViewById<RecyclerView>(R.id.list_stationtable)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 20000)
        ShadowLooper.idleMainLooper()
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ViewGroup>()
            .map { texts(it).filter { text -> text.isNotBlank() }.joinToString(" ") }
    }

    private fun setTime(screen: CurrentLocationFragment, hour: Int, minute: Int) {
        screen.requireView().findViewById<View>(R.id.button_datetime)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun nowShowsTheBoardOfTheStopNearestToThePosition() {
        shadowOf(app.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_timetable))
        val screen = app.navigator.screen as CurrentLocationFragment
        setTime(screen, 8, 0)

        screen.requireView().findViewById<View>(R.id.button_stationtable_now)!!.performClick()
        ShadowLooper.idleMainLooper()
        locations.simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.2321
            longitude = 55.2851
            time = System.currentTimeMillis()
        })
        val board = await { app.navigator.screen as? StationBoardOverviewFragment }
        await { board.viewModel!!.loadingState.value?.takeIf { it != LoadState.LOADING } }
        println(rows(board))
        assertEquals("Central Library", board.requireView().findViewById<TextView>(R.id.text_stationtable_stop)!!.text.toString())
    }
}
