package de.talnolor.map

import app.core.draw
import app.core.texts
import app.core.rows
import app.core.tapDrawerEntry
import app.core.waitFor
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.core.NetworkMapFragment
import app.core.NetworkMapScreen
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** "Network map" from the drawer: the plans of the configuration stand-in's list, one opened, zoomed and exported. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NetworkMapTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)


    @Test
    fun networkMapListsTheNetworkPlansOpensOneZoomableAndExportsIt() {
        standin.StandIns.startAll()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        val app = controller.get()
        ShadowLooper.idleMainLooper()
        tapDrawerEntry(controller, "Network map")

        // The list holds the plans of the network groups ("net"), not the construction plan.
        val list = { (app.navigator.screen as NetworkMapScreen).requireView().findViewById<RecyclerView>(de.talnolor.spf.R.id.network_map_list)!! }
        waitFor { (app.navigator.screen as? NetworkMapScreen)?.view != null && list().adapter!!.itemCount > 0 }
        val plans = rows(list()).map { texts(it) }
        assertEquals(listOf(listOf("Metro network", "Network plans"), listOf("Tram network", "Network plans")), plans)

        rows(list()).first { "Metro network" in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
        val plan = app.navigator.screen as NetworkMapFragment
        assertEquals("Metro network", app.title.toString())
        val mapView = plan.mapView!!
        // The plan opens at the zoom of the window's larger side (470 px: one 256 px tile), drawn
        // from the stand-in's tile: white paper with the plan's line across the middle.
        val shown = draw(app.window.decorView, 6)
        assertEquals(0, mapView.getTileZoom(true))
        val at = IntArray(2).also { mapView.getLocationInWindow(it) }
        val x = at[0] + mapView.width / 2
        val y = at[1] + mapView.height / 2
        assertEquals(0xFFFFFFFF.toInt(), shown.getPixel(x, y - 50))
        assertTrue(shown.getPixel(x, y) != 0xFFFFFFFF.toInt() && shown.getPixel(x, y) != shown.getPixel(x, y - 200))

        // A double tap zooms in.
        val time = SystemClock.uptimeMillis()
        for (tap in 0..1) {
            val down = time + tap * 100
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500f, 800f, 0))
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 500f, 800f, 0))
        }
        draw(app.window.decorView, 6)
        assertTrue(mapView.zoom > 0.5f)

        // The export hands the plan's title and address to the share sheet.
        val export = shadowOf(app).optionsMenu.let { menu -> (0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Export" } }
        shadowOf(app).clickMenuItem(export.itemId)
        val chooser = shadowOf(app).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Metro network\nhttp://127.0.0.1:8490/plans/metro", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
