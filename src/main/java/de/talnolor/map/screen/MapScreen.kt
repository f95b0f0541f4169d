package de.talnolor.map.screen

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.MapDataHolder
import app.core.MapModeLayer
import app.core.Screen
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutHostObserver
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.maps.pojo.MapMode
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/**
 * A screen with a full map: it shows the map configuration named in its arguments on the app's
 * own map renderer and keeps the map in line with its [MapViewModel]: the tiles of the map mode,
 * the map data, the selected location, camera moves and the own position. It also hosts the
 * flyout the view model asks for.
 */
open class MapScreen : Screen() {

    companion object {
        /** Milliseconds between position updates while the map shows. */
        private const val POSITION_INTERVAL_MS = 5000

        /**
         * The arguments of a map screen (and of its view model): the configuration name, whether
         * the map first zooms to the own position, whether flyouts show details and which buttons
         * a simple flyout has.
         */
        @JvmStatic
        @JvmOverloads
        fun createArguments(
            configName: String,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = true,
            simpleFlyoutButtonMask: Int = 0,
        ): Bundle = Bundle().apply {
            putString(MapViewModel.ARG_CONFIG_NAME, configName)
            putBoolean(MapViewModel.ARG_HAS_INIT_ZOOM, zoomInitiallyOnCurrentPosition)
            putBoolean(MapViewModel.ARG_DETAILED_FLYOUT, detailedFlyout)
            putInt(MapViewModel.ARG_SIMPLE_FLYOUT_BUTTON_MASK, simpleFlyoutButtonMask)
        }

        /**
         * The arguments of a map screen whose view model is the one of [scope], shared with the
         * other screens of that scope, which put on the map what it shows.
         */
        @JvmStatic
        fun createArguments(configName: String, scope: String, simpleFlyoutButtonMask: Int): Bundle =
            createArguments(configName, false, true, simpleFlyoutButtonMask).apply {
                putString(MapViewModel.ARG_VIEWMODEL_SCOPE, scope)
            }

        @JvmStatic
        @JvmOverloads
        fun create(
            configName: String,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = true,
            simpleFlyoutButtonMask: Int = 0,
        ): MapScreen = MapScreen().apply {
            arguments = createArguments(configName, zoomInitiallyOnCurrentPosition, detailedFlyout, simpleFlyoutButtonMask)
        }

        @JvmStatic
        fun newInstance(configName: String): MapScreen = create(configName)
    }

    /** The screen's view model; available from onCreate on. */
    lateinit var mapViewModel: MapViewModel
        private set

    /** The map fragment, null while the screen has no view. */
    var mapComponent: MapComponent? = null
        private set

    /** The flyout the view model asked for, null while none shows. */
    var flyout: Flyout? = null
        private set

    private var flyoutContainer: FlyoutFrame? = null
    private var noticeLayout: RelativeLayout? = null
    private var flyoutObserver: FlyoutHostObserver? = null
    private val shownData = HashMap<MapDataHolder, MapData>()
    private var selectedLocation: Location? = null
    private var locationService: LocationService? = null
    private var positionRequest: LocationServiceRequest? = null
    private var zoomedToPosition = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapViewModel = MapViewModel.forScreen(requireActivity(), this)
        keepBackgrounds = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val mapContainer = FrameLayout(context).apply { id = R.id.haf_map_component_container }
        root.addView(mapContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val notices = RelativeLayout(context)
        root.addView(notices, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        noticeLayout = notices
        val flyouts = FlyoutFrame(context)
        root.addView(flyouts, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        flyoutContainer = flyouts
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = childFragmentManager.findFragmentById(R.id.haf_map_component_container) as? MapComponent
            ?: HaconMapComponent().also {
                childFragmentManager.beginTransaction().replace(R.id.haf_map_component_container, it).commitNow()
            }
        component.callback = MapCallback()
        mapComponent = component
        shownData.clear()
        // A new map shows no layers yet, so the active mode is drawn again.
        mapViewModel.activeMapModeLayer = null
        observeViewModel()
    }

    override fun onDestroyView() {
        mapComponent?.callback = null
        mapComponent = null
        flyoutObserver?.let { viewLifecycleOwner.lifecycle.removeObserver(it) }
        flyoutObserver = null
        flyout?.let { ViewUtils.stripFromParent(it) }
        flyoutContainer = null
        noticeLayout = null
        shownData.clear()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        startPositionUpdates()
    }

    override fun onStop() {
        stopPositionUpdates()
        super.onStop()
    }

    private fun observeViewModel() {
        val owner = viewLifecycleOwner
        mapViewModel.mapConfiguration.observe(owner) { configuration ->
            // The first mode of the configuration shows until another one is chosen.
            if (mapViewModel.mapModeChange.value == null) {
                configuration.mapModes.firstOrNull()?.let { mapViewModel.setMapMode(it) }
            } else {
                mapViewModel.mapModeChange.value?.let { showMapMode(it.mapMode) }
            }
        }
        mapViewModel.mapModeChange.observe(owner) { change -> change?.let { showMapMode(it.mapMode) } }
        mapViewModel.zoomPositionEvent.observe(owner) { event -> event?.consume()?.let { mapComponent?.zoom(it) } }
        mapViewModel.currentPositionLive.observe(owner) { mapComponent?.setCurrentPosition(it) }
        mapViewModel.selection.observe(owner) { selection ->
            selectedLocation?.let { mapViewModel.removeFromMap(it) }
            selectedLocation = selection?.location
            if (selection != null) {
                mapViewModel.addToMapAsync(selection.location)
                if (selection.zoomToLocation) {
                    mapViewModel.zoom(selection.location, selection.zoomValue, true)
                }
            }
        }
        mapViewModel.flyout.observe(owner) { request ->
            showFlyout(request?.flyout)
            when (request?.expanded) {
                true -> request.flyout.expand()
                false -> request.flyout.collapse()
                null -> {}
            }
        }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mapViewModel.mapDataObjects.collect { showMapData(it) }
            }
        }
    }

