/*
 * Holds the state of one map screen for its views to observe: camera and zoom requests, the
 * objects drawn on the map, the quick selection layers, the selection, flyouts and one-shot button
 * events. The companion functions fetch the instance from a store chosen by a scope name, so
 * screens asking with the same scope can get the same instance. Callers change state through the
 * methods, which write private mutable LiveData and StateFlow fields; observers only see the
 * read-only views of them. Map objects pass from addToMapAsync through createMapData into
 * mapDataObjects, and removeFromMap takes them out again. The map configuration loads
 * asynchronously, so methods that read mapConfiguration.value only fall back or do nothing until
 * it has arrived.
 */
package de.talnolor.map.viewmodel

import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapConfigurationFactory
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.maps.utils.getGeoRect
import de.talnolor.proguard.Keep
import de.talnolor.utils.EventResourceProvider
import de.talnolor.utils.ExtendedGestureDetector
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import app.core.BackgroundTaskMessage
import app.core.HCIException
import app.core.StationBoardClient
import app.core.Connection
import app.core.EventGroup
import app.core.ExpandAnimation
import app.core.FlyoutRequest
import app.core.FocusData
import app.core.MapLayerState
import app.core.JourneyCameraState
import app.core.JourneyLeg
import app.core.LiveMapSettings
import app.core.LocationSelection
import app.core.MapContentProvider
import app.core.MapDataHolder
import app.core.MapDataKey
import app.core.MapDataStyling
import app.core.MapDisplayState
import app.core.MapEventSource
import app.core.MapEventStream
import app.core.MapModeChange
import app.core.MapModeLayer
import app.core.MapSettings
import app.core.MapViewState
import app.core.MapMessage
import app.core.TaskTracker
import app.core.createScopedStoreOwner
import app.core.defaultScopeName
import app.core.postEvent
import app.core.triggerEvent
import app.core.updateValue
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor reads the ARG_ keys below from its arguments bundle once. Missing keys take
 * these defaults: configuration and scope "default", initial zoom and detailed flyout true, button
 * mask 0.
 */
@Keep
class MapViewModel(application: Application, arguments: Bundle) : BundledAndroidViewModel(application, arguments) {

    /**
     * Keys of the arguments bundle and the functions that fetch the scoped instance for a screen
     * or a bundle.
     */
    companion object {
        const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        const val ARG_DETAILED_FLYOUT = "de.talnolor.map.ARG_DETAILED_FLYOUT"
        const val ARG_HAS_INIT_ZOOM = "de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION"
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = "de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK"
        /**
         * create always writes this key, so every instance it builds reads the scope it was stored
         * under.
         */
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"

        /**
         * Throws, as Fragment.requireArguments does, when the fragment has no arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun forScreen(
            activity: ComponentActivity,
            mapScreen: Fragment,
            lifecycleOwner: LifecycleOwner? = null
        ): MapViewModel {
            // An explicit scope or a shared configuration name wins; otherwise the fragment's
            // default scope name is used.
            val scope = getScope(mapScreen.requireArguments()) ?: defaultScopeName(mapScreen)
            // Without an owner the fragment's lifecycle scopes the store.
            return create(scope, lifecycleOwner ?: mapScreen, activity, mapScreen.requireArguments())
        }

        /** The view model of an input panel's map tab. */
        @JvmStatic
        fun provideViewModel(activity: ComponentActivity, mapScreen: Fragment): MapViewModel = forScreen(activity, mapScreen)

        /** [forScreen] under the name the place editor uses. */
        @JvmStatic
        fun getInstance(activity: ComponentActivity, mapScreen: Fragment, lifecycleOwner: LifecycleOwner?): MapViewModel =
            forScreen(activity, mapScreen, lifecycleOwner)

        /**
         * Unlike forScreen this has no fallback scope, so a bundle with neither a scope nor the
         * configuration name "mobilitymap" or "livemap" fails with IllegalArgumentException.
         */
        @JvmStatic
        fun forBundle(
            activity: ComponentActivity,
            lifecycleOwner: LifecycleOwner,
            bundle: Bundle
        ): MapViewModel {
            val scope = getScope(bundle)
                ?: throw IllegalArgumentException("ViewModel scope not defined for this arguments")
            return create(scope, lifecycleOwner, activity, bundle)
        }

        // Without an explicit scope only the mobility map and the live map share a view model per configuration
        private fun getScope(bundle: Bundle): String? =
            bundle.getString(ARG_VIEWMODEL_SCOPE)
                ?: bundle.getString(ARG_CONFIG_NAME)?.takeIf { it == "mobilitymap" || it == "livemap" }

        /**
         * Called by both public paths once the scope is settled.
         */
        private fun create(
            scope: String,
            lifecycleOwner: LifecycleOwner,
            activity: ComponentActivity,
            bundle: Bundle
        ): MapViewModel {
            // This writes into the caller's bundle, which for forScreen is the fragment's own
            // arguments, so later calls for that fragment take the scope directly from
            // ARG_VIEWMODEL_SCOPE.
            bundle.putString(ARG_VIEWMODEL_SCOPE, scope)
            val storeOwner = createScopedStoreOwner(activity, lifecycleOwner, scope)
            val factory = BundledAndroidViewModelFactory(activity.application, bundle)
            // ViewModelProvider returns the instance already in the store when there is one, so
            // the factory and this bundle only matter for the first request in a store.
            return ViewModelProvider(storeOwner, factory)[MapViewModel::class.java]
        }
    }

    /**
     * Callbacks for a location picked or changed on the map; locationListener and
     * secondaryListener hold the two instances.
     */
    interface Listener {
        fun onLocationSelected(location: Location)

        fun onLocationUpdated(location: Location)
    }

    var mapSessionCount: Int = 0

    /** The listener that takes the locations picked on an input panel's map. */
    fun setLocationSelectionHandler(handler: Listener) {
        // Replaces any earlier handler; secondaryListener is kept apart.
        locationListener = handler
    }

    /**
     * zoomToCurrentPosition sets this to true when the zoom position it built has no bounds.
     */
    var needsRefresh: Boolean = false

    /**
     * Assigned from outside; setMapMode compares the new mode's id with this layer's mode to
     * decide whether to post a layer change.
     */
    var activeMapModeLayer: MapModeLayer? = null

    var isReady: Boolean = false

    var locationListener: Listener? = null

    var currentFlyout: FlyoutRequest? = null

    var secondaryListener: Listener? = null

    /**
     * Stays empty until setMapMode seeds it from the configuration's quick selection groups. Until
     * then both quick selection setters return early.
     */
    private val _mapSettings = MutableLiveData<MapSettings>()

