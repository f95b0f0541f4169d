/*
 * Builds the map overlay of buttons from an inflated layout and connects each one to a
 * MapViewModel. The constructor inflates the layout and looks up every button once; only the top
 * barrier and the loading indicator must exist, and the other button fields may be null. `bind`
 * must run next: it creates the input handler and binds button visibility to the view model's
 * LiveData flags. It also sends clicks to view-model methods and registers observers for layer
 * state, drawer, camera and tracking updates. The remaining methods change the button group's
 * margin, the top barrier's height and the visibility of the mode button.
 */
package de.talnolor.maps.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.ui.view.ArrowView
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeContent
import app.core.MapContentDrawerObserver
import app.core.ChangeObserver
import app.core.TalnolorViewNavigation
import app.core.InputHandler
import app.core.InputHandlerFactory
import app.core.InputHandlers
import app.core.LoadingIndicatorUpdater
import app.core.MapContentClickListener
import app.core.MapContentInputListener
import app.core.MapContentModelObserver
import app.core.MapContentObserver
import app.core.MapLifecycleOwner
import app.core.ObserverAdapter

/**
 * Map content with the default set of map buttons.
 */
public open class DefaultMapContent @JvmOverloads constructor(context: Context) : BasicMapContent(context) {

    private var liveMapEnabled = false
    private var haitiLayer: HaitiLayer? = null
    /**
     * Assigned only in `bind`, so reading it before `bind` has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inputObserver: InputHandler
    private var dimpLiveMapButton: DimpLiveMapButton? = null
    private val topBarrier: View
    private val modeButton: View?
    private val liveMapButton: ImageButton?
    private val currentPositionButton: View?
    private val listFlyoutButton: View?
    val sideDrawerButton: View?
    private val locationSearchButton: View?

    private val arrowView: ArrowView?
    private val bookTaxiButton: View?
    private val tripSearchButton: View?
    private val qrCodeButton: View?
    private val settingsButton: View?
    private val loadingIndicator: LoadingIndicatorView
    private val boundingBoxButton: View?

    init {

        // Lets the buttons draw into this view's padding area instead of being clipped at it.
        clipToPadding = false

        // Attaching to `this` makes the inflated views children of this view, which the
        // `findViewById` lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.haf_view_default_map_content_toggle, this, true)

        // The `!!` makes construction fail if the layout lacks the barrier; the optional buttons
        // below stay nullable so a layout may leave them out.
        topBarrier = findViewById<View>(R.id.haf_map_top_barrier)!!
        modeButton = findViewById(R.id.button_map_mode)
        liveMapButton = findViewById(R.id.button_map_live_map)
        currentPositionButton = findViewById(R.id.button_map_current_position)
        listFlyoutButton = findViewById(R.id.button_map_list_flyout)
        sideDrawerButton = findViewById(R.id.button_map_sidedrawer)
        locationSearchButton = findViewById(R.id.button_map_location_search)

        arrowView = findViewById(R.id.view_map_arrow)
        bookTaxiButton = findViewById(R.id.button_map_book_taxi)
        tripSearchButton = findViewById(R.id.button_map_trip_search)
        qrCodeButton = findViewById(R.id.button_map_qr_code)
        settingsButton = findViewById(R.id.button_map_settings)
        // Like the top barrier, the loading indicator is required; `trackingState` updates it in
        // `bind`.
        loadingIndicator = findViewById<LoadingIndicatorView>(R.id.map_loading_indicator)!!
        boundingBoxButton = findViewById(R.id.button_map_bounding_box)
    }

    final override fun bind(owner: MapLifecycleOwner, fragmentManager: FragmentManager, model: MapViewModel, navController: TalnolorViewNavigation?) {

        // The cast throws ClassCastException if the registered handler is not an
        // InputHandlerFactory.
        inputObserver = (InputHandlers.get() as InputHandlerFactory).create(navController, owner, DIALOG_INPUT_TAG)

        // The listener is attached right after creation, so it is in place before any of the
        // bindings below can deliver input.
        inputObserver.setListener(MapContentInputListener(this, owner, model))

        // Connect UI with view model

        BindingUtils.bindVisibleOrGone(listFlyoutButton, owner, model.isListFlyoutEnabledLive)
        ViewUtils.setOnClickListener(listFlyoutButton) { model.openListFlyout() }

        BindingUtils.bindVisibleOrGone(boundingBoxButton, owner, model.isBoundingBoxEnabledLive)
        ViewUtils.setOnClickListener(boundingBoxButton) { model.onBoundingBoxButtonClicked() }

        BindingUtils.bindVisibleOrGone(currentPositionButton, owner, model.isCurrentPositionEnabledLive)
        ViewUtils.setOnClickListener(currentPositionButton) { model.onCurrentPositionButtonClicked() }

        // Visibility only changes when live map settings are present
        liveMapButton?.run {
            // This reads the current value only once, at bind time. If the layer state or its live
            // map settings are null, the button keeps the visibility set in the layout.
            model.mapLayerStateLive.value?.liveMapSettings?.let { liveMapSettings ->
                visibility = if (liveMapSettings.toolboxToggle) View.VISIBLE else View.GONE
            }
        }

        ViewUtils.setOnClickListener(liveMapButton) { model.onMapClicked() }
        // This observer is registered even when the layout has no live map button.
        model.mapLayerStateLive.observe(owner, MapContentObserver(this, 1))

        BindingUtils.bindVisibleOrGone(sideDrawerButton, owner, model.isNavigationDrawerLive)
        ViewUtils.setOnClickListener(sideDrawerButton) { model.openSideDrawer() }
        model.isNavigationDrawerLive.observe(owner, MapContentDrawerObserver(this))

        BindingUtils.bindVisibleOrGone(locationSearchButton, owner, model.mediatorFlags)
        ViewUtils.setOnClickListener(locationSearchButton, MapContentClickListener(this, 10))

        BindingUtils.bindVisibleOrGone(settingsButton, owner, model.mediatorFlagsCopy)
        ViewUtils.setOnClickListener(settingsButton) { model.openSettings() }


        // This looks the button up at bind time and stores it in the field, so the camera-ready
        // observer is registered only for layouts that contain it.
        dimpLiveMapButton = findViewById(R.id.dimp_button_map_livemap)
        if (dimpLiveMapButton != null) {
            model.mapReadyState.observe(owner, MapContentModelObserver(this, model, 0))
        }

        // The network-layer observer depends on the mode button being present, but the click
        // listener below is set either way.
        if (modeButton != null) {
            model.hasNetworkLayerLive.observe(owner, MapContentObserver(this, 0))
        }
        ViewUtils.setOnClickListener(modeButton) { model.onModeButtonClicked() }

        BindingUtils.bindVisibleOrGone(tripSearchButton, owner, model.isTripSearchEnabledLive)
        ViewUtils.setOnClickListener(tripSearchButton) { model.onTripSearchButtonClicked() }

        BindingUtils.bindVisibleOrGone(bookTaxiButton, owner, model.isBookTaxiEnabledLive)
        ViewUtils.setOnClickListener(bookTaxiButton) { model.onBookTaxiButtonClicked() }

        BindingUtils.bindVisibleOrGone(qrCodeButton, owner, model.isQrCodeEnabledLive)
        ViewUtils.setOnClickListener(qrCodeButton) { model.openQrCode() }

        model.flyoutSourceCopy.observe(owner, ChangeObserver(this, 11))

        // The arrow is set up once: inverted, its path rebuilt, a redraw posted, hidden at first,
        // and its clicks sent to the view model.
        arrowView?.let{
            it.inverted = true
            it.updatePath()
            it.postInvalidate()
            it.visibility = View.GONE
            it.setOnClickListener { model.onArrowClicked() }
        }

        observeContent(model.cameraEventLive, owner, MapContentModelObserver(this, model, 1))

        model.trackingState.observe(owner, ObserverAdapter(21, LoadingIndicatorUpdater(loadingIndicator)))
    }

    final override fun getMapContent(): DefaultMapContent {
        return this
    }

    /**
     * Add a bottom margin to the group of external buttons to make room for other content.
     *
     * The margin will be increased by R.dimen.haf_big; negative values count as 0.
     *
     * @param bottomMargin Bottom margin of the view holding all map buttons
     */
    fun setButtonsBottomMargin(bottomMargin: Int) {
        // The group must exist and must sit in a RelativeLayout; otherwise the `!!` or the cast
        // throws. Example: with haf_big at 16 px, passing −5 gives 16 and passing 40 gives 56.
        val view = findViewById<View>(R.id.group_map_buttons)!!
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        val defaultMargin = context.resources.getDimension(R.dimen.haf_big).toInt()
        layoutParams.bottomMargin = defaultMargin + bottomMargin.coerceAtLeast(0)
        // Assigning the params back makes the view pick up the new margin and request a new
        // layout.
        view.layoutParams = layoutParams
    }