    /** Puts the map data of the view model on the map and takes away what it no longer holds. */
    private fun showMapData(holders: Set<MapDataHolder>) {
        val component = mapComponent ?: return
        val gone = shownData.keys.filter { it !in holders }
        for (holder in gone) {
            shownData.remove(holder)?.let { component.removeMapData(it) }
        }
        for (holder in holders) {
            if (holder !in shownData) {
                shownData[holder] = holder.mapData
                component.addMapData(holder.mapData)
            }
        }
    }

    /** Replaces the tile layers of the previous map mode with those of [mode]. */
    private fun showMapMode(mode: MapMode) {
        val component = mapComponent ?: return
        if (mapViewModel.activeMapModeLayer?.mapMode == mode) {
            return
        }
        val notices = noticeLayout
        mapViewModel.activeMapModeLayer?.layers?.forEach { layer ->
            component.removeLayer(layer)
            notices?.let { layer.removeAdditionalContent(it) }
        }
        val layers = mode.urls.mapIndexed { index, url -> MapModeTileProvider(requireContext(), mode, url, index) }
        layers.forEach { layer ->
            component.addLayer(layer)
            notices?.let { layer.provideAdditionalContent(it) }
        }
        mapViewModel.activeMapModeLayer = MapModeLayer(mode, layers)
    }