    /**
     * distinctUntilChanged compares the group lists by equality, so a settings copy that changes
     * only the map mode does not run updateLayers again.
     */
    private val mapDataMerged = _mapSettings.map { it.quickSelectionGroups }.distinctUntilChanged()

    /**
     * Rebuilds the layer map whenever the group list really changes.
     */
    private val mapDataObserver = Observer<List<QuickSelectionGroup>> { updateLayers() }

    init {
        // A ViewModel has no lifecycle to observe with, so the observer is registered forever and
        // taken off again in onCleared.
        mapDataMerged.observeForever(mapDataObserver)
    }

    /**
     * Selects which MapConfiguration mapConfiguration loads.
     */
    val configName: String = arguments.getString(ARG_CONFIG_NAME, "default")

    val scopeName: String = arguments.getString(ARG_VIEWMODEL_SCOPE, "default")

    val zoomInitiallyOnCurrentPosition: Boolean = arguments.getBoolean(ARG_HAS_INIT_ZOOM, true)

    val detailedFlyout: Boolean = arguments.getBoolean(ARG_DETAILED_FLYOUT, true)

    val simpleFlyoutButtonMask: Int = arguments.getInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, 0)

    private val _displayState = MutableLiveData<MapDisplayState>()

    private val _selection = MutableLiveData<LocationSelection>()

    /**
     * The value -1 means no usable zoom level: setZoomLevel disables the toggle item for any
     * negative level, and isZoomItemActive needs a level of 0 or more.
     */
    private var _zoomLevel = MutableLiveData(-1)

    /**
     * updateLayers adds each of these to the layer map under its own id, with that id as one of
     * its keys.
     */
    private val additionalHaitiLayers = ArraySet<HaitiLayer>()

    private val mapEventSource = MapEventSource()

    val mapEvents: MapEventStream = mapEventSource.events

    private val _serviceAreas = MutableStateFlow<List<Any>>(emptyList())

    val serviceAreas: StateFlow<List<Any>> = _serviceAreas

    /**
     * Layer id mapped to the keys requested from that layer and the layer itself. updateLayers
     * replaces the whole map at once.
     */
    private val _haitiLayers = MutableStateFlow<Map<String, Pair<HashSet<String>, BaseHaitiLayer>>>(emptyMap())

    private val _mapViewState = MutableLiveData<MapViewState>()

    private val _isFlyoutOpen = MutableLiveData(true)

    /**
     * Starts as an empty Rect; setMapPaddingTop replaces only the top side.
     */
    private val _mapPadding = MutableLiveData(Rect())

    /**
     * Origins whose map data is still being created, mapped to the creating job. Only coroutines
     * in viewModelScope touch it, and those run on the main thread.
     */
    private val _pendingMapDataObjects = LinkedHashMap<Any, Job>()

    private val _mapDataObjects = MutableStateFlow<Set<MapDataHolder>>(emptySet())

    val mapDataObjects: StateFlow<Set<MapDataHolder>> = _mapDataObjects

    private val _message = MutableLiveData<MapMessage>()

    private val _zoomPositionEvent = MutableLiveData<Event<ZoomPositionBuilder>>()

    /**
     * Wall-clock time of the last zoom position posted; getCameraZoomPosition compares it with
     * lastCameraTime.
     */
    private var lastZoomTime = AtomicLong()

    private val _cameraEvent = MutableLiveData<Event<CameraEvent>>()

    private var lastCameraTime = AtomicLong()

    private val _geoEvent = MutableLiveData<Event<GeoEvent>>()

    private val _isMapTouched = MutableLiveData<Boolean>()

    private val _clearEvent = MutableLiveData<Event<Unit>>()

    private val _statusText = MutableLiveData<String>()

    private val _reloadEvent = MutableLiveData<Event<Unit>>()

    private val _refreshEvent = MutableLiveData<Event<Unit>>()

    private val _hideEvent = MutableLiveData<Event<Unit>>()

    private val _showDetailsEvent = MutableLiveData<Event<Unit>>()

    private val _journeySelectEvent = MutableLiveData<Event<Journey>>()

    private val _zoomToAllEvent = MutableLiveData<Event<Unit>>()

    private val _zoomToRouteEvent = MutableLiveData<Event<Unit>>()

    private val _viewEvent = MutableLiveData<Event<View>>()

    private val _zoomToLocationEvent = MutableLiveData<Event<Unit>>()

    /**
     * Read once from the main configuration, enabled when the key is absent.
     */
    private val _expandingWithCrosshair =
        MutableLiveData(MainConfig.instance.getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true))

    private val _isCompassEnabled = MutableLiveData(true)

    private val _bearingMode = MutableLiveData<BearingUpdateMode>()

    private val _expandAnimations = MutableLiveData<List<ExpandAnimation>>(ArrayList())

    private val _isMapExpanded = MutableLiveData<Boolean>()

    val nearbyJourneyEvent = MutableLiveData<Event<NearbyJourneyParams>>()

    private val _mapModeChange = MutableLiveData<MapModeChange>()

    private val _resetZoomEvent = MutableLiveData<Event<Unit>>()

    private val _maxBounds = MutableLiveData<GeoRect>()

    private val _visibleBounds = MutableLiveData<GeoRect>()

    private val _boundsCache = MutableLiveData<GeoRect>()

    /**
     * An animated zoom to map data sets this to true and setJourney sets it back to false;
     * journeyCameraState carries it.
     */
    private val _isZoomedToMapData = MutableLiveData<Boolean>()

    /**
     * loadLocationsInView sets this while it asks for stops; isLoadingLiveData exposes the same
     * object for writing.
     */
    private val _isMapLoading = MutableLiveData(false)

    private val _journeysById = MutableLiveData<Map<String, Journey>>(emptyMap())

    private val _journeyHandle = MutableLiveData<String>()

    private val _isSharedZoom = MutableLiveData(false)

    private val _mapBearing = MutableLiveData<Float>()

    private val _isExpanding = MutableLiveData(false)

    /**
     * Nothing in this class stores a first value here. setBoundingBoxShown and
     * setLiveMapProductEnabled only copy the current value, so they have nothing to change until
     * one is set.
     */
    private val mapConfigStore = MutableLiveData<LiveMapSettings>()

    /**
     * The builder starts loading when mapConfiguration first gets an active observer and emits
     * once, off the main thread. Its value, and everything mapped from it, is null before that.
     */
    val mapConfiguration: LiveData<MapConfiguration> = liveData {
        emit(withContext(Dispatchers.IO) {
            MapConfigurationFactory.getConfiguration(getApplication(), configName)
        })
    }

    /**
     * Receives each job that loadLocationsInView starts.
     */
    private val taskTracker = TaskTracker()

    private var _isCurrentPositionAvailable = MutableLiveData(true)

    val isCurrentPositionEnabled: LiveData<Boolean> = mapConfiguration.map { it.isCurrentPositionEnabled }

    val isShowBoundingBoxEnabled: LiveData<Boolean> = mapConfiguration.map { it.isShowBoundingBoxEnabled }

    val isShowListFlyoutEnabled: LiveData<Boolean> = mapConfiguration.map { it.isShowListFlyoutEnabled }

    val isNetworkLayerAvailable: LiveData<Boolean> = mapConfiguration.map { it.networkLayer != null }

    val isBookTaxiEnabled: LiveData<Boolean> = mapConfiguration.map { it.isBookTaxiEnabled }

    private val _bookTaxiEvent = MutableLiveData<Event<Unit>>()

    /** The map's book-taxi button was tapped: the map screen opens the taxi booking at the current position. */
    val bookTaxiEvent: LiveData<Event<Unit>> = _bookTaxiEvent

    fun onBookTaxiButtonClicked() {
        // Uses setValue, so this has to be called on the main thread.
        _bookTaxiEvent.value = Event(Unit)
    }

    val isTripSearchEnabled: LiveData<Boolean> = mapConfiguration.map { it.isTripSearchEnabled }

    val isQrCodeEnabled: LiveData<Boolean> = mapConfiguration.map { it.isQrCodeEnabled }

    val showNavigationDrawer: LiveData<Boolean> = mapConfiguration.map {
        it.hasNavigationDrawer()
    }

    /**
     * Gives null while the flyout is closed; for example, a state with isFlyoutOpen false gives
     * null and reappears when the flyout opens.
     */
    val displayState: LiveData<MapDisplayState> =
        multiMapLiveData(_displayState, _isFlyoutOpen) { state, flyoutOpen -> if (flyoutOpen == true) state else null }

    val zoomLevel: LiveData<Int> = _zoomLevel

    val haitiLayers: StateFlow<Map<String, Pair<HashSet<String>, BaseHaitiLayer>>> = _haitiLayers

    @get:JvmName("getSelectedLocation")
    val selection: LiveData<LocationSelection> = _selection

    /**
     * Fractional zoom of the map. updateLayers returns without changes until it has a value;
     * setting it does not run updateLayers on its own.
     */
    val zoomLevelValue = MutableLiveData<Float>()

    val mapViewState: LiveData<MapViewState> = _mapViewState

    val mapPadding: LiveData<Rect> = _mapPadding

    val isFlyoutOpen: LiveData<Boolean> = _isFlyoutOpen

    private val _locationFocus = MutableLiveData<LocationSelection>()

    val locationFocus: LiveData<LocationSelection> = _locationFocus

    val isFullscreen = MutableLiveData(false)

    val message: LiveData<MapMessage> = _message

    val zoomPositionEvent: LiveData<Event<ZoomPositionBuilder>> = _zoomPositionEvent

    val cameraEvent: LiveData<Event<CameraEvent>> = _cameraEvent

    val geoEvent: LiveData<Event<GeoEvent>> = _geoEvent

    val isMapTouched: LiveData<Boolean> = _isMapTouched

    val clearEvent: LiveData<Event<Unit>> = _clearEvent

    val statusText: LiveData<String> = _statusText

    val reloadEvent: LiveData<Event<Unit>> = _reloadEvent

    val refreshEvent: LiveData<Event<Unit>> = _refreshEvent

    val hideEvent: LiveData<Event<Unit>> = _hideEvent

    val showDetailsEvent: LiveData<Event<Unit>> = _showDetailsEvent

    val journeySelectEvent: LiveData<Event<Journey>> = _journeySelectEvent

    val zoomToAllEvent: LiveData<Event<Unit>> = _zoomToAllEvent

    val zoomToRouteEvent: LiveData<Event<Unit>> = _zoomToRouteEvent

    val viewEvent: LiveData<Event<View>> = _viewEvent

    val zoomToLocationEvent: LiveData<Event<Unit>> = _zoomToLocationEvent

    @get:JvmName("getCrosshairEnabled")
    val expandingWithCrosshair: LiveData<Boolean> = _expandingWithCrosshair

    /** Whether the crosshair shows while it is enabled; a location picked by the search hides it. */
    val crosshairVisible = MutableLiveData(true)

    val hasSearchCommandInExpandingMap: LiveData<Boolean> = MutableLiveData(true)

    val shouldCollapseOnFlyoutClose: LiveData<Boolean> = MutableLiveData(true)

    val expandingEnabled: LiveData<Boolean> = MutableLiveData(true)

    val refreshExpandedState: LiveData<Event<Unit>> = MutableLiveData()

    val isCompassEnabled: LiveData<Boolean> = _isCompassEnabled

    val bearingMode: LiveData<BearingUpdateMode> = _bearingMode

    /**
     * The identity map exposes the list without the mutable type.
     */
    val expandAnimations: LiveData<List<ExpandAnimation>> = _expandAnimations.map { it }

    @get:JvmName("getExpanded")
    val isMapExpanded: LiveData<Boolean> = _isMapExpanded

    val resetZoomEvent: LiveData<Event<Unit>> = _resetZoomEvent

    val mapModeChange: LiveData<MapModeChange> = _mapModeChange

    val maxBounds: LiveData<GeoRect> = _maxBounds

    val visibleBounds: LiveData<GeoRect> = _visibleBounds

    val boundsCache: LiveData<GeoRect> = _boundsCache

    val mapSettings: LiveData<MapSettings> = _mapSettings

    /**
     * For example, a zoom level of -1 gives false even when settings exist, and so does a level of
     * 3 before setMapMode has seeded them.
     */
    val isZoomItemActive: LiveData<Boolean> =
        multiMapLiveData(zoomLevel, mapSettings) { zoom, settings -> zoom != null && zoom >= 0 && settings != null }

    val liveMapConfig: LiveData<LiveMapSettings> = mapConfigStore

    val isMapLoading: LiveData<Boolean> = _isMapLoading

    /** [isMapLoading] to set, as the screens that show the map in a preview do. */
    val isLoadingLiveData: MutableLiveData<Boolean>
        get() = _isMapLoading

    /** What a preview of the map tells of it for accessibility, as the screen showing it sets it. */
    val previewMapContentDescription = MutableLiveData<String?>()

    val journeysById: LiveData<Map<String, Journey>> = _journeysById

    val journeyHandle: LiveData<String> = _journeyHandle

    val isSharedZoom: LiveData<Boolean> = _isSharedZoom

    val mapBearing: LiveData<Float> = _mapBearing

    val isExpanding: LiveData<Boolean> = _isExpanding

    /**
     * Emits true as soon as at least one holder is in mapDataObjects; it collects the StateFlow
     * only while observed.
     */
    val hasMapData: LiveData<Boolean> = mapDataObjects.map { it.isNotEmpty() }.asLiveData()

    /**
     * Each source recomputes with the other's current value. For example, with the list flyout
     * enabled and no map data this gives false; adding the first holder turns it true.
     */
    val isListFlyoutAvailable: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(mapConfiguration) { value = it.isShowListFlyoutEnabled && hasMapData.value == true }
        addSource(hasMapData) { value = it && mapConfiguration.value?.isShowListFlyoutEnabled == true }
    }

    /**
     * peek reads the camera event without consuming it, so the event's own observer still receives
     * it.
     */
    val journeyCameraState: LiveData<JourneyCameraState> =
        multiMapLiveData(cameraEvent, journeyHandle, _isZoomedToMapData) { camera, handle, zoomed ->
            JourneyCameraState(camera?.peek(), handle, zoomed == true)
        }

    private val _flyout = MutableLiveData<FlyoutRequest>()

    @get:JvmName("getFlyoutViewProvider")
    val flyout: LiveData<FlyoutRequest> = _flyout

    private val focusEventLive = MutableLiveData<FocusData>()

    val focusData: LiveData<FocusData> = focusEventLive

    private val _locateEvent = MutableLiveData<Event<Unit>>()

    val locateEvent: LiveData<Event<Unit>> = _locateEvent

    private val _openListEvent = MutableLiveData<Event<Unit>>()

    val openListEvent: LiveData<Event<Unit>> = _openListEvent

    private val _selectionResetEvent = MutableLiveData<Event<Unit>>()

    val selectionResetEvent: LiveData<Event<Unit>> = _selectionResetEvent

    private val _currentPosition = MutableLiveData<GeoPoint>()

    val currentPositionLive: LiveData<GeoPoint> = _currentPosition

    private val _isBoundingBoxVisible = MutableLiveData(false)

    val isBoundingBoxVisible: LiveData<Boolean> = _isBoundingBoxVisible

    private val _areControlsVisible = MutableLiveData(true)

    val areControlsVisible: LiveData<Boolean> = _areControlsVisible

    val isUserInteracting = MutableLiveData(false)

    private val _flyoutState = MutableLiveData<Event<Boolean>>()

    val flyoutState: LiveData<Event<Boolean>> = _flyoutState

    private val _gestureDetector = MutableLiveData<ExtendedGestureDetector>()

    @get:JvmName("getCollapseGestureDetector")
    val gestureDetector: LiveData<ExtendedGestureDetector> = _gestureDetector

    /**
     * The sources are the mapped flags, but update reads the whole configuration. Since the
     * bounding box starts invisible, the button shows only after setBoundingBoxVisible(true).
     */
    val showBoundingBoxButton: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        fun update() {
            value = mapConfiguration.value?.isShowBoundingBoxEnabled == true &&
                    areControlsVisible.value == true && isBoundingBoxVisible.value == true
        }
        addSource(mapConfiguration.map { it.isShowBoundingBoxEnabled }) { update() }
        addSource(areControlsVisible) { update() }
        addSource(isBoundingBoxVisible) { update() }
    }

    /**
     * The position flag and control visibility both start true, so the button shows as soon as the
     * configuration enables the current position.
     */
    val showCurrentPositionButton: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        fun update() {
            value = mapConfiguration.value?.isCurrentPositionEnabled == true &&
                    _isCurrentPositionAvailable.value == true && areControlsVisible.value == true
        }
        addSource(mapConfiguration.map { it.isCurrentPositionEnabled }) { update() }
        addSource(_isCurrentPositionAvailable) { update() }
        addSource(areControlsVisible) { update() }
    }

    private val _isCameraMoving = MutableLiveData(false)

    @OptIn(FlowPreview::class)
    val isCameraMoving: LiveData<Boolean> = _isCameraMoving.asFlow().debounce(50L).asLiveData()

    /**
     * The message carries the job for the map's hint to run.
     */
    fun runBackgroundTask(messageRes: Int, job: Runnable) {
        _message.updateValue(
            BackgroundTaskMessage(MapHintType.BACKGROUND_TASK, getApplication<Application>().getString(messageRes), job)
        )
    }

    @JvmOverloads
    fun postMessage(messageRes: Int, messageType: MapHintType = MapHintType.NOTIFICATION) {
        // The text is resolved now from the application's resources, in its current locale.
        _message.updateValue(MapMessage(messageType, getApplication<Application>().getString(messageRes)))
    }

    /**
     * Empty until the configuration has loaded.
     */
    fun getMapModes(): List<MapMode> = mapConfiguration.value?.mapModes.orEmpty()

    // The most recent of a programmatic zoom and a camera move wins
    fun getCameraZoomPosition(): ZoomPositionBuilder? =
        if (lastCameraTime.get() > lastZoomTime.get()) {
            // A camera move newer than the last zoom wins; equal times, including both still 0, go
            // to the zoom event. For example, camera at 2000 ms and zoom at 1500 ms returns the
            // camera position.
            cameraEvent.value?.peek()?.toZoomPositionBuilder()
        } else {
            zoomPositionEvent.value?.peek()
        }

    /**
     * Each call makes a new LiveData collecting the flow; list order is the set's iteration order.
     */
    fun getMapDataLiveData(): LiveData<List<MapDataHolder>> = _mapDataObjects.map { it.toList() }.asLiveData()

    /**
     * Passes through applyZoomPosition, so a point outside the maximum bounds gives a message
     * instead of a zoom.
     */
    fun zoom(location: Location, zoomLevel: Float = ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL, animate: Boolean = false) {
        applyZoomPosition(
            ZoomPositionBuilder()
                .setBoundsValue(location.geoPoint)
                .setZoomValue(zoomLevel)
                .setIsAnimated(animate)
        )
    }

    /** Moves the map to the zoom position. */
    fun zoom(zoomPosition: ZoomPositionBuilder) = applyZoomPosition(zoomPosition)

    /**
     * There are three cases. One point inside maxBounds, or any set of two or more, is posted. One
     * point outside posts a notification instead. Empty bounds are posted only when the builder
     * asks for the current position, after the visible bounds have been filled in. Otherwise
     * nothing happens.
     */
    fun applyZoomPosition(zoomPosition: ZoomPositionBuilder) {
        val bounds = zoomPosition.bounds
        if (bounds.isNotEmpty()) {
            // Only a single point is checked against the maximum bounds; multi-point bounds are
            // posted unchecked.
            if (bounds.size > 1 || GeoUtils.isPointInRect(bounds[0], maxBounds.value)) {
                _zoomPositionEvent.postEvent(zoomPosition)
                lastZoomTime.set(System.currentTimeMillis())
            } else {
                postMessage(R.string.haf_map_notification_position_outside)
            }
        } else if (zoomPosition.zoomCurrentPosition()) {
            // Fills empty bounds with the mode's visible bounds so the event has an area to show.
            applyMapBounds(zoomPosition)
            _zoomPositionEvent.postEvent(zoomPosition)
            lastZoomTime.set(System.currentTimeMillis())
        }
    }

    /**
     * Fits the camera to every line point and every located location of the data; shapes other
     * than MapLine and locations without a point add nothing.
     */
    @JvmOverloads
    fun zoom(mapData: MapData, animate: Boolean = true, padding: Int? = null) {
        val points = mutableListOf<GeoPoint>()
        if (animate) {
            // Only an animated zoom marks the camera as fitted to map data.
            _isZoomedToMapData.updateValue(true)
        }

        mapData.mapShapes.forEach { shape ->
            if (shape is MapLine) {
                points.addAll(shape.lineAsList)
            }
        }

        mapData.locations.forEach { locationParam ->
            locationParam.location.geoPoint?.let { points.add(it) }
        }

        // With more than one point the zoom is left unset so the bounds decide it; one point gets
        // the default level. For example, a single stop zooms to the default level, and its point
        // must lie inside maxBounds. With no points at all the bounds are empty, and
        // applyZoomPosition posts only for a current-position request.
        val zoomPosition = ZoomPositionBuilder()
            .setZoomValue(if (points.size > 1) null else ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
            .setIsAnimated(animate)
            .setBoundsValue(*points.toTypedArray())
            .setPadding(padding)

        applyZoomPosition(zoomPosition)
    }

    /**
     * Leaves the zoom level unset, so the leg's points alone decide it.
     */
    fun zoom(conSection: JourneyLeg, animate: Boolean = true, padding: Int? = null) {
        val zoomPosition = ZoomPositionBuilder()
            .setIsAnimated(animate)
            .setBoundsValue(*GeoUtils.getPointsForZoomInMap(conSection))
            .setPadding(padding)
        applyZoomPosition(zoomPosition)
    }

    /**
     * The position is the current mode's visible bounds with padding 0; applyZoomPosition then
     * checks and posts it.
     */
    fun zoomToCurrentPosition() {
        val zoomPosition = ZoomPositionBuilder()
        applyMapBounds(zoomPosition)
        if (zoomPosition.bounds != null) {
            applyZoomPosition(zoomPosition)
        } else {
            needsRefresh = true
        }
    }

    @JvmOverloads
    fun addToMapAsync(mapDataOrigin: Any, styling: MapDataStyling = MapDataStyling()): Deferred<MapData?> {
        // viewModelScope's own SupervisorJob keeps an exception thrown while creating map data in
        // the returned Deferred, so it cancels neither viewModelScope nor its other coroutines;
        // clearing the view model cancels the job.
        val deferred = viewModelScope.async {
            val key = MapDataKey(mapDataOrigin, styling)
            // A null result adds nothing; MapContentProvider origins always end here.
            val mapData = createMapData(key)
            if (mapData != null) {
                // Reads the current set and emits a copy with the new holder; both run on the main
                // thread, so concurrent adds do not overwrite each other.
                _mapDataObjects.emit(_mapDataObjects.value + MapDataHolder(key, mapData))
            }
            mapData
        }
        // Registers the job so removeFromMap can cancel a creation still in progress.
        viewModelScope.launch {
            // Pending jobs are keyed by origin only, and a later call for the same origin
            // overwrites the earlier entry without cancelling it.
            _pendingMapDataObjects[mapDataOrigin] = deferred
            deferred.join()
            // The identity check stops an older job's completion from removing the entry of a
            // newer call for the same origin. For example, if calls A then B run for one origin
            // and A ends first, B stays registered.
            if (_pendingMapDataObjects[mapDataOrigin] === deferred) {
                _pendingMapDataObjects.remove(mapDataOrigin)
            }
        }
        return deferred
    }

    /**
     * Branches are tried from top to bottom, so an origin matching several types takes the first
     * one.
     */
    private suspend fun createMapData(key: MapDataKey): MapData? {
        return when (val origin = key.origin) {
            is SmartLocation ->
                MapData.createFromSmartLocation(getApplication(), origin, LocationParamsType.NORMAL)
            is EventGroup -> {
                val application = getApplication<Application>()
                // Each location takes the first event at an equal location; all markers sit at
                // z-index 4000.
                val locationParams = origin.locations.map { location ->
                    val event = origin.events.firstOrNull { it.location == location }
                    // Events without an own icon fall back to the location's map icon
                    val bitmap = event?.let { EventResourceProvider(application).getIcon(it) }
                        ?.let { GraphicUtils.toBitmap(it) }
                        ?: LocationResourceProvider(application, location).mapBitmap
                    LocationParams(
                        location = location,
                        type = LocationParamsType.NORMAL,
                        bitmap = bitmap,
                        zIndex = 4000
                    )
                }
                MapData(locations = locationParams)
            }
            is Connection -> MapData.createFromConnection(getApplication(), origin, true, true)
            is Journey -> MapData.createFromJourney(getApplication(), origin, key.styling.highlighted)
            is Location -> {
                val application = getApplication<Application>()
                // Start and destination markers use fixed resources whatever the location is; any
                // other type takes the location's own icon.
                val type = key.styling.locationParamsType
                val provider = when (type) {
                    LocationParamsType.START -> LocationResourceProvider(application, "location_start")
                    LocationParamsType.DESTINATION -> LocationResourceProvider(application, "location_target")
                    else -> LocationResourceProvider(application, origin)
                }
                MapData(locations = listOf(LocationParams(location = origin, type = type, bitmap = provider.mapBitmap)))
            }
            is MapContentProvider -> {
                val application = getApplication<Application>()
                // showOnMap gets this view model and puts its content on the map itself, so
                // nothing is returned to add here.
                coroutineScope {
                    origin.showOnMap(application, this@MapViewModel)
                }
                null
            }
            else -> null
        }
    }

    /**
     * Observers see the reset event first, then the cleared selection, then the closed flyout.
     */
    fun resetSelection() {
        _selectionResetEvent.triggerEvent()
        select(null)
        _flyout.updateValue(null)
    }

    @JvmOverloads
    fun select(
        location: Location?,
        showInFlyout: Boolean = false,
        forceZoom: Boolean = false,
        zoomToLocation: Boolean = true,
        locationParams: LocationParams? = null,
        zoomValue: Float = 18f
    ) {
        // A null location stores null and so clears the selection; the zoom defaults to 18.
        _selection.updateValue(location?.let { LocationSelection(zoomValue, it, locationParams, showInFlyout, zoomToLocation) })
    }

    fun hideCrosshair() {
        crosshairVisible.value = false
    }

    fun setMapExpanded(expanded: Boolean) {
        _isMapExpanded.value = expanded
    }

    fun showFlyout(flyout: Flyout?, animate: Boolean = true, expanded: Boolean? = null) {
        // A null flyout stores null, which closes the current one.
        _flyout.updateValue(flyout?.let { FlyoutRequest(it, animate, expanded) })
    }

    @JvmOverloads
    fun removeFromMap(mapDataOrigin: Any?, styling: MapDataStyling = MapDataStyling()) {
        // A null origin is ignored.
        if (mapDataOrigin != null) {
            viewModelScope.launch {
                // Cancels any creation still pending for this origin, whatever its styling. The
                // join makes sure a holder added just before cancellation is already in the set
                // the filter below sees.
                _pendingMapDataObjects.remove(mapDataOrigin)?.cancelAndJoin()
                val key = MapDataKey(mapDataOrigin, styling)
                // Only holders whose key equals the key built from this origin and styling are
                // removed, so the styling has to match the one used when adding.
                _mapDataObjects.emit(_mapDataObjects.value.filter { it.key != key }.toSet())
            }
        }
    }

    fun setCurrentPosition(currentPosition: GeoPoint?) {
        // Only stores the position; nothing here zooms to it.
        _currentPosition.updateValue(currentPosition)
    }

    fun setJourney(journey: Journey?) {
        // A new journey resets the fitted-to-data flag before the handle changes, so
        // journeyCameraState never pairs the new handle with the old flag.
        _isZoomedToMapData.updateValue(false)
        // Stores the handle's data, or null when either the journey or its handle is missing.
        _journeyHandle.updateValue(journey?.handle?.data)
    }

    @Keep
    fun setMapPaddingTop(paddingTop: Int) {
        // Keeps the left, right and bottom sides, treating them as 0 while there is no padding.
        _mapPadding.updateValue(
            Rect(
                _mapPadding.value?.left ?: 0,
                paddingTop,
                _mapPadding.value?.right ?: 0,
                _mapPadding.value?.bottom ?: 0
            )
        )
    }

    /**
     * Does nothing while no visible bounds are set; otherwise it overwrites the builder's bounds
     * with the rect's points and sets padding 0.
     */
    fun applyMapBounds(zoomPosition: ZoomPositionBuilder) {
        visibleBounds.value?.also { cachedBounds ->
            zoomPosition.setBoundsValue(*cachedBounds.toArray())
                .setPadding(0)
        }
    }

    fun setBoundingBoxVisible(visible: Boolean) {
        _isBoundingBoxVisible.updateValue(visible)
    }

    fun setBoundingBoxShown(shown: Boolean) {
        // Nothing changes while mapConfigStore is empty, because the copy is made from its value.
        mapConfigStore.updateValue(mapConfigStore.value?.copy(boundingBoxShown = shown))
    }

    fun setMapMode(mode: MapMode) {
        // The settings start from the configuration's quick selection groups.
        _mapSettings.updateValue((_mapSettings.value ?: MapSettings(mapConfiguration.value?.quickSelectionGroups ?: emptyList())).copy(mapMode = mode))
        // For a layer mode (neither system map nor satellite), a change is posted only when its id
        // differs from the active layer's mode. For a system mode, it is posted only when it
        // differs from the last posted mode.
        if (!mode.systemModeMap && !mode.systemModeSatellite) {
            if (mode.id != activeMapModeLayer?.mapMode?.id) {
                _mapModeChange.updateValue(MapModeChange(mode, true))
            }
        } else if (mode != _mapModeChange.value?.mapMode) {
            _mapModeChange.updateValue(MapModeChange(mode, false))
        }
        // A mode's own boxes override the configuration's. For example, a mode without boundingBox
        // but with boundingBoxMax takes the configuration's visible box and its own maximum box.
        val boundingBox = mode.boundingBox ?: mapConfiguration.value?.boundingBox
        _visibleBounds.updateValue(boundingBox.getGeoRect())
        val maxBoundingBox = mode.boundingBoxMax ?: mapConfiguration.value?.boundingBoxMax
        _maxBounds.updateValue(maxBoundingBox.getGeoRect())
    }

    fun setZoomLevel(zoom: Int) {
        // The toggle item is enabled for any level of 0 or more and disabled for negative ones,
        // before the level is stored.
        setQuickSelectionItemEnabled(_mapSettings.value?.toggleItem, zoom >= 0)
        _zoomLevel.updateValue(zoom)
    }

    // The map's default content (DefaultMapContent) reads these: its buttons' visibility and clicks.
    val isListFlyoutEnabledLive: LiveData<Boolean> get() = isListFlyoutAvailable
    val isBoundingBoxEnabledLive: LiveData<Boolean> get() = showBoundingBoxButton
    val isCurrentPositionEnabledLive: LiveData<Boolean> get() = showCurrentPositionButton
    val isNavigationDrawerLive: LiveData<Boolean> get() = showNavigationDrawer
    val hasNetworkLayerLive: LiveData<Boolean> get() = isNetworkLayerAvailable
    val isTripSearchEnabledLive: LiveData<Boolean> get() = isTripSearchEnabled
    val isBookTaxiEnabledLive: LiveData<Boolean> get() = isBookTaxiEnabled
    val isQrCodeEnabledLive: LiveData<Boolean> get() = isQrCodeEnabled
    val flyoutSourceCopy: LiveData<FlyoutRequest> get() = flyout
    val cameraEventLive: LiveData<Event<CameraEvent>> get() = cameraEvent
    val trackingState: LiveData<Boolean> get() = isMapLoading
    /**
     * Wraps each live map setting in a layer state.
     */
    val mapLayerStateLive: LiveData<MapLayerState> = liveMapConfig.map { MapLayerState(it) }
    /** The map is ready once its configuration is there. */
    val mapReadyState: LiveData<Boolean> = mapConfiguration.map { true }
    /** Whether the content offers the location search and the map settings: no configuration asks for them. */
    val mediatorFlags: LiveData<Boolean> = MutableLiveData(false)
    val mediatorFlagsCopy: LiveData<Boolean> = MutableLiveData(false)
    /** The requests of the content's buttons that a screen answers. */
    val qrCodeEvent = MutableLiveData<Event<Unit>>()
    val sideDrawerEvent = MutableLiveData<Event<Unit>>()
    val settingsEvent = MutableLiveData<Event<Unit>>()
    val tripSearchEvent = MutableLiveData<Event<Unit>>()

    fun openListFlyout() = _openListEvent.triggerEvent()

    /**
     * Switches the bounding box: shown becomes hidden, and hidden or unknown becomes shown.
     */
    fun onBoundingBoxButtonClicked() = setBoundingBoxShown(liveMapConfig.value?.boundingBoxShown != true)

    fun onCurrentPositionButtonClicked() = zoomToCurrentPosition()

    /** The live map button switches the live map's bounding box. */
    fun onMapClicked() = onBoundingBoxButtonClicked()

    fun openSideDrawer() = sideDrawerEvent.triggerEvent()

    fun openSettings() = settingsEvent.triggerEvent()

    fun onTripSearchButtonClicked() = tripSearchEvent.triggerEvent()

    fun openQrCode() = qrCodeEvent.triggerEvent()

    /** The arrow leads back to the selected location. */
    fun onArrowClicked() {
        // Uses zoom's defaults (default level, no animation) rather than the selection's own zoom
        // value.
        selection.value?.let { zoom(it.location) }
    }

    /** The mode button shows the next of the configuration's map modes. */
    fun onModeButtonClicked() {
        val modes = getMapModes()
        if (modes.isNotEmpty()) {
            // indexOf returns -1 when no mode was posted yet or the mode is not in the list, so
            // the first mode is taken. For example, with three modes and the third current, the
            // first comes next.
            setMapMode(modes[(modes.indexOf(mapModeChange.value?.mapMode) + 1) % modes.size])
        }
    }

    /** The zooms asked for the shown connection, for screens that fit it themselves (connection padding mode 1). */
    val connectionZoomsLiveData = MutableLiveData<ZoomPositionBuilder>()

    fun showConnectionFocus(
        connection: Connection,
        focusedSection: JourneyLeg,
        isForConnectionZoom: Boolean,
        triggerLocationListener: Boolean,
        showShortLeg: Boolean
    ) {
        focusEventLive.updateValue(
            FocusData(connection, focusedSection, isForConnectionZoom, triggerLocationListener, showShortLeg)
        )
    }

    /**
     * Returns without changes until the settings, the mobility configuration and zoomLevelValue
     * all exist.
     */
    fun updateLayers() {
        val settings = mapSettings.value
        val mobilityMap = mapConfiguration.value?.mobilityMapConfiguration
        val zoomLevel = zoomLevelValue.value
        if (settings != null && mobilityMap != null && zoomLevel != null) {
            val layers = HashMap<String, Pair<HashSet<String>, BaseHaitiLayer>>()

            // The bicycle area group follows the cycling group
            val cyclingGroup = settings.quickSelectionGroups.firstOrNull { it.nameKey == "haf_dimp_mobilitymap_group_cycling" }
            // The bicycle area group's switch follows the cycling group's.
            if (cyclingGroup != null) {
                val bicycleAreaGroup = settings.quickSelectionGroups.firstOrNull { it.nameKey == "DUMMY_DIMP_BICYCLE_AREA" }
                if (bicycleAreaGroup != null && cyclingGroup.enabled != bicycleAreaGroup.enabled) {
                    // This writes new settings, which can run this method again through the
                    // observer; the current run keeps going with the old snapshot.
                    setQuickSelectionGroupEnabled(bicycleAreaGroup, cyclingGroup.enabled)
                }
            }

            // An item counts when its group is enabled or its button modifies settings, it has
            // both references, the group enables it, and its layer's maxZoomlevel lies strictly
            // above the zoom. For example, with maxZoomlevel 14 a zoom of 14.0 drops the layer and
            // 13.5 keeps it.
            if (mobilityMap.enabled) {
                settings.quickSelectionGroups
                    .filter { it.buttonModifiesSettings || it.enabled }
                    .flatMap { group -> group.quickSelectionItem.map { Pair(it, group) } }
                    .filter { (item, group) ->
                        item.layerRef != null && item.haitiRef != null &&
                                (item.haitiRef?.maxZoomlevel ?: Int.MAX_VALUE) > zoomLevel &&
                                group.isItemEnabled(item)
                    }
                    .forEach { (item, _) ->
                        val haitiRef = item.haitiRef
                        if (haitiRef != null) {
                            // Items on the same layer share one entry, so their keys are gathered
                            // into one set.
                            val entry = layers[item.haitiRef?.id] ?: Pair(HashSet(), haitiRef)
                            item.layerRef?.haitiKey?.let { entry.first.add(it) }
                            layers[haitiRef.id] = entry
                        }
                    }
            }

            for (layer in additionalHaitiLayers) {
                // If a configured layer has the same id, the extra layer's id joins that entry's
                // key set and the configured layer object stays.
                layers.getOrPut(layer.id) { Pair(HashSet(), layer) }.first.add(layer.id)
            }

            viewModelScope.launch {
                // The finished map replaces the previous one as a whole.
                _haitiLayers.emit(layers)
            }
        }
    }

    fun setQuickSelectionItemEnabled(item: QuickSelectionItem?, enabled: Boolean) {
        // Nothing happens before settings exist. A null item matches nothing, yet a new, unchanged
        // copy of the settings is still stored.
        val settings = _mapSettings.value ?: return
        _mapSettings.updateValue(settings?.copy(
            quickSelectionGroups = _mapSettings.value?.quickSelectionGroups?.map { quickSelectionGroup ->
                if (quickSelectionGroup.quickSelectionItem.indexOf(item) >= 0) {
                    val updatedItems = quickSelectionGroup.quickSelectionItem.map {
                        if (it == item) it.copy(enabled = enabled) else it
                    }
                    val updatedGroup = quickSelectionGroup.copy(quickSelectionItem = updatedItems)
                    // A group whose button modifies settings is enabled exactly when all its items
                    // are; other groups keep their own flag.
                    updatedGroup.copy(
                        enabled = if (quickSelectionGroup.buttonModifiesSettings) updatedGroup.allItemsEnabled else updatedGroup.enabled
                    )
                } else {
                    quickSelectionGroup
                }
            } ?: emptyList()
        ))
    }

    fun setQuickSelectionGroupEnabled(group: QuickSelectionGroup?, enabled: Boolean) {
        // Returns when there are no settings or no group equal to the one passed.
        val groups = _mapSettings.value?.quickSelectionGroups ?: return
        val currentGroup = groups.firstOrNull { it == group } ?: return
        if (group != null && group.buttonModifiesSettings) {
            // Each call here writes the settings once before the whole group is written below.
            currentGroup.quickSelectionItem.forEach { setQuickSelectionItemEnabled(it, enabled) }
        }
        val updatedItems: List<QuickSelectionItem> =
            if (group != null && group.buttonModifiesSettings) {
                currentGroup.quickSelectionItem.map {
                    it.copy(enabled = enabled)
                }
            } else {
                currentGroup.quickSelectionItem
            }
        // Built from the group as it was before the item updates above.
        val updatedGroup = currentGroup.copy(quickSelectionItem = updatedItems, enabled = enabled)
        val settings = _mapSettings.value
        _mapSettings.updateValue(settings?.copy(
            quickSelectionGroups = _mapSettings.value?.quickSelectionGroups?.map {
                // Groups are found by equality with the group passed in.
                if (it == group) updatedGroup else it
            } ?: emptyList()
        ))
    }

    /** The product bits of the live map's enabled products, added up. */
    fun getSumActivatedProductBits(): LiveData<Int> =
        mapConfigStore.map { settings -> settings?.products?.filter { it.enabled }?.sumOf { it.productMask } ?: 0 }

    fun setLiveMapProductEnabled(product: LiveMapProduct, enabled: Boolean) {
        val settings = mapConfigStore.value
        mapConfigStore.updateValue(settings?.copy(
            products = mapConfigStore.value?.products?.map {
                // Products are matched by equality; nothing changes while mapConfigStore is empty.
                if (it == product) it.copy(enabled = enabled) else it
            } ?: emptyList()
        ))
    }

    /**
     * Takes the first event group in the set's iteration order.
     */
    fun findLocationEvent(): EventGroup? =
        _mapDataObjects.value.firstOrNull { it.key.origin is EventGroup }?.key?.origin as? EventGroup

    /**
     * The latest loading job; the next call cancels it.
     */
    private var locationsJob: Job? = null

    /**
     * The stops this method last put on the map, diffed against each new result.
     */
    private var locationsInView: List<Location> = emptyList()

    /**
     * Shows the stops of the enabled quick selection layers in the visible area, asked from the
     * backend once the camera rests and while the zoom lies in a layer's range; the markers of
     * stops no longer in view go.
     */
    fun loadLocationsInView(visibleRect: GeoRect?, zoom: Float) {
        // Wait, cancel and retry act as a debounce: calls closer together than 300 ms cancel each
        // other before any request. Layers count when their item is enabled and the zoom lies
        // inside the layer's range, both ends included. For example, a range of 12 to 16 excludes
        // a zoom of 11.5.
        locationsJob?.cancel()
        val layers = mapSettings.value?.quickSelectionGroups.orEmpty()
            .flatMap { group -> group.quickSelectionItem.filter { group.isItemEnabled(it) } }
            .mapNotNull { it.layerRef }
            .filter { zoom >= (it.minZoomlevel ?: 0) && zoom <= (it.maxZoomlevel ?: Int.MAX_VALUE) }
        // With no area or no layer in range, all stops shown before are removed and nothing is
        // requested.
        if (visibleRect == null || layers.isEmpty()) {
            showLocationsInView(emptyList())
            return
        }
        val job = viewModelScope.launch {
            delay(300L)
            // The flag turns on only after the wait, so a call cancelled during the wait never
            // sets it.
            _isMapLoading.updateValue(true)
            try {
                val center = visibleRect.center
                // The distance from the center to a corner gives a circle covering the whole rect;
                // the result is then cut back to the rect.
                val radius = GeoUtils.distance(center, visibleRect.upperRight)
                val found = withContext(Dispatchers.IO) {
                    StationBoardClient(getApplication()).findNearbyStops(center, radius, 200)
                }
                // Drops stops without a point or outside the visible rect.
                showLocationsInView(found.filter { it.geoPoint != null && visibleRect.contains(it.geoPoint) })
            } catch (e: IOException) {
                // the stops of this area are asked for again when the camera moves
            } catch (e: HCIException) {
                // the same
            } finally {
                // Also runs on cancellation, whose exception passes the two catches.
                _isMapLoading.updateValue(false)
            }
        }
        taskTracker.track(job)
        locationsJob = job
    }

    /**
     * Diffs by equality. For example, with A and B shown and B and C found, A is removed, C is
     * added and B stays. Both directions use the default styling, so the removal keys match the
     * added ones.
     */
    private fun showLocationsInView(locations: List<Location>) {
        (locationsInView - locations.toSet()).forEach { removeFromMap(it) }
        (locations - locationsInView.toSet()).forEach { addToMapAsync(it) }
        locationsInView = locations
    }

    /** The map's camera moved: observers hear of it once, and it is where the camera returns to. */
    fun setCameraEvent(event: CameraEvent) {
        // The time is taken after posting; getCameraZoomPosition compares it with the last zoom.
        _cameraEvent.postEvent(event)
        lastCameraTime.set(System.currentTimeMillis())
    }

    /** The user tapped or long-pressed the map. */
    fun setGeoEvent(event: GeoEvent) {
        _geoEvent.postEvent(event)
    }

    override fun onCleared() {
        super.onCleared()
        // Without this, the forever observer would stay registered after the view model is
        // cleared.
        mapDataMerged.removeObserver(mapDataObserver)
    }

    // The details screen's connection on the map.

    /** What the map shows besides its layers (a connection, a line), null for nothing. */
    class MapContentMode(val content: Any?)

    /** The content the map shows now; the details screen checks for a connection. */
    var mapMode: MapContentMode? = null

    /** The details flyout of this map, kept while another flyout shows. */
    var detailsFlyout: FlyoutRequest? = null

    /** Asks the map screen to come to the front (the section list asked to see it). */
    val mapFocusRequest = MutableLiveData<Unit>()

    /** Puts the connection on the map; the result is its map data. */
    fun showConnection(connection: Connection): Deferred<MapData?> {
        // The content mode is set before the data is ready; the connection is added with the
        // default styling.
        mapMode = MapContentMode(app.core.ConnectionMapContent(connection))
        return addToMapAsync(connection)
    }

    /** Takes the connection off the map (nothing for null). */
    fun hideConnection(connection: Connection?) {
        if (connection == null) return
        // Only the same connection instance clears the content mode, so a connection shown later
        // keeps it. The map data goes either way.
        if ((mapMode?.content as? app.core.ConnectionMapContent)?.connection === connection) {
            mapMode = null
        }
        removeFromMap(connection)
    }

    /** [showConnection] for a new map that is to show the connection. */
    fun setConnection(connection: Connection) {
        // Ignores the returned deferred.
        showConnection(connection)
    }

    /** Shows a walk of the connection ([showConnectionFocus]). */
    fun showWalkDirections(
        connection: Connection,
        section: JourneyLeg,
        isForConnectionZoom: Boolean,
        triggerLocationListener: Boolean,
        showShortLeg: Boolean
    ) = showConnectionFocus(connection, section, isForConnectionZoom, triggerLocationListener, showShortLeg)

    /** Shows a line of the connection: the map then shows its content, zoomed to its section. */
    fun showProductLine(product: JourneyLeg?, animate: Boolean, content: app.core.LineMapContent) {
        // Sets the content even without a leg but adds no map data; the zoom happens only for a
        // leg.
        mapMode = MapContentMode(content)
        if (product != null) {
            zoom(product, animate)
        }
    }
}