    override fun setHasLiveMapButtons(hasLiveMapButtons: Boolean) {
        super.setHasLiveMapButtons(hasLiveMapButtons)

        // After the base class has updated its state, the mode button is shown if either
        // `liveMapEnabled` or `liveMapAvailable` is true.
        ViewUtils.setVisible(modeButton, liveMapEnabled || liveMapAvailable)
    }

    open fun setPTActivationTrigger(activationTrigger: MobilityMapShortcutView.PtActivationTrigger) {
        // This does a fresh lookup instead of using the field set in `bind`, and it throws if the
        // layout has no such button.
        val dimpLiveMapButton = findViewById<DimpLiveMapButton>(R.id.dimp_button_map_livemap)!!
        dimpLiveMapButton.setPtActivationTrigger(activationTrigger)
    }

    override fun setPaddingTop(paddingTopResId: Int) {
        // This sets the barrier's height rather than any padding: resource id 0 gives a height of
        // 0. New params replace the old ones entirely, so any layout rules from XML are dropped.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, if (paddingTopResId == 0) 0 else context.resources.getDimensionPixelSize(paddingTopResId))
        topBarrier.layoutParams = layoutParams
    }

    companion object {
        /**
         * Passed to the input handler factory in `bind`.
         */
        private const val DIALOG_INPUT_TAG = "defaultMapContentInput"

        private const val DEFAULT_MODE = 0
    }
}
