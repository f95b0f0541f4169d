/*
 * Runs the home screen as a list of modules from ModuleAdapter. Three sources keep the modules
 * current: a tick at each minute on the main thread, an optional fixed-interval Timer, and
 * location fixes passed to location-aware modules. onAttach registers with the shared view model
 * and a broadcast receiver, and onDetach undoes both. onCreateView builds the list, the refresh
 * control and the edit button. onResume starts location and refresh work and onPause stops it,
 * while onStart changes the toolbar controller's flags and scale and onStop restores them. Events
 * posted to the shared refreshEvents holder, for example after a login, are observed while a view
 * exists.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.MainConfig
import de.talnolor.home.view.HomeModuleView
import de.talnolor.home.view.LocationAwareModule
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import java.util.Calendar
import java.util.Date
import java.util.Timer

/**
 * Shows the home screen with its home modules.
 */
open class HomeFragment : BaseFragment(), HomeScreenViewModel.Listener {

    companion object {
        /**
         * Shared by all instances: any code can post to it, as the login job does, and each
         * HomeFragment observes it only for its view's lifetime.
         */
        @JvmField
        var refreshEvents = ArrayHolder<Event<EmptyResult>>()
    }

    override fun getScreenKey(): ScreenTrackingInfo = ScreenTrackingInfo(TrackingPage.HOME)

    /**
     * Bound to the main looper, so TickRunnable, and with it each module refresh, runs on the UI
     * thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var rootView: ViewGroup? = null
    /**
     * Created in onCreateView. Most callbacks use it with !!, so they rely on the view having been
     * created first.
     */
    var moduleAdapter: ModuleAdapter? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Set only when the HOME_TOOLBAR_SHOW_IMAGE flag is true and the activity is a
     * ComponentContext. When it is null, onStart and onStop skip all toolbar changes.
     */
    var toolbarController: ToolbarController? = null
    /**
     * The toolbar flags and scale are captured in onStart and written back in onStop.
     */
    var savedFlags = 0
    var savedScale = 0f

    /**
     * Both are stopped in onPause and started again in onResume.
     */
    var refreshTimer: Timer? = null
    var refreshRunnable: TickRunnable? = null

    /**
     * -1 means not bound. requestLocation binds only in that state, and onPause releases the
     * binding and resets the value so the next resume binds again.
     */
    var locationServiceId = -1
    var locationRequest: LocationServiceRequest? = null

    var viewModel: HomeScreenViewModel? = null
    var connectivityReceiver: BroadcastReceiver? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val model = provideGlobalScopedAndroidViewModel(HomeScreenViewModel::class.java, "HOME_SCREEN_SCOPE")
        viewModel = model
        model.listeners.add(this)
        menuActionsEnabled = true

