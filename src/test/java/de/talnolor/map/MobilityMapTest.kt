package de.talnolor.map

import app.core.draw
import app.core.findText
import app.core.rows
import app.core.tapDrawerEntry
import app.core.texts
import app.core.waitFor
import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import de.talnolor.haconmap.view.MapView
import de.talnolor.main.TalnolorApp
import de.talnolor.maps.screen.ExpandingMapScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** "Nearby" from the drawer (TaxiBookingTest opens it from the bottom bar): the map of the configured area with its tiles, expanding and restored, the own position, the stops, a long press, its buttons. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MobilityMapTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    private fun openNearby(): TalnolorApp {
        standin.StandIns.startAll()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
        tapDrawerEntry(controller, "Nearby")
        return controller.get()
    }

    @Test
    fun nearbyShowsTheAreaExpandsAsksForThePositionShowsTheStopsAroundItAndSelectsPoints() {
        val app = openNearby()
        // The cast fails if the drawer tap opened any other screen.
        val screen = app.navigator.screen as ExpandingMapScreen
        val root = app.window.decorView
        // The configured area (Dubai) fills the map, drawn from the tile stand-in's tiles.
        val area = draw(root, 8)
        // Any centre latitude from 25.05 to 25.35 passes.
        assertTrue(screen.mapComponent.getCenter()!!.latitude in 25.05..25.35)
        // x 540 is the middle of the 1080 px width, and any one of three tile colours is accepted
        // at that pixel.
        assertTrue(area.getPixel(540, 900) in setOf(0xFFEFE9DC.toInt(), 0xFFE4DDCB.toInt(), 0xFFB8AE97.toInt()))
        assertTrue(findText(root, "Map data: local tile server")!!.isShown)

        val controls = screen.topContainer!!
        val search = screen.requireView().findViewById<View>(de.talnolor.common.R.id.button_search)
        assertTrue(search!!.isShown)
        assertEquals(0f, controls.translationY)
        assertTrue(screen.requireView().findViewById<View>(de.talnolor.android.map.R.id.haf_map_crosshair)!!.isShown)

        // A small move of the map expands it (the controls leave) and picks the centre under the crosshair.
        val input = screen.inputLayout
        val centre = screen.mapComponent.getCenter()!!
        val moveAt = SystemClock.uptimeMillis()
        // The drag runs from (300, 500) in six 20 ms steps of +10/+5 px to (360, 530) at 140 ms,
        // 60×30 px in all.
        input.dispatchTouchEvent(MotionEvent.obtain(moveAt, moveAt, MotionEvent.ACTION_DOWN, 300f, 500f, 0))
        for (step in 1..6) input.dispatchTouchEvent(MotionEvent.obtain(moveAt, moveAt + 20L * step, MotionEvent.ACTION_MOVE, 300f + 10 * step, 500f + 5 * step, 0))
        input.dispatchTouchEvent(MotionEvent.obtain(moveAt, moveAt + 140, MotionEvent.ACTION_UP, 360f, 530f, 0))
        // idleFor advances the looper's clock by one second and runs the tasks delayed within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2, input.expandController.state)
        // A translationY of minus the controls' bottom moves their bottom edge to the parent's
        // top, fully out of view.
        assertEquals(-controls.bottom.toFloat(), controls.translationY)
        // The selection is compared with the centre read before the drag, to within 1e-4 degrees.
        assertEquals(centre.latitude, screen.mapViewModel.selection.value!!.location.geoPoint!!.latitude, 1e-4)

        // A tap on the map brings the controls back.
        val tapAt = SystemClock.uptimeMillis()
        // Down and up at one point, 30 ms apart and with no move between them, form a tap.
        input.dispatchTouchEvent(MotionEvent.obtain(tapAt, tapAt, MotionEvent.ACTION_DOWN, 300f, 500f, 0))
        input.dispatchTouchEvent(MotionEvent.obtain(tapAt, tapAt + 30, MotionEvent.ACTION_UP, 300f, 500f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, input.expandController.state)
        assertEquals(0f, controls.translationY)

        // The permission request must already exist here; the gestures above ran without a granted
        // location.
        val request = shadowOf(app).lastRequestedPermission!!
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        shadowOf(app.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The result is delivered by hand after the grant; the zeros of a fresh IntArray equal
        // PackageManager.PERMISSION_GRANTED, so every requested permission reads as granted.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        ShadowLooper.idleMainLooper()
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.2290; longitude = 55.2880; accuracy = 10f; time = System.currentTimeMillis()
        })
        val centred = draw(root, 8)
        assertEquals(25.2290, screen.mapViewModel.currentPositionLive.value!!.latitude, 1e-6)
        assertEquals(16f, screen.mapComponent.zoomLevel)
        assertEquals(55.2880, screen.mapComponent.getCenter()!!.longitude, 1e-4)
        // The own position is drawn in the middle of the map (blue dot).
        val map = screen.requireView().findViewById<View>(de.talnolor.android.map.R.id.haf_map_component_container)!!
        // getLocationInWindow gives the map's top-left in window coordinates, which index the
        // bitmap drawn from the decor view; adding half the map's size reaches its centre.
        val middle = IntArray(2).also { map.getLocationInWindow(it) }
        assertEquals(0xFF2F80ED.toInt(), centred.getPixel(middle[0] + map.width / 2, middle[1] + map.height / 2))

        // The stop in view comes from the backend stand-in; a tap on it opens its flyout.
        val stops = screen.mapViewModel.mapDataObjects.value.map { it.key.origin }.filterIsInstance<de.talnolor.data.Location>()
        val visible = (screen.mapComponent.requireView() as MapView).visibleRect
        // More than one stop is needed because the loop below taps two different ones, and each of
        // them must lie inside the visible rectangle.
        assertTrue(stops.size > 1 && stops.all { visible.contains(it.geoPoint) })
        val mapView = screen.mapComponent.requireView() as MapView
        // A second stop tapped keeps the flyout open, showing that stop.
        for (stop in listOf(stops.single { it.name == "Central Station" }, stops.first { it.name != "Central Station" })) {
            // toPixels gives coordinates relative to the map view, which fits because the events
            // are sent to that view directly.
            val at = mapView.projection.toPixels(stop.geoPoint!!)
            val down = SystemClock.uptimeMillis()
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
            // Waiting past the double-tap timeout lets the gesture handling treat the lone tap as
            // a single tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
            draw(root, 8)
            assertEquals(stop, screen.mapViewModel.selection.value!!.location)
            assertTrue(findText(root, stop.name)!!.isShown)
            assertTrue(findText(root, "Stop")!!.isShown)
        }
        // The list button (shown with the stops on the map) expands the flyout.
        assertEquals(de.talnolor.maps.flyout.Flyout.FlyoutState.COLLAPSED, screen.flyout!!.getPanelState())
        // isShown is asserted before the click, since performClick also fires on a hidden view.
        findText(root, "List")!!.also { assertTrue(it.isShown) }.performClick()
        draw(root, 4)
        assertEquals(de.talnolor.maps.flyout.Flyout.FlyoutState.EXPANDED, screen.flyout!!.getPanelState())

        // A long press selects the point under the finger.
        val point = mapView.projection.toGeoPoint(200f, 300f)
        val time = SystemClock.uptimeMillis()
        // Only a down event is sent; the finger stays down while the clock passes the long-press
        // timeout, so the press fires without an up event.
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, 300f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50L))
        val selected = screen.mapViewModel.selection.value!!.location
        // The point under (200, 300) was computed before the press and must match to within 1e-5
        // degrees.
        assertEquals(point.latitude, selected.geoPoint!!.latitude, 1e-5)
        assertEquals(point.longitude, selected.geoPoint!!.longitude, 1e-5)

        // The search button opens the location search; the picked location is selected on the map, the crosshair hides.
        screen.requireView().findViewById<View>(de.talnolor.common.R.id.button_search)!!.performClick()
        ShadowLooper.idleMainLooper()
        val searchScreen = app.navigator.screen as app.core.ui.screen.LocationSearchScreen
        val list = searchScreen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(de.talnolor.spf.R.id.list_location_results)!!
        searchScreen.requireView().findViewById<android.widget.EditText>(de.talnolor.spf.R.id.input_location_name)!!.setText("mar")
        // The text "mar" must give exactly two result rows before one of them is picked.
        waitFor { rows(list).size == 2 }
        rows(list).single { "Market Square" in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
        // The check is for identity, not type: the same map screen instance is shown again.
        assertTrue(app.navigator.screen === screen)
        assertEquals("Market Square", screen.mapViewModel.selection.value!!.location.name)
        // With a picked location, the crosshair is no longer shown.
        assertTrue(!screen.requireView().findViewById<View>(de.talnolor.android.map.R.id.haf_map_crosshair)!!.isShown)

        // The map's buttons: the taxi opens the taxi booking, the QR code asks for the camera.
        val buttons = screen.requireView()
        // findText must find both buttons: My position is shown, while Map mode is present but
        // hidden.
        assertTrue(findText(buttons, "My position")!!.isShown && !findText(buttons, "Map mode")!!.isShown)
        findText(buttons, "Taxi")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(app.navigator.screen is app.core.ExternalLinkTaxiBookingFragment)
        // navigateBack leaves the taxi screen, so the map's own view takes the next click.
        app.navigator.navigateBack()
        ShadowLooper.idleMainLooper()
        findText(screen.requireView(), "QR code")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(Manifest.permission.CAMERA in shadowOf(app).lastRequestedPermission!!.requestedPermissions)
    }
}