    /** Hosts the flyout view that the view model asks for; null removes the current one. */
    private fun showFlyout(newFlyout: Flyout?) {
        val container = flyoutContainer ?: return
        if (newFlyout === flyout) {
            return
        }
        flyoutObserver?.let { viewLifecycleOwner.lifecycle.removeObserver(it) }
        flyoutObserver = null
        flyout?.hide(false)
        container.removeAllViews()
        flyout = newFlyout
        container.flyout = newFlyout
        if (newFlyout != null) {
            container.addView(ViewUtils.stripFromParent(newFlyout), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            val observer = FlyoutHostObserver(newFlyout, this)
            flyoutObserver = observer
            viewLifecycleOwner.lifecycle.addObserver(observer)
        }
    }

    private fun hasLocationPermission(): Boolean {
        val context = context ?: return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /** Follows the own position while the screen is started, if the map shows it and the app may read it. */
    private fun startPositionUpdates() {
        if (positionRequest != null || !hasLocationPermission()) {
            return
        }
        if (mapViewModel.mapConfiguration.value?.isCurrentPositionEnabled == false) {
            return
        }
        val service = LocationServiceFactory.getLocationService(requireContext())
        val request = LocationServiceRequest(PositionListener()).setInterval(POSITION_INTERVAL_MS)
        locationService = service
        positionRequest = request
        service.requestLocation(request)
    }

    private fun stopPositionUpdates() {
        positionRequest?.let { locationService?.cancelRequest(it) }
        positionRequest = null
    }

    private inner class PositionListener : ILocationServiceListener {
        override fun onLocationFound(geoPositioning: GeoPositioning) {
            val point: GeoPoint = geoPositioning.point ?: return
            mapViewModel.setCurrentPosition(point)
            // The first fix centres the map when the configuration asks for it.
            if (!zoomedToPosition && mapViewModel.zoomInitiallyOnCurrentPosition) {
                zoomedToPosition = true
                mapViewModel.applyZoomPosition(
                    ZoomPositionBuilder().setBoundsValue(point).setZoomValue(ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL).setIsAnimated(true)
                )
            }
        }

        override fun onTimeout() {
            // The request keeps running and reports the next fix.
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            stopPositionUpdates()
        }
    }

    private inner class MapCallback : MapEventCallback {
        override fun onMapReady() {
            mapViewModel.isReady = true
            mapViewModel.mapSessionCount++
            // A map shown again returns to where the camera was; a new one frames the map area.
            val last = mapViewModel.getCameraZoomPosition()
            if (last != null) {
                mapComponent?.moveCamera(last)
            } else {
                mapViewModel.zoomToCurrentPosition()
            }
        }

        override fun onCameraChanged(event: CameraEvent) {
            mapViewModel.zoomLevelValue.value = event.zoom
            mapViewModel.setZoomLevel(event.zoom.toInt())
            mapViewModel.updateLayers()
        }

        override fun onMapClicked(event: GeoEvent) {
            mapViewModel.resetSelection()
        }

        override fun onMapLongClicked(event: GeoEvent) {
            mapViewModel.resetSelection()
        }

        override fun onLocationClicked(event: LocationGeoEvent) {
            mapViewModel.select(event.location, showInFlyout = true, zoomToLocation = false, locationParams = event.locationParams)
        }
    }

    /**
     * Holds the flyout over the map. Touches above the visible panel (or all touches while the
     * panel is closed) go on to the map below instead of to the sliding panel.
     */
    private class FlyoutFrame(context: Context) : FrameLayout(context) {
        var flyout: Flyout? = null
        private var passToMap = false

        @SuppressLint("ClickableViewAccessibility")
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                passToMap = !isOnPanel(ev)
            }
            return if (passToMap) false else super.dispatchTouchEvent(ev)
        }

        private fun isOnPanel(ev: MotionEvent): Boolean {
            val current = flyout ?: return false
            if (current.getPanelState() == Flyout.FlyoutState.CLOSED || current.slidingPanel.childCount < 2) {
                return false
            }
            val panel = current.slidingPanel.getChildAt(1)
            val location = IntArray(2)
            panel.getLocationOnScreen(location)
            return ev.rawY >= location[1]
        }
    }

    /**
     * The raster tiles of one URL template of a map mode: {x}, {y} and {z} are the tile, {s} one
     * of the mode's hosts, taken in turn. The mode's notice shows at the bottom of the map.
     */
    private class MapModeTileProvider(
        private val context: Context,
        private val mode: MapMode,
        private val template: String,
        index: Int,
    ) : TileUrlProvider {
        private val hosts = mode.hosts?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        private val nextHost = AtomicInteger()
        private var enabled = true
        private var noticeView: TextView? = null

        override val tileWidth: Int = 256
        override val tileHeight: Int = 256
        override val alpha: Float = (mode.alpha ?: 100) / 100f
        override val maxZoomlevel: Int = mode.maxZoomlevel ?: 19
        override val minZoomlevel: Int = mode.minZoomlevel ?: 0
        override val tileBaseUrl: String? = template
        override val offlineUrl: String? = null
        override val isOnlyOnline: Boolean = true
        override val ID: String = mode.id + "_" + index
        override val zIndex: Float = index.toFloat()

        override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
            if (!enabled || zoom < minZoomlevel || zoom > maxZoomlevel) {
                return null
            }
            var url = template.replace("{x}", x.toString()).replace("{y}", y.toString()).replace("{z}", zoom.toString())
            if (hosts.isNotEmpty()) {
                url = url.replace("{s}", hosts[Math.floorMod(nextHost.getAndIncrement(), hosts.size)])
            }
            return try {
                URL(url)
            } catch (e: MalformedURLException) {
                null
            }
        }

        override fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        override fun provideAdditionalContent(vg: RelativeLayout) {
            val text = mode.notice ?: mode.noticeKey?.let { key ->
                context.resources.getIdentifier(key, "string", context.packageName).takeIf { it != 0 }?.let { context.getString(it) }
            }
            if (text.isNullOrEmpty() || noticeView != null) {
                return
            }
            val view = TextView(context).apply {
                this.text = text
                textSize = 10f
                setPadding(8, 4, 8, 4)
                setBackgroundColor(0x99FFFFFF.toInt())
            }
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            vg.addView(view, params)
            noticeView = view
        }

        override fun removeAdditionalContent(vg: RelativeLayout) {
            noticeView?.let { vg.removeView(it) }
            noticeView = null
        }
    }
}
