/*
 * Coordinates the connection request screen. It keeps origin, destination and options in a shared
 * RequestHolder, opens the location search and options screens, and gets their answers back
 * through fragment result listeners that the init block registers under two fixed keys and one
 * per-screen key. Each selection change is mirrored into the view model's LiveData by
 * updateStateLiveData. handleSearchTrigger uses the configured trigger to decide whether to ask
 * for a missing location or to call startRequest, which runs a ConnectionRequestTask on a new
 * thread. Results go to RequestDispatcher, which hands them to an overview or launches a
 * coroutine, and failures end in a retry snackbar.
 */
package app.core

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationRequest
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.material.SnackbarUtils
import kotlinx.coroutines.launch

/**
 * Methods read and write the request params only through requestHolder, and most of them call
 * get()!!, so the holder must already hold params before they run.
 */
class ActionRequester(
    private val viewModel: RequesterViewModel,
    private val screen: BaseFragment,
    private var searchTrigger: MainConfig.SearchTrigger,
    activity: HostActivity,
    viewNavigation: TalnolorViewNavigation,
    private val requestHolder: RequestHolder<ConnectionRequestParams> = RequestHolders.shared,
) : BaseRequester(activity, viewNavigation), LoadingListener {

    /**
     * The retry snackbar from a failed request; openOptions dismisses and clears it before leaving
     * for the options screen.
     */
    private var snackbar: Snackbar? = null

    /**
     * Only initCurrentPositionAsStart uses this checker, so it is created on that first call;
     * handleSearchTrigger builds its own checker each time instead.
     */
    private val locationPermissionChecker = lazyUnsafe { LocationPermissionChecker(context) }
    /**
     * The locationSelector initializer below reads this value during construction, and so does
     * init, so the lazy is forced while the object is being built.
     */
    private val backCallback = lazyUnsafe { ReloadCallback() }

    private val locationSelector: LocationSelector =
        LocationSelector(activity, requestHolder, backCallback.value)

    /**
     * Per-screen key under which the options screen returns its result; appending the uuid keeps
     * two instances of the screen apart, e.g. uuid "abc" gives a key ending in ".options.abc".
     */
    private val resultKey = "de.talnolor.fragmentrequest.options." + screen.uuid

    /**
     * Assigned in init, which runs after all the property initializers above, so getBackCallback()
     * already works there.
     */
    private val requestBuilder: RequestBuilder
    /**
     * Passed into each ConnectionRequestTask's result handler, so successes and failures both end
     * up in RequestDispatcher.
     */
    private var requestCallback: RequestCallback = RequestDispatcher()

    override fun setLoading(loading: Boolean) {
        // Clearing the handler cancels the delayed "loading = true" post from startRequest, so a
        // request that ends before loadingDelay never shows the indicator; postValue lets this run
        // off the main thread.
        handler.removeCallbacksAndMessages(null)
        viewModel.loading.postValue(loading)
    }

    /**
     * Replaces the origin with a fresh current-position location, clears the destination and
     * writes the params back through set.
     */
    fun resetCurrentPosition() {
        val requestParams = requestHolder.get()!!
        requestParams.origin = LocationUtils.createCurrentPosition(context)
        requestParams.destination = null
        requestHolder.set(requestParams)
    }

    fun updateLocationAsync() {
        // Only for logged-in users; the update runs on a plain new thread, so locationSelector is
        // used off the main thread here.
        if (LoginState.getInstance(context).isLoggedIn()) {
            Thread { locationSelector.updateLocationAsync() }.start()
        }
    }

    fun getBackCallback(): ReloadCallback = backCallback.value


    /**
     * With ACTIVE_ELEMENT it asks for whatever is missing. A null destination opens destination
     * search first, keeping the selection if an origin exists. Then a null origin, or a type-98
     * origin without permissions or an enabled location service, opens origin search. Only when
     * both are usable does it start a request. Any other non-OFF trigger starts a request only
     * when both ends are set.
     */
    fun handleSearchTrigger() {
        when (searchTrigger) {
            MainConfig.SearchTrigger.OFF -> {}

            MainConfig.SearchTrigger.ACTIVE_ELEMENT -> {
                if (requestHolder.get()!!.destination == null) {
                    openDestinationSelection(requestHolder.get()!!.origin != null)
                } else {
                    val origin = requestHolder.get()!!.origin
                    // A current position origin is only usable with location permission and an enabled location service
                    val currentPositionUnavailable: Boolean =
                        origin != null &&
                                origin.type == 98 &&
                                (!LocationPermissionChecker(context).areAllPermissionsGranted() ||
                                        !LocationServiceFactory.getLocationService(context).isLocationServiceEnabled)
                    if (origin == null || currentPositionUnavailable) {
                        openOriginSelection(true)
                    } else {
                        startRequest(false)
                    }
                }
            }

            else -> {
                val requestParams = requestHolder.get()!!
                val origin = requestParams.origin
                val destination = requestParams.destination
                if (origin != null && destination != null) {
                    // With both ends set, a type-98 origin does not start a request here while
                    // REQUEST_RESOLVE_CURRENT_POS_INSTANTLY is on, which is its default.
                    if (
                        origin.type == 98 &&
                        FeatureFlags.remoteConfig.getBoolean(
                            "REQUEST_RESOLVE_CURRENT_POS_INSTANTLY",
                            true,
                        )
                    ) return
                    startRequest(false)
                }
            }
        }
    }

    /**
     * Opens the options screen with the current params; the edited params come back under
     * resultKey, and the init listener posts them to viewModel.updateRequest.
     */
    fun openOptions() {
        Webbug.trackEvent("tripplanner-options-pressed")
        snackbar?.dismiss()
        snackbar = null
        val requestParamsKey = screen.uuid + ".requestparams"
        val args = ScreenArguments.Factory.optionsWithRequest(
            requestHolder.get()!!,
            requestParamsKey,
        )
        viewNavigation.navigate(OptionsScreen.create(args, resultKey = resultKey), 7)
    }

    /**
     * Applies a picked location to the slot with that result id (100 origin, 200 destination, as
     * the search screens below use) and refreshes the highlight state.
     */
    override fun onLocationSelected(locationJson: Location?, resultId: Int) {
        locationSelector.select(locationJson, resultId)
        updateStateLiveData()
    }

    /**
     * Builds a titled location search screen for the origin; its answer returns under
     * "connectionStartLocationSelection" with result id 100 to LocationResultListener. The params
     * may be null here, in which case no name is prefilled.
     */
    fun openOriginSelection(keepSelection: Boolean) {
        Webbug.trackEvent("tripplanner-origin-pressed")
        val requestParams = requestHolder.get()
        val screen = TitledScreen()
        val searchInput = TariffSearchInput()
        val title = context.getString(R.string.haf_hint_start)

        searchInput.startCurrentPos =
            FeatureFlags.remoteConfig.getBoolean("REQUEST_START_CURRENT_POS", true)
        searchInput.selectable = true
        searchInput.startCurrentTrip =
            FeatureFlags.remoteConfig.getBoolean("REQUEST_START_CURRENT_TRIP", false)

        // A type-98 origin is not prefilled by name, so the search field does not show that
        // entry's name.
        val originIsCurrentLocation = requestParams?.origin?.type == 98
        if (!originIsCurrentLocation) {
            searchInput.name = requestParams?.origin?.name
        }
        searchInput.keepSelection = keepSelection
        searchInput.origin = true
        searchInput.allowUnresolved =
            FeatureFlags.remoteConfig.getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false)

        ConfigFlags.setLocationSearchArgs(
            screen,
            searchInput,
            "connectionStartLocationSelection",
            100,
        )

        screen.setTitle(title)
        viewNavigation.navigate(screen, 7)
    }

    /**
     * Same flow as openOriginSelection for the destination, using result id 200 and the target
     * key; it also tells the search whether the params carry a journey.
     */
    fun openDestinationSelection(keepSelection: Boolean) {
        Webbug.trackEvent("tripplanner-destination-pressed")
        val requestParams = requestHolder.get()
        val screen = TitledScreen()
        val searchInput = TariffSearchInput()
        val title = context.getString(R.string.haf_hint_target)

        searchInput.journeyAvailable = requestParams?.journey != null
        searchInput.selectable = true

        val destinationIsCurrentLocation =
            requestParams?.destination?.type == 98
        if (!destinationIsCurrentLocation) {
            searchInput.name = requestParams?.destination?.name
        }
        searchInput.keepSelection = keepSelection
        searchInput.origin = false
        searchInput.allowUnresolved =
            FeatureFlags.remoteConfig.getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false)

        ConfigFlags.setLocationSearchArgs(
            screen,
            searchInput,
            "connectionTargetLocationSelection",
            200,
        )

        screen.setTitle(title)
        viewNavigation.navigate(screen, 7)
    }

    /**
     * Rebuilds the params from only origin, destination, dateTime and type, so any other option
     * takes whatever the four-argument constructor gives; profile icons are cleared first when
     * CONN_OPTIONS_PROFILES is on.
     */
    fun resetOptions() {
        if (MainConfig.instance.getBoolean("CONN_OPTIONS_PROFILES", false)) {
            IconUtils.getInstance().clear(null)
        }
        val requestParams = requestHolder.get()!!
        val resetRequestParams = ConnectionRequestParams(
            requestParams.origin,
            requestParams.destination,
            requestParams.dateTime,
            requestParams.type,
        )
        requestHolder.set(resetRequestParams)
        updateLocationAsync()
    }

    /**
     * Fills both slots first (origin 100, destination 200) and then puts the focus back on the
     * origin. The builder is reset before its date is set, and the holder gets the new params
     * last.
     */
    fun applyRequestParams(requestParams: ConnectionRequestParams) {
        locationSelector.select(requestParams.origin, 100)
        locationSelector.select(requestParams.destination, 200)
        locationSelector.selectedId = 100

        updateStateLiveData()

        requestBuilder.reset()
        requestBuilder.setDateTime(requestParams.dateTime)
        requestHolder.set(requestParams)
    }

    /**
     * Exactly one slot is selected and highlighted at a time: id 100 means the origin, and any
     * other id means the destination.
     */
    fun updateStateLiveData() {
        viewModel.originSelected.postValue(locationSelector.selectedId == 100)
        viewModel.originHighlighted.postValue(locationSelector.selectedId == 100)
        viewModel.destinationSelected.postValue(locationSelector.selectedId != 100)
        viewModel.destinationHighlighted.postValue(locationSelector.selectedId != 100)
    }

    /**
     * Puts a current-position location into the given slot and sets the builder time to a new
     * reset time based on now, then asks the location service for a live location. Focus moves to
     * the slot only for id 100 with a screen reader on.
     */
    fun fillCurrentPosition(resultId: Int) {
        val locationJson = LocationUtils.createCurrentPosition(context)
        locationSelector.select(locationJson, resultId)
        if (
            resultId == 100 &&
            AccessibilityUtils.isScreenReaderEnabled(activity)
        ) {
            locationSelector.selectedId = resultId
        }
        updateStateLiveData()

        val requester = requestBuilder
        requester.setDateTime(ResetTimeUtils.newResetTime(requester.timeProvider.now()))

        LocationServiceFactory.getLocationService(context)
            .requestLocation(LocationRequest.liveRequestConfig())
    }


    /**
     * Does nothing unless all location permissions are granted and GPS is on. Example: with
     * ON_DEMAND and neither end set, the origin is filled; otherwise a type-98 origin is refilled.
     * A type-98 destination is refilled in either case.
     */
    fun initCurrentPositionAsStart() {
        if (
            locationPermissionChecker.value.areAllPermissionsGranted() &&
            AppUtils.isGPSEnabled(context)
        ) {
            val requestParams = requestHolder.get()!!
            // valueOf throws for any name that is not in the enum, such as a misspelled config
            // value; the catch logs it and falls back to OFF.
            val mode: MainConfig.RequestInitCurrentPosMode = try {
                MainConfig.RequestInitCurrentPosMode.valueOf(
                    MainConfig.instance.getString("REQUEST_INIT_CURRENT_POS_AS_START", "OFF"),
                )
            } catch (e: Exception) {
                Log.e("Config", "Illegal value for REQUEST_INIT_CURRENT_POS_AS_START", e)
                MainConfig.RequestInitCurrentPosMode.OFF
            }

            val originAndDestinationAreNull =
                requestParams.origin == null &&
                        requestParams.destination == null

            if (mode == MainConfig.RequestInitCurrentPosMode.ON_DEMAND && originAndDestinationAreNull) {
                fillCurrentPosition(100)
            } else if (requestParams.origin?.type == 98) {
                fillCurrentPosition(100)
            }

            if (requestParams.destination?.type == 98) {
                fillCurrentPosition(200)
            }
        }
    }

    /**
     * Returns null when the screen has no view or SnackbarUtils gives no snackbar, so callers must
     * cope with a missing snackbar.
     */
    fun showSnackbar(message: String, actionMessage: String, listener: () -> Unit): Snackbar? {
        val contentView = screen.view?.rootView
            ?.findViewById<View>(android.R.id.content)
            ?: return null

        val snackbar = SnackbarUtils.createSnackbar(
            contentView,
            message,
            Snackbar.LENGTH_SHORT,
        ) ?: return null

        snackbar.setAction(actionMessage) { listener() }
        snackbar.show()

        return snackbar
    }

    /**
     * The params and callback are captured first. cancelRequest runs before requestTask is
     * replaced, and the new task runs on its own thread. Tracking then reads the holder's
     * dateTime: null tracks "now", a time after RequestTime(0) tracks "later", and anything else
     * tracks nothing.
     */
    fun startRequest(reiseloesung: Boolean) {
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.TrackingParam("type", "initial"))
        val requestParams = requestHolder.get()!!
        val callback = requestCallback
        val backScreen = screen
        cancelRequest()
        requestTask = ConnectionRequestTask(
            activity,
            backScreen,
            viewNavigation,
            backScreen.permissionsRequest,
            requestParams,
            BaseRequester.RequestResultHandler(context, reiseloesung, callback),
        )
        // The loading state is only shown if the request takes longer than the delay
        handler.postDelayed({ viewModel.loading.postValue(true) }, loadingDelay)
        Thread(requestTask).start()

        val dateTime = requestHolder.get()!!.dateTime
        if (dateTime == null) {
            Webbug.trackEvent("dimp-planned-journey", Webbug.TrackingParam("time", "now"))
        } else if (dateTime.getMillis() > RequestTime(0).getMillis()) {
            Webbug.trackEvent("dimp-planned-journey", Webbug.TrackingParam("time", "later"))
        }
    }


    /**
     * Serves both location search keys. The result id picks the slot and defaults to 100, the
     * origin. A cancelled search changes no location, but with a screen reader on, focus still
     * moves to that slot.
     */
    inner class LocationResultListener : FragmentResultListener {
        override fun onFragmentResult(result: Bundle, requestKey: String) {
            val resultId = result.getInt("LocationSearch.ResultId", 100)
            if (!result.getBoolean("LocationSearch.Canceled", false)) {
                locationSelector.select(
                    result.getLocation("LocationSearch.ResultLocation"),
                    resultId,
                )
            }
            if (AccessibilityUtils.isScreenReaderEnabled(activity)) {
                locationSelector.selectedId = resultId
            }
            updateStateLiveData()
        }
    }

    /**
     * Passed to locationSelector and the request builder, so their updates rerun
     * handleSearchTrigger.
     */
    inner class ReloadCallback : UpdateListener {
        override fun onUpdate() {
            handleSearchTrigger()
        }
    }

    /**
     * Stores the params first. If the overview is already on screen they go straight to it; from
     * any other screen ConnectionDispatchCoroutine is launched in this screen's lifecycleScope,
     * which cancels it when the screen's lifecycle is destroyed.
     */
    inner class RequestDispatcher : RequestCallback {
        override fun dispatchRequest(requestParams: ConnectionRequestParams, reiseloesung: Boolean) {
            requestHolder.set(requestParams)
            val currentScreen = viewNavigation.currentScreen()
            if (currentScreen is OverviewScreen) {
                ConnectionDetailsHelper.create(
                    activity,
                    currentScreen.overviewFragmentLazy.value,
                    null,
                ).dispatch(requestParams, reiseloesung)
            } else {
                screen.lifecycleScope.launch(
                    block = ConnectionDispatchCoroutine(requestParams, reiseloesung, this@ActionRequester),
                )
            }
        }

        /**
         * runOnUiThread moves the snackbar work onto the UI thread, since the request itself ran
         * on its own thread; the retry action restarts the request with reiseloesung false.
         */
        override fun onRequestFailed(requestParams: ConnectionRequestParams, message: String) {
            requestHolder.set(requestParams)

            AppUtils.runOnUiThread {
                snackbar = showSnackbar(message, context.getString(R.string.haf_retry)) { startRequest(false) }
            }
        }
    }

    /**
     * Wires the request builder to this screen and view model. It then registers one listener for
     * both location search keys and one for the options key; that one decodes the request params
     * from the bundle and posts them to viewModel.updateRequest.
     */
    init {
        val builder = RequestBuilder.Builder(activity)
        builder.screen = screen
        builder.viewModel = viewModel
        builder.stateViewModel = viewModel
        builder.backCallback = getBackCallback()
        builder.isCompactStyle = FeatureFlags.remoteConfig.getBoolean("REQUEST_COMPACT_STYLE", false)
        requestBuilder = RequestBuilder(builder)

        val locationSelectionFragmentResultListener = LocationResultListener()
        FragmentResultManager.registerListener(
            "connectionStartLocationSelection",
            screen,
            locationSelectionFragmentResultListener,
        )
        FragmentResultManager.registerListener(
            "connectionTargetLocationSelection",
            screen,
            locationSelectionFragmentResultListener,
        )
        FragmentResultManager.registerListener(
            resultKey,
            screen,
            FragmentResultListener { result, _ ->
            viewModel.updateRequest.postValue(
                BundleJsonAdapter(result).getData(
                    ConnectionRequestContract.BUNDLE_KEY_REQUEST,
                    ConnectionRequestParams::class.java,
                ),
            )
        })
    }
}