        // Both flags default to true, so the edit action is added unless either one is turned off.
        if (MainConfig.instance.getBoolean("HOME_SCREEN_EDITABLE", true) &&
                MainConfig.instance.getBoolean("HOME_SCREEN_EDITOR_OPEN_VIA_ACTION", true)) {
            addSimpleMenuAction(R.string.haf_action_edit_home_screen, de.talnolor.android.R.drawable.haf_ic_edit_push, 0, HomeEditorOpener(this))
        }

        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reload the modules when a DYD_CHANGED broadcast arrives.
                moduleAdapter!!.reload()
            }
        }
        // Registered here and unregistered in onDetach, so the receiver lives exactly as long as
        // the attachment.
        BroadcastHub.getInstance(context).registerReceiver(connectivityReceiver, IntentFilter("de.talnolor.android.dimp.DYD_CHANGED"))

        addSimpleMenuAction(R.string.haf_nav_title_alerts, de.talnolor.android.R.drawable.haf_dimp_dashboard_bell, 5, MenuRunnable(this, 13))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(getString(R.string.haf_nav_title_home))

        val activity = requireActivity()
        if (MainConfig.instance.getBoolean("HOME_TOOLBAR_SHOW_IMAGE", false) && activity is ComponentContext) {
            toolbarController = (activity as ComponentContext).toolbarController
        }

        rootView = inflater
            .inflate(de.talnolor.android.R.layout.haf_screen_home, container, false) as ViewGroup
        val listView = rootView!!.findViewById<CustomListView>(R.id.home_list)
        moduleAdapter = ModuleAdapter(activity, ConfigFlags.getViewNavigator(this), this)
        if (listView != null) {
            listView.setAdapter(moduleAdapter)
        }

        swipeRefreshLayout = rootView!!.findViewById(R.id.swipe_refresh)
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setOnRefreshListener(RefreshListenerAction(this, 0))
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
            // The refresh listener is always set; only the ability to pull is taken from config.
            swipeRefreshLayout!!.isEnabled = MainConfig.instance.isPullToRefreshEnabled
        }

        val fragmentManager = childFragmentManager
        val lifecycleOwner = viewLifecycleOwner
        // Modules that need fragments get the child fragment manager and the view's lifecycle.
        // refreshModules repeats this step later.
        for (module in moduleAdapter!!.modules) {
            if (module is FragmentAttachable) {
                module.attach(fragmentManager, lifecycleOwner)
            }
        }

        val editHomeScreenButton = rootView!!.findViewById<View>(R.id.view_home_module_edit_home_screen)
        // The button is shown only when the screen is editable, which defaults to true; otherwise
        // it is removed from layout with GONE.
        if (editHomeScreenButton != null && MainConfig.instance.getBoolean("HOME_SCREEN_EDITABLE", true)) {
            editHomeScreenButton.setOnClickListener(HomeEditorOpener(this))
            editHomeScreenButton.visibility = View.VISIBLE
        } else if (editHomeScreenButton != null) {
            editHomeScreenButton.visibility = View.GONE
        }

        viewModel!!.refreshEvents.observe(viewLifecycleOwner, ObserverAction(this, 8))

        val editHomeScreenDescription = rootView!!.findViewById<TextView>(R.id.view_home_module_edit_home_screen_description)
        BindingUtils.bindText(editHomeScreenDescription, viewLifecycleOwner, viewModel!!.editDescription)
        // The description is bound for both text and visibility, so it is hidden while
        // editDescription holds null.
        BindingUtils.bindVisibleOrGoneOnNull(editHomeScreenDescription, viewLifecycleOwner, viewModel!!.editDescription)

        observeEvent(refreshEvents, viewLifecycleOwner, EventObserverAction(this, 4))

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Every module is cast to HomeModuleView, so the adapter must hold only such views or this
        // throws.
        for (view in moduleAdapter!!.modules) {
            (view as HomeModuleView).release()
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Undoes both registrations made in onAttach.
        viewModel!!.listeners.remove(this)
        BroadcastHub.getInstance(context).unregisterReceiver(connectivityReceiver)
    }

    override fun onPause() {
        super.onPause()

        // Stop auto refresh
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        refreshTimer = null

        // Cancels the pending request and releases the binding. Both fields are then reset, so
        // requestLocation starts fresh on the next resume.
        val locationService: LocationService = LocationServiceFactory.getLocationService(requireContext())
        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest)
        }
        locationService.release(locationServiceId)

        locationServiceId = -1
        locationRequest = null

        if (refreshRunnable != null) {
            // Removing the queued tick ends the chain that TickRunnable keeps rescheduling.
            handler.removeCallbacks(refreshRunnable!!)
        }
    }

    override fun onResume() {
        super.onResume()

        Webbug.trackScreen(requireActivity(), "homescreen-main")

        requestLocation()

        // Start auto refresh
        val interval = MainConfig.instance.getInt("HOME_MODULE_AUTO_REFRESH_INTERVAL", 0) * 1000L
        if (interval > 0) {
            refreshTimer = Timer()
            refreshTimer!!.schedule(RefreshTask(this), Date(System.currentTimeMillis() + interval), interval)
        }
        scheduleNextTick()

        // Tooltips in home screen
        val tooltipBuilder = tooltipBuilder
        // Tooltips are added only when a builder exists and the view is built. Indices 0 and 1 set
        // the order in which they are shown.
        if (tooltipBuilder != null && view != null) {
            val tooltipJourney = requireContext().getString(de.talnolor.android.R.string.haf_dimp_tooltip_dashboard_journey)
            tooltipBuilder.addTooltip(0, requireView().findViewById<View>(R.id.dimp_dashboard_button_journey), tooltipJourney)

            val tooltipFavorites = requireContext().getString(de.talnolor.android.R.string.haf_dimp_tooltip_dashboard_favorites)
            tooltipBuilder.addTooltip(1, requireView().findViewById<View>(de.talnolor.android.R.id.dimp_button_favorites_editor), tooltipFavorites)
            tooltipBuilder.showNextTooltip()
        }
    }

    override fun onStart() {
        super.onStart()

        if (toolbarController != null) {
            savedFlags = toolbarController!!.flags
            // Clears bit 0x8 and sets 0x10, keeping all other bits. For saved flags 0x0C this
            // gives 0x14.
            toolbarController!!.setFlags((savedFlags and 8.inv()) or 0x10)
            toolbarController!!.commit()

            savedScale = toolbarController!!.scale
            toolbarController!!.setScale(0f)
        }

        if (tooltipBuilder != null) {
            tooltipBuilder!!.showNextTooltip()
        }
    }

    override fun onStop() {
        super.onStop()

        // Remove callback for the ToolbarController
        val controller = toolbarController ?: return
        // Clears the callback, then restores the flags and scale saved in onStart.
        controller.setCallback(null)
        controller.setFlags(savedFlags)
        controller.setScale(savedScale)
    }

    /**
     * Keeps at most one tick pending. It removes any queued run of the shared runnable, creates
     * the runnable only once, then posts it for the start of the next minute.
     */
    fun scheduleNextTick() {
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable!!)
        }

        if (refreshRunnable == null) {
            refreshRunnable = TickRunnable()
        }

        // Run again at the start of the next minute
        val seconds = 60 - DataHolder().getField(Calendar.SECOND)
        handler.postDelayed(refreshRunnable!!, seconds * 1000L)
    }

    /**
     * Requests the current location for the home modules and reloads them.
     */
    fun requestLocation() {
        val locationService: LocationService = LocationServiceFactory.getLocationService(requireContext())
        // Config seconds are turned into milliseconds, and the default of 0 is passed to the
        // request unchanged.
        val interval = MainConfig.instance.getInt("HOME_MODULE_LOCATION_REFRESH_INTERVAL", 0) * 1000

        // The old request is cancelled so only one listener receives updates. Each call also makes
        // a new HomeLocationListener, which resets firstUpdate and the throttle.
        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest)
        }

        locationRequest = LocationServiceRequest(HomeLocationListener())
            .setInterval(interval)
        if (locationServiceId < 0) {
            locationServiceId = locationService.bind()
        }

        locationService.requestLocation(locationRequest)

        // Reloads the modules at once rather than waiting for the first fix.
        moduleAdapter!!.reload()
    }

    /**
     * Refreshes all refreshable modules and schedules the next run.
     */
    inner class TickRunnable : Runnable {
        override fun run() {
            for (module in moduleAdapter!!.modules) {
                if (module is RefreshableModuleView) {
                    module.refresh()
                }
            }
            // Rescheduling here forms the chain that onPause breaks.
            scheduleNextTick()
        }
    }

    inner class HomeLocationListener : ILocationServiceListener {
        /**
         * Stays true until a location is passed on. Errors and timeouts report it but do not clear
         * it.
         */
        var firstUpdate = true
        /**
         * A start value of 0 lets the first fix through at once. The check is strict: a fix
         * exactly 1000 ms after the last is dropped, and one at 1001 ms passes.
         */
        var lastUpdateTime: Long = 0

        override fun onLocationFound(gp: GeoPositioning) {
            // Pass on at most one location per second to the modules.
            if (System.currentTimeMillis() - lastUpdateTime > 1000) {
                moduleAdapter!!.updateLocation(gp, LocationAwareModule.LocationStatus.FOUND, firstUpdate)
                firstUpdate = false
                lastUpdateTime = System.currentTimeMillis()
            }
        }

        override fun onError(err: ILocationServiceListener.ErrorType) {
            // ERR_NOT_AVAILABLE maps to ERROR_NOTFOUND; every other error type maps to
            // ERROR_INACTIVE.
            if (err == ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE) {
                moduleAdapter!!.updateLocation(null, LocationAwareModule.LocationStatus.ERROR_NOTFOUND, firstUpdate)
            } else {
                moduleAdapter!!.updateLocation(null, LocationAwareModule.LocationStatus.ERROR_INACTIVE, firstUpdate)
            }
        }

        override fun onTimeout() {
            moduleAdapter!!.updateLocation(null, LocationAwareModule.LocationStatus.TIMEOUT, firstUpdate)
        }
    }

    override fun refreshModules() {
        // Does nothing unless the fragment is added, because childFragmentManager and
        // viewLifecycleOwner below require an attached fragment.
        if (!isAdded) {
            return
        }

        val fragmentManager = childFragmentManager
        val lifecycleOwner = viewLifecycleOwner
        for (module in moduleAdapter!!.modules) {
            if (module is FragmentAttachable) {
                module.attach(fragmentManager, lifecycleOwner)
            }
        }

        // requestLocation also reloads the adapter, so no separate reload is needed here.
        requestLocation()
    }
}
