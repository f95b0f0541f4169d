package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.core.ui.MapExpandController
import de.talnolor.map.viewmodel.MapViewModel

/**
 * The frame of a map that expands: it tells the expand controller of each finger going down and
 * each move over the map (the map itself still gets every touch), and holds the marker of the
 * map's centre, which the crosshair shows.
 */
class RequestScreenMapInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @JvmField
    val expandController = MapExpandController()

    private var mapViewModel: MapViewModel? = null
    private var lastX = 0f
    private var lastY = 0f

    private val centerMarker: View?
        get() = findViewById(de.talnolor.android.map.R.id.haf_map_crosshair)

    fun setMapViewModel(mapViewModel: MapViewModel?) {
        this.mapViewModel = mapViewModel
    }

    /** The map moved: the map takes the whole screen. */
    fun onMapMoved() {
        expandController.expand()
    }

    fun setHideCenterMarker(hide: Boolean) {
        centerMarker?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun setMarkerOffsetHorizontal(offset: Int) {
        centerMarker?.translationX = offset.toFloat()
    }

    fun setMarkerOffsetVertical(offset: Int) {
        centerMarker?.translationY = offset.toFloat()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                mapViewModel?.isUserInteracting?.value = true
                expandController.onGesture(1, event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                expandController.onGesture(2, dx, dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mapViewModel?.isUserInteracting?.value = false
        }
        return super.dispatchTouchEvent(event)
    }
}
