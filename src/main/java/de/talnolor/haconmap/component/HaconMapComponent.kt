/*
 * Drives a MapView as the app's map component: it creates the view, attaches a data overlay and a
 * position overlay, and forwards camera, click and long-press events to the callback. Layers, map
 * data and zoom requests that arrive while no view exists wait in pendingLayers, pendingData and
 * pendingZoom, and onViewCreated replays them. onDestroyView moves the shown layers and data back
 * into those queues, so they carry over to the next view. Camera moves are computed in world
 * coordinates from MapView.geoPointToWorld and are applied either at once or through a 400 ms
 * animation.
 */
package de.talnolor.haconmap.component

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapDataOverlay
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.events.LocationGeoEvent
import app.core.MapLongPressHelper
import app.core.MapLongPressListener
import app.core.MapTileOverlay
import app.core.OverlayBitmapCache
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/**
 * The map component on the app's own raster map view ([MapView]): tile layers from
 * [TileUrlProvider]s, map data drawn by a [MapDataOverlay], camera moves computed in Web Mercator.
 */
class HaconMapComponent : MapComponent() {

    companion object {
        /** Sets the zoom of the component's map, if its view exists. */
        @JvmStatic
        fun applyZoom(component: HaconMapComponent, zoom: Float) {
            // Does nothing while no view exists; unlike zoom, the value is not kept for later.
            component.mapView?.setZoom(zoom)
        }
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView; while it is null, calls that need the
     * view either queue their work or do nothing.
     */
    var mapView: MapView? = null
        private set

    /**
     * Keyed by provider.ID and holding both the provider and its overlay, so addLayer can tell
     * whether that provider is already shown and removeLayer can take the overlay off.
     */
    private val layers = LinkedHashMap<String, Pair<TileUrlProvider, MapTileOverlay>>()
    /**
     * Keyed by ID, so a later request for the same ID replaces the earlier one.
     */
    private val pendingLayers = LinkedHashMap<String, TileUrlProvider>()
    private val pendingData = ArrayList<MapData>()
    private var dataOverlay: MapDataOverlay? = null
    /**
     * Only the latest zoom request made before the view had a size is kept.
     */
    private var pendingZoom: ZoomPositionBuilder? = null
    private var currentPosition: GeoPoint? = null
    private var myLocationIcon: Drawable? = null
    private var cameraAnimator: ValueAnimator? = null
    private var longPress: MapLongPressHelper? = null
    /**
     * One paint is reused on every draw rather than created per frame.
     */
    private val positionPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reads currentPosition and myLocationIcon at draw time, which is why their setters only
     * invalidate the view.
     */
    private val positionOverlay = MapView.ScreenOverlay { canvas, view -> drawCurrentPosition(canvas, view) }

    /**
     * 0 while no view exists.
     */
    override val zoomLevel: Float
        get() = mapView?.zoom ?: 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MapView(requireContext())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val map = view as MapView
        mapView = map
        val overlay = MapDataOverlay(resources.displayMetrics.density)
        dataOverlay = overlay
        // Queued data goes into the new overlay before the overlay is attached.
        pendingData.forEach { overlay.add(it) }
        pendingData.clear()
        map.addScreenOverlay(overlay)
        map.addScreenOverlay(positionOverlay)
        map.setOnCameraChangeListener { source, byUser ->
            callback?.onCameraChanged(
                CameraEvent(source.mapCenter, source.zoom, source.mapRotation, source.visibleRect, byUser)
            )
        }
        map.setOnMapClickListener(object : MapView.OnMapClickListener {
            override fun onMapClick(mapView: MapView, screenX: Float, screenY: Float, point: GeoPoint) {
                // A marker under the tap takes precedence, so the callback gets either
                // onLocationClicked or onMapClicked, never both.
                val marker = dataOverlay?.findMarkerAt(mapView, screenX, screenY)
                if (marker != null) {
                    callback?.onLocationClicked(LocationGeoEvent(marker.location, marker))
                } else {
                    callback?.onMapClicked(GeoEvent(point))
                }
            }
        })
        val longPressHelper = MapLongPressHelper(map).also { longPress = it }
        val longPressHandler = LongPressHandler(this)
        // The event is copied: the view recycles its own once the touch is dispatched, while the
        // helper reads it when the long press fires.
        map.setOnTouchListener { _, event ->
            longPressHelper.handleTouch(MotionEvent.obtain(event), longPressHandler)
            // Returning false lets the view still handle the touch itself, so panning and clicks
            // keep working alongside long-press detection.
            false
        }
        // Each provider queued while no view existed now goes through addLayer, which finds
        // mapView set and creates its overlay.
        val waiting = ArrayList(pendingLayers.values)
        pendingLayers.clear()
        waiting.forEach { addLayer(it) }
        // Camera moves need the view size, so they wait for the first layout.
        map.post {
            // Skips the work if the view was destroyed or replaced before the posted runnable ran.
            if (mapView === map) {
                // Replays the last queued zoom and clears it before telling the callback that the
                // map is ready.
                pendingZoom?.let { zoom(it) }
                pendingZoom = null
                callback?.onMapReady()
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling fires onAnimationCancel, so a running camera move reports onCancel to its
        // callback before the view goes.
        cameraAnimator?.cancel()
        cameraAnimator = null
        // Drops any long press still scheduled on the helper's handler, so none fires after the
        // view is gone.
        longPress?.handler?.removeCallbacksAndMessages(null)
        longPress = null
        mapView?.let { map ->
            map.setOnCameraChangeListener(null)
            map.setOnMapClickListener(null)
            map.setOnTouchListener(null)
            // Each shown layer's overlay is removed and its provider queued again, so the next
            // view shows the same layers.
            layers.values.forEach { (provider, overlay) ->
                map.removeOverlay(overlay)
                pendingLayers[provider.ID] = provider
            }
        }
        layers.clear()
        // The overlay's data is saved so the next onViewCreated can add it again.
        dataOverlay?.let { pendingData.addAll(it.data) }
        dataOverlay = null
        mapView = null
        super.onDestroyView()
    }

    override fun addLayer(provider: TileUrlProvider) {
        // Layers may ask to be shown again from the tile loaders' threads.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { addLayer(provider) }
            return
        }
        val map = mapView
        if (map == null) {
            pendingLayers[provider.ID] = provider
            return
        }
        // The same provider object is already shown under its ID, so nothing changes; a different
        // provider with the same ID replaces the old overlay below.
        if (layers[provider.ID]?.first === provider) {
            return
        }
        layers.remove(provider.ID)?.let { map.removeOverlay(it.second) }
        // The provider's zIndex sets where the new tile layer sits among the others.
        val overlay = map.addTileLayer(OverlayBitmapCache(requireContext(), provider), provider.zIndex)
        layers[provider.ID] = Pair(provider, overlay)
    }

    override fun removeLayer(provider: TileUrlProvider) {
        // The provider may be queued or shown, so it is removed from both places.
        pendingLayers.remove(provider.ID)
        layers.remove(provider.ID)?.let { mapView?.removeOverlay(it.second) }
    }

    override fun updateLayer(provider: TileUrlProvider) {
        // Removing the entry first makes addLayer build a fresh overlay even for the same provider
        // object, which it would otherwise skip.
        layers.remove(provider.ID)?.let { mapView?.removeOverlay(it.second) }
        addLayer(provider)
    }

    override fun getCenter(): GeoPoint? = mapView?.mapCenter

    /** Tells the screen of a long press at the finger's place on the map. */
    class LongPressHandler(@JvmField val component: HaconMapComponent) : MapLongPressListener {
        override fun onMapLongPressed(event: MotionEvent, mapCenter: GeoPoint?) {
            // The press point is projected from the event's screen coordinates; without a view or
            // projection the press is dropped.
            val point = component.mapView?.projection?.toGeoPoint(event.x, event.y) ?: return
            component.callback?.onMapLongClicked(GeoEvent(point, true))
        }
    }

    override fun addMapData(mapData: MapData?) {
        if (mapData == null) return
        val overlay = dataOverlay
        if (overlay == null) {
            pendingData.add(mapData)
        } else {
            overlay.add(mapData)
            mapView?.invalidate()
        }
    }

    override fun removeMapData(mapData: MapData) {
        // Also removed from the queue, so data taken away before a view exists is not added later.
        pendingData.remove(mapData)
        if (dataOverlay?.remove(mapData) == true) {
            mapView?.invalidate()
        }
    }

    override fun toPixels(point: GeoPoint): Point {
        // Without a view the result is Point(0, 0); pixel values are truncated toward zero.
        val pixel = mapView?.projection?.toPixels(point) ?: return Point()
        return Point(pixel.x.toInt(), pixel.y.toInt())
    }

    override fun setCurrentPosition(point: GeoPoint?) {
        currentPosition = point
        mapView?.invalidate()
    }

    override fun setAlternateMyLocationIcon(iconRes: Int, color: Int) {
        // iconRes 0 clears the custom icon, so the drawn circles are used instead. mutate gives
        // this drawable its own state, so the colour filter does not tint other drawables from the
        // same resource. A color of 0 leaves the icon untinted.
        myLocationIcon = if (iconRes == 0) null else ContextCompat.getDrawable(requireContext(), iconRes)?.mutate()?.also {
            if (color != 0) it.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        mapView?.invalidate()
    }

    override fun zoom(position: ZoomPositionBuilder) {
        val map = mapView
        // Without a view, or before its first layout, the request waits in pendingZoom until the
        // runnable posted in onViewCreated replays it.
        if (map == null || map.width == 0 || map.height == 0) {
            pendingZoom = position
            return
        }
        val bounds = position.bounds
        val target: Pair<DoubleArray, Float> = when {
            bounds.isEmpty() -> {
                // The own position; without one the camera stays.
                val own = currentPosition ?: return
                Pair(MapView.geoPointToWorld(own), position.zoom ?: ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
            }
            // A single point has no span to fit, so it is centred at the requested zoom or the
            // default.
            bounds.size == 1 -> Pair(MapView.geoPointToWorld(bounds[0]), position.zoom ?: ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
            else -> frame(map, bounds, position)
        }
        if (position.useBearing) {
            // Rotation is set at once, not animated, and only when useBearing is on and a bearing
            // is given; the map rotation is the negated bearing.
            position.bearing?.let { map.mapRotation = -it }
        }
        moveTo(map, target.first, target.second, position)
    }

    /** Centre and zoom that show all points with the padding (10% of the smaller side by default). */
    private fun frame(map: MapView, points: Array<GeoPoint>, position: ZoomPositionBuilder): Pair<DoubleArray, Float> {
        // These bounds become the bounding box of all points in world coordinates.
        var minX = Double.MAX_VALUE
        var minY = Double.MAX_VALUE
        var maxX = -Double.MAX_VALUE
        var maxY = -Double.MAX_VALUE
        for (point in points) {
            val world = MapView.geoPointToWorld(point)
            minX = min(minX, world[0])
            maxX = max(maxX, world[0])
            minY = min(minY, world[1])
            maxY = max(maxY, world[1])
        }
        // The centre is the middle of the bounding box, not the average of the points.
        val center = doubleArrayOf((minX + maxX) / 2, (minY + maxY) / 2)
        val explicitZoom = position.zoom
        // A zoom equal to the default counts as no zoom given, so fitting runs for it.
        if (explicitZoom != null && explicitZoom != ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL) {
            return Pair(center, explicitZoom)
        }
        // For example, a 1080×1920 view with no padding gets 108 pixels on each side, leaving
        // 864×1704 to fill.
        val padding = position.padding ?: (0.1 * min(map.width, map.height)).toInt()
        // At least 1 pixel, so the logarithm stays finite when the padding is larger than the
        // view.
        val width = max(1, map.width - 2 * padding).toDouble()
        val height = max(1, map.height - 2 * padding).toDouble()
        val tileSize = map.tileConfig.tileSize.toDouble()
        // A minimum span keeps a single repeated point from dividing by zero; such input yields a
        // very high zoom.
        val spanX = max(maxX - minX, 1e-9)
        val spanY = max(maxY - minY, 1e-9)
        // The world is tileSize * 2^zoom pixels wide, so the span fits at log2(view / (span * tileSize)).
        val zoom = min(ln(width / (spanX * tileSize)), ln(height / (spanY * tileSize))) / ln(2.0)
        return Pair(center, zoom.toFloat())
    }

    private fun moveTo(map: MapView, world: DoubleArray, zoom: Float, position: ZoomPositionBuilder) {
        // A move already running is cancelled first, which reports onCancel to that move's
        // callback.
        cameraAnimator?.cancel()
        val callback = position.callback
        // Without animation the centre and zoom jump at once and onFinish is called right away.
        if (!position.isAnimated) {
            map.setCenter(world[0], world[1])
            map.setZoom(zoom)
            callback?.onFinish()
            return
        }
        // The start values are captured once, so each frame interpolates from where the move
        // began.
        val start = map.centerWorld
        val startZoom = map.zoom
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 400L
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            // Centre and zoom move linearly with the eased fraction f; for example, at f = 0.5 a
            // zoom from 10 to 15 stands at 12.5.
            map.setCenter(start[0] + (world[0] - start[0]) * f, start[1] + (world[1] - start[1]) * f)
            map.setZoom(startZoom + (zoom - startZoom) * f)
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after a cancel, so this flag keeps a
            // cancelled move from also reporting onFinish.
            private var cancelled = false

            override fun onAnimationCancel(animation: android.animation.Animator) {
                cancelled = true
                callback?.onCancel()
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                if (!cancelled) callback?.onFinish()
            }
        })
        cameraAnimator = animator
        animator.start()
    }

    private fun drawCurrentPosition(canvas: Canvas, view: MapView) {
        // Nothing is drawn until a position is set.
        val point = currentPosition ?: return
        val pixel = view.projection.toPixels(point)
        val density = view.resources.displayMetrics.density
        val icon = myLocationIcon
        if (icon != null) {
            // The custom icon is drawn 24 dp square, centred on the position.
            val half = (12 * density).toInt()
            icon.setBounds(pixel.x.toInt() - half, pixel.y.toInt() - half, pixel.x.toInt() + half, pixel.y.toInt() + half)
            icon.draw(canvas)
            return
        }
        // Without an icon, a white 9 dp circle is drawn first and a 7 dp coloured circle over it,
        // leaving a 2 dp white ring.
        positionPaint.style = Paint.Style.FILL
        positionPaint.color = Color.WHITE
        canvas.drawCircle(pixel.x, pixel.y, 9 * density, positionPaint)
        positionPaint.color = 0xFF2F80ED.toInt()
        canvas.drawCircle(pixel.x, pixel.y, 7 * density, positionPaint)
    }
}
