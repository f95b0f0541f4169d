/*
 * Shows one trip planner connection in detail and routes every user action on it: push alerts,
 * reminders, saving, export, calendar, tariffs, stop and route screens, alternatives, the map and
 * navigation. The shown connection is never stored here; `connection` and `connectionContext` read
 * it from the view state of `detailsHelper` each time, so every click acts on whatever that state
 * holds at that moment. `onCreate` builds the view models, menu actions and result launchers.
 * `onCreateView` then inflates and binds the views, attaches a child map screen and moves the
 * detail content into that map's flyout. `mapViewModel` and `currentConnection` are shared by
 * `showMapScreen`, `pushCreateMapAction`, `startNavigation` and `lifecycleObserverListener`. Each
 * of these hides the previously drawn connection before it shows a new one.
 */
package de.talnolor.ui.planner.screen

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import de.talnolor.android.R as AndroidR
import de.talnolor.common.R as CommonR
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.history.History
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmService
import de.talnolor.ui.view.CirclePageIndicator
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.DimpNavigationUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.async
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.enrichAsync
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import app.core.PushErrorRunnable
import app.core.ConSectionWalk
import app.core.ConnectionStateUtils
import app.core.TalnolorUtils
import app.core.ConnectionOverviewFragment
import app.core.DimpCloudManager
import app.core.AppComponents
import app.core.ConnectionDetailsViewModel
import app.core.ConnectionDetailsFlyout
import app.core.CalendarPermissionCallback
import app.core.DataHolder
import app.core.ScreenRunnable
import app.core.PushSettingsHolder
import app.core.ConnectionDetailsTask
import app.core.ConnectionList
import app.core.NoOpListener
import app.core.ConnectionLoader
import app.core.RefreshRunnable
import app.core.NotificationBadge
import app.core.TariffStateObserver
import app.core.NavigationEventListener
import app.core.ObserverCallback
import app.core.ActivityResultContract2
import app.core.ObserverAction
import app.core.PushRegistry
import app.core.LoginState
import app.core.CalendarExportRequest
import app.core.StopConnection
import app.core.ResultCallbackA
import app.core.ObserverAction2
import app.core.ListItemClickListener
import app.core.AppSettings
import app.core.BackgroundTask
import app.core.ShareRequest
import app.core.ObserverCallback2
import app.core.ConnectionDetailsHelper
import app.core.DialogClickListener
import app.core.ObserverAction3
import app.core.ConnectionRequest
import app.core.UiRunnable
import app.core.DialogOkListener
import app.core.ConnectionMapCallback
import app.core.PushViewModel
import app.core.NavigationStateObserver
import app.core.ConnectionHeaderRegistry
import app.core.ResultCallbackC
import app.core.ActivityResultLauncher
import app.core.LifecycleListener
import app.core.StartNavigationTask
import app.core.ScreenTrackingInfo
import app.core.LifecycleOwner
import app.core.ConnectionOptions
import app.core.ConnectionHistoryItem2
import app.core.NavigateCallback
import app.core.LocalBroadcastManager
import app.core.CancelListener
import app.core.PushAboFactory
import app.core.NavigationMapFragment
import app.core.SotHintView
import app.core.RefreshLoadingObserver
import app.core.Connection
import app.core.ReminderViewModel
import app.core.ConnectionDetailsAdapter
import app.core.AboReference
import app.core.ReminderBuilder
import app.core.ConnectionListController
import app.core.PreferenceStore
import app.core.RefreshConnectionTask
import app.core.JourneyLeg
import app.core.ReminderManager
import app.core.LoadConnectionTask
import app.core.FlyoutOptions
import app.core.OpenSavedConnectionsListener
import app.core.TariffProvider
import app.core.RequestParamsFactory
import app.core.PushRepository
import app.core.TariffListRequest
import app.core.RouteListScreen
import app.core.ConnectionRefresher
import app.core.ArrayHolder
import app.core.SubscriptionCallback
import app.core.TariffState
import app.core.AsyncCallback
import app.core.PushIntervalFragment
import app.core.PushCallback
import app.core.ConnectionRefreshHandler
import app.core.TariffBinder
import app.core.Campaigns
import app.core.TariffContent
import app.core.ConnectionEnrichAction
import app.core.InfoLevel
import app.core.ConnectionRunnable
import app.core.CoreExtensions
import app.core.TrackingPage
import app.core.ConnectionAdapter
import app.core.StopRequest
import app.core.TariffListScreen
import app.core.ChangeObserver3
import app.core.PushHandler
import app.core.NavigationEvent
import app.core.ConnectionDetailsTask2
import app.core.NavigationManager
import app.core.ConnectionViewState
import app.core.TariffContentOpener
import app.core.ReminderTask
import app.core.Screen
import app.core.TariffListArgs
import java.util.ArrayList

/**
 * Screen of the trip details screen in the trip planner.
 */
class ConnectionDetailsScreen : Screen() {

    /**
     * Read from the arguments in onCreate. When true, navigateToMap and startNavigation go back in
     * the navigation stack instead of pushing a new NavigationMapFragment.
     */
    @JvmField
    var mapActionAsBack: Boolean = false
    @JvmField
    var tariffsLoaded: Boolean = false
    @JvmField
    var routeChanged: Boolean = false
    @JvmField
    var connectionOptions: ConnectionOptions? = null
    /**
     * This launcher and the two below are registered in onCreate, each with its own callback, and
     * unregistered in onDestroy.
     */
    @JvmField
    var shareResultLauncher: ActivityResultLauncher<Array<String>>? = null
    @JvmField
    var calendarResultLauncher: ActivityResultLauncher<Array<String>>? = null
    @JvmField
    var mapResultLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * View model of whichever map screen was wired up last. showMapScreen, pushCreateMapAction and
     * startNavigation reassign it. lifecycleObserverListener reads it when that screen is created
     * or destroyed, and onCreateView dereferences it when it installs the flyout.
     */
    @JvmField
    var mapViewModel: MapViewModel? = null
    /**
     * Subscription id taken from the arguments. pushAbo looks it up by id only when it is present
     * in the abo store, or when there is no connection.
     */
    @JvmField
    var aboId: String? = null
    /**
     * Obtained through the activity with scopeName as the scope. PushIntervalFragment is created
     * with the same scope name in addPushAlarm.
     */
    @JvmField
    var pushViewModel: PushViewModel? = null
    @JvmField
    var tariffBinder: TariffBinder? = null
    @JvmField
    var reminderViewModel: ReminderViewModel? = null
    /**
     * Taken from the arguments, or the default scope name of this screen when the argument is
     * missing. It keys the PushViewModel and is handed on to PushIntervalFragment.
     */
    @JvmField
    var scopeName: String? = null
    /**
     * Holds the detail content. onCreateView takes it out of rootView and wraps it in a
     * ConnectionDetailsFlyout, so it is shown inside the map's flyout. Pull-to-refresh exists only
     * when it is a SwipeRefreshLayout.
     */
    @JvmField
    var contentContainer: ViewGroup? = null
    /**
     * Child map screen. showMapScreen creates it on first use and reuses it afterwards; onDestroy
     * clears it, so the next screen instance builds a fresh one.
     */
    @JvmField
    var mapScreen: MapScreen? = null
    /**
     * Starts true, so the first onCreateView attaches the map screen without animation.
     * HideMapAnimationListener sets it to true and ShowListAnimationListener sets it to false.
     * MapClickListener only calls showMapScreen while it is false, and supportsNavigationBanner
     * only delegates to the map screen while it is true.
     */
    @JvmField
    var showConnectionDetails = true

    /**
     * Volatile so that a write is seen at once by any thread that reads it. showMapScreen sets it
     * to its withAnimation argument. onPause clears it, and so do both animation listeners, 300 ms
     * after their animation ends.
     */
    @Volatile
    @JvmField
    var mapVisible: Boolean = false

    /**
     * Owner of the view state whose ConnectionViewState supplies the current connection, its
     * connection list and its origin. Every connection getter in this class dereferences it, so it
     * must be assigned before any of them runs.
     */
    @JvmField
    var detailsHelper: ConnectionDetailsHelper? = null
    /**
     * Runs LoadConnectionTask for refreshConnection. Its connectionData, loading, errorEvent and
     * messageEvent are observed in onCreateView with the view lifecycle.
     */
    @JvmField
    var connectionRefresher: ConnectionRefresher? = null
    /**
     * The connection last shown on mapViewModel. It is always hidden first, so the map never keeps
     * the previous connection next to a new one. ON_CREATE in lifecycleObserverListener redraws
     * whatever this holds.
     */
    @JvmField
    var currentConnection: Connection? = null
    /**
     * Parsed only when the argument string exists, otherwise it stays null. It feeds the abo and
     * reminder factories, the tariff screens and the alternative search.
     */
    @JvmField
    var requestParams: ConnectionRequest? = null
    /**
     * ItemClickListener ignores every click while this is null. onDestroyView sets it to null.
     * onResume restarts its refresh timer only when autoRefresh is set, and onPause stops it.
     */
    @JvmField
    var presenter: ConnectionDetailsAdapter? = null
    /**
     * Built in onCreate from the registry entries "ConnectionDetailsHeader" and
     * "ConnectionDetailsFooter"; the footer adapter is built the same way. They back the upper and
     * lower message lists.
     */
    @JvmField
    var headerAdapter: ConnectionAdapter<Connection>? = null
    @JvmField
    var footerAdapter: ConnectionAdapter<Connection>? = null
    /**
     * Source of the tariff, external content and button LiveData that onCreateView binds to views.
     * updateTariffs posts the tariff results into it.
     */
    @JvmField
    var viewModel: ConnectionDetailsViewModel? = null
    /**
     * Sticky external content bar. showMapScreen fades it out or hides it, and
     * VisibilityAnimationListener applies the final visibility once the fade ends.
     */
    @JvmField
    var stickyContainer: View? = null
    /**
     * Reference time stored with each history entry written by saveToHistory.
     */
    @JvmField
    var referenceTime: DataHolder? = null
    /**
     * Taken from the arguments only while still null, so a value assigned before onCreate is kept.
     */
    @JvmField
    var offlineConnection: Boolean? = null
    @JvmField
    var rootView: ViewGroup? = null
    /**
     * Non-null only when contentContainer is itself a SwipeRefreshLayout. Every use goes through a
     * safe call, so other layouts simply have no pull-to-refresh.
     */
    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    @JvmField
    var connectionHeadView: ConnectionView? = null
    /**
     * Pages through the connections of the current list. HeadPageChangeListener turns a finished
     * swipe into a new selection on detailsHelper.
     */
    @JvmField
    var headPager: ViewPager? = null
    @JvmField
    var headPagerIndicator: CirclePageIndicator? = null
    @JvmField
    var connectionList: CustomListView? = null
    @JvmField
    var tariffProgress: ProgressBar? = null
    @JvmField
    var quickActions: QuickactionView? = null
    @JvmField
    var offlineText: TextView? = null
    @JvmField
    var alternativesButton: View? = null
    @JvmField
    var upperMessageList: CustomListView? = null
    @JvmField
    var lowerMessageList: CustomListView? = null
    @JvmField
    var legendList: CustomListView? = null
    @JvmField
    var sotHintView: SotHintView? = null
    /**
     * A stop connection whose stops are not all loaded, remembered while a refresh runs. While it
     * is set, handleStopConnection starts no second refresh.
     */
    @JvmField
    var pendingStop: StopConnection? = null
    @JvmField
    var refreshHandler: ConnectionRefreshHandler? = null
    @JvmField
    var pendingMessage: String? = null
    /**
     * When true, requestConnectionPush shows an alert and does nothing else.
     */
    @JvmField
    var subscriptionDisabled: Boolean = false
    /**
     * onStop detaches it from its options and then clears it.
     */
    @JvmField
    var connectionListener: ConnectionListener? = null
    /**
     * Set from the layout direction in onCreate. HeadPageChangeListener uses it to mirror page
     * positions into list indices.
     */
    @JvmField
    var rtl: Boolean = false
    /**
     * Answers the visibility questions of the quick action bar. onCreateView binds it, and
     * updateTariffs binds it again after every tariff update.
     */
    @JvmField
    var quickActionHandler: QuickActionHandler? = null
    /**
     * Registered for the UI update broadcast in onResume. It is unregistered in onPause and again
     * in onDestroyView.
     */
    @JvmField
    var updateReceiver: UpdateReceiver? = null
    /**
     * This action and listMenuAction are added hidden in onCreate. Both animation listeners hide
     * them again when a transition finishes.
     */
    @JvmField
    var mapMenuAction: SimpleMenuAction? = null
    @JvmField
    var listMenuAction: SimpleMenuAction? = null
    /**
     * Last result of canNavigate recorded by ConnectionListener.
     */
    @JvmField
    var navigateEnabled: Boolean = false

    /**
     * Listens for navigation events and keeps the navigate button in step with canNavigate for
     * this listener's options.
     */
    inner class ConnectionListener : NavigationEventListener {

        @JvmField
        var options: ConnectionOptions? = null

        override fun onEvent(event: NavigationEvent): Boolean {
            // only the events with ordinal 0, 3 and 18 change the navigation state
            val ordinal = event.ordinal
            // Events other than 0, 3 and 18 return true at once and leave the button alone. Event
            // 18 first starts a background refresh. Events 0 and 3 skip that refresh and go
            // straight to the re-check.
            if (ordinal != 0 && ordinal != 3) {
                if (ordinal != 18) {
                    return true
                }
                ConcurrencyUtils.runOnBackgroundThread(RefreshRunnable(this@ConnectionDetailsScreen, 1))
            }
            // Uses the screen's current connection together with this listener's options.
            // canNavigate dereferences options only after its earlier checks pass.
            val canNavigate = canNavigate(connection, options)
            quickActions!!.setNavigateButtonState(canNavigate)
            navigateEnabled = canNavigate
            return true
        }

        override fun onProgress(current: Int, total: Int) {
        }
    }

    /**
     * True only when the detail refresh setting is on, the offline mode is not OFFLINE and the
     * current list is not a live offline result. For example, HYBRID mode with an offline result
     * gives false. It dereferences detailsHelper through isLiveOffline.
     */
    fun shouldShowRefresh(): Boolean {
        val settings = AppSettings.INSTANCE
        return (settings.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false)
                && settings.getOfflineMode() != MainConfig.OfflineMode.OFFLINE && !isLiveOffline)
    }

    /**
     * Attached to the map screen in showMapScreen and to the NavigationMapFragment in
     * startNavigation. ON_CREATE enriches the current connection and draws it. ON_DESTROY hides
     * it, clears the selection and flyout, and stops observing.
     */
    @JvmField
    val lifecycleObserverListener: LifecycleListener = object : LifecycleEventObserver, LifecycleListener {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                val model = mapViewModel
                if (model != null) {
                    // Emits null into selection, clears the selected item and removes the flyout,
                    // so nothing of this connection stays on the shared map view model.
                    model.hideConnection(currentConnection)
                    CoreExtensions.emit(model.selection, null)
                    model.select(null)
                    model.showFlyout(null)
                }
                owner.lifecycle.removeObserver(this)
            } else if (event == Lifecycle.Event.ON_CREATE) {
                // Reads currentConnection and writes the same value back. The connection drawn is
                // therefore the one recorded before the screen was created, for example the one
                // startNavigation set.
                val connection = currentConnection
                if (mapViewModel != null) {
                    if (connection != null) {
                        awaitDeferred(
                            connection.enrichAsync(requireContext(), owner),
                            ConnectionEnrichAction(this@ConnectionDetailsScreen, connection, owner), owner
                        )
                    }
                    // The previous connection is hidden before the same or a new one is shown, so
                    // the map carries at most the connection last drawn through this path.
                    mapViewModel!!.hideConnection(currentConnection)
                    currentConnection = connection
                    if (connection != null) {
                        awaitDeferred(
                            mapViewModel!!.showConnection(connection),
                            ConnectionMapCallback(0, this@ConnectionDetailsScreen, connection), owner
                        )
                    }
                }
            }
        }
    }

    override fun getTrackingInfo(): ScreenTrackingInfo? {
        return ScreenTrackingInfo(TrackingPage.CONNECTION_DETAILS)
    }

    /**
     * Order matters here. detailsHelper must exist before shouldShowRefresh runs, because that
     * check reads the view state. The result launchers must be registered while the fragment is
     * being created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_title_conn_details)
        shouldShowRefresh = true

        val arguments = requireArguments()

        scopeName = arguments.getString("ScopedViewModels.scopeName", TalnolorUtils.getDefaultScopeName(this))
        mapActionAsBack = arguments.getBoolean("de.talnolor.arguments.details.mapActionAsBack")

        if (offlineConnection == null) {
            offlineConnection = arguments.getBoolean("de.talnolor.arguments.details.forOfflineconnection")
        }

        aboId = arguments.getString("de.talnolor.arguments.details.aboId")

        // The PushViewModel comes through the activity with scopeName, while the reminder, details
        // and refresher view models come from this screen's own provider.
        pushViewModel = TalnolorUtils.getScopedViewModelProvider(requireActivity(), this, scopeName)
            .get(PushViewModel::class.java)
        reminderViewModel = TalnolorUtils.getViewModelProvider(this).get(ReminderViewModel::class.java)
        viewModel = TalnolorUtils.getViewModelProvider(this).get(ConnectionDetailsViewModel::class.java)

        // Listens for the "connDetailSubscriptionComplete" fragment result for as long as this
        // screen is the lifecycle owner.
        FragmentResultManager.instance.setResultListener(
            "connDetailSubscriptionComplete",
            this,
            SubscriptionCallback(this, 5)
        )

        detailsHelper = ConnectionDetailsHelper.get(requireActivity(), this)
        connectionRefresher = TalnolorUtils.getViewModelProvider(this).get(ConnectionRefresher::class.java)

        // A missing argument leaves requestParams null. The abo and reminder factories then
        // receive null parameters.
        if (arguments.getString("de.talnolor.arguments.details.requestParams") != null) {
            requestParams =
                arguments.getRequestParams("de.talnolor.arguments.details.requestParams") as ConnectionRequest?
        }

        rtl = AppUtils.isRtl(requireContext())

        val registry = ConnectionHeaderRegistry.getInstance(context)
        headerAdapter = ConnectionAdapter(
            context,
            registry.getEntries("ConnectionDetailsHeader"), null)
        footerAdapter = ConnectionAdapter(
            context,
            registry.getEntries("ConnectionDetailsFooter"), null)

        updateReceiver = UpdateReceiver()

        // Checked only once in onCreate. A later change in offline mode or list type neither adds
        // nor removes the refresh action.
        if (AppSettings.INSTANCE.showsRefreshAction() && shouldShowRefresh()) {
            addMenuAction(RefreshMenuAction(10, RefreshConnectionTask(this)))
        }

        // When the export command setting is on, export becomes a menu action, and isExportVisible
        // hides the export quick action.
        if (AppSettings.INSTANCE.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addSimpleMenuAction(
                R.string.haf_details_export,
                AndroidR.drawable.haf_action_share,
                5,
                ConnectionDetailsTask(this, 0)
            )
        }

        mapMenuAction = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map,
            5,
            ScreenRunnable(this, 1)
        )
        listMenuAction = addSimpleMenuAction(
            R.string.haf_show_list,
            AndroidR.drawable.haf_action_connection,
            5,
            RefreshRunnable(this, 0)
        )

        // Both actions start hidden. The animation listeners hide them again after each map
        // transition.
        mapMenuAction!!.setVisible(false)
        listMenuAction!!.setVisible(false)
        // registerForActivityResult has to run before the fragment is started, which is why all
        // three launchers are created here and not on demand.
        shareResultLauncher = registerForActivityResult(ActivityResultContract2(), ResultCallbackA(this))
        calendarResultLauncher = registerForActivityResult(ActivityResultContract2(), CalendarPermissionCallback(this))
        mapResultLauncher = registerForActivityResult(ActivityResultContract2(), ResultCallbackC(this))
    }

    /**
     * Inflates the layout and looks up the views. It then wires listeners and LiveData bindings,
     * attaches the map screen and moves contentContainer into the map's flyout. Views inside
     * contentContainer are looked up before it is removed from rootView.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        quickActionHandler = QuickActionHandler()

        rootView = inflater.inflate(
            AndroidR.layout.haf_screen_connection_details,
            parent,
            false
        ) as ViewGroup

        contentContainer = rootView!!.findViewById(R.id.view_connection_detail_container)
        swipeRefreshLayout =
            if (contentContainer is SwipeRefreshLayout) contentContainer as SwipeRefreshLayout else null
        connectionHeadView = rootView!!.findViewById(R.id.connection_detail_head)
        // The head view starts invisible, with its walk info hidden.
        connectionHeadView!!.visibility = View.INVISIBLE
        connectionHeadView!!.setWalkInfoVisible(false)
        connectionList = rootView!!.findViewById(R.id.list_connection)
        upperMessageList = rootView!!.findViewById(R.id.rt_upper_message_list)
        lowerMessageList = rootView!!.findViewById(R.id.rt_lower_message_list)
        quickActions =
            rootView!!.findViewById(R.id.connection_detail_navigation_quickactions)
        tariffProgress = rootView!!.findViewById(R.id.progress_load_tariffs)
        legendList = rootView!!.findViewById(R.id.connection_detail_legend_list)
        sotHintView = SotHintView(rootView!!.findViewById<View>(R.id.sot_hint_layout))
        offlineText = rootView!!.findViewById(R.id.text_offline)
        alternativesButton = rootView!!.findViewById(R.id.button_show_alternatives)
        // The alternatives button may be absent from the layout, so the listener is set through a
        // safe call.
        alternativesButton?.setOnClickListener(AlternativesClickListener())
        headPager = rootView!!.findViewById(R.id.connection_detail_head_pager)
        headPager!!.addOnPageChangeListener(HeadPageChangeListener())
        headPagerIndicator =
            rootView!!.findViewById(R.id.connection_detail_head_pager_indicator)

        swipeRefreshLayout?.let { layout ->
            layout.setOnRefreshListener(RefreshListener())
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(layout)
        }

        // Replaces the handler created at the top of this method. The instance bound below is this
        // second one.
        quickActionHandler = QuickActionHandler()

        connectionList!!.setOnItemClickListener(ItemClickListener())
        upperMessageList?.let { list ->
            list.setAdapter(headerAdapter)

            list.setOnItemClickListener(ListItemClickListener(context))
        }

        lowerMessageList?.let { list ->
            list.setAdapter(footerAdapter)

            list.setOnItemClickListener(ListItemClickListener(context))
        }

        quickActions?.let { actions ->
            actions.bind(quickActionHandler)
            actions.setPushListener(PushClickListener())
            actions.setExportListener(ExportClickListener())
            actions.setCalendarListener(CalendarClickListener())
            actions.setMapListener(MapClickListener())
            actions.setSaveListener(SaveClickListener())
            actions.setExtContentTariffsListener(TariffClickListener())
        }

        // On first view creation this attaches the map screen and sets mapViewModel. The flyout
        // code further down depends on that, because it dereferences mapViewModel.
        if (showConnectionDetails) {
            showMapScreen(false)
        }

        val noteTextView: TextView? = rootView!!.findViewById(R.id.text_note)
        if (noteTextView != null) {
            val noteText: Spanned = StringUtils.getNoteText(requireContext())
            noteTextView.text = noteText
            // A link movement method is installed only when the note holds a URL span, so plain
            // note text is not made clickable.
            if (TalnolorTextUtils.containsUrlSpan(noteText)) {
                noteTextView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        val legendTextView: TextView? = rootView!!.findViewById(R.id.text_legend)
        // The real time legend is filled in only in REAL_ICON mode. In any other mode the text
        // view keeps its layout state.
        if (MainConfig.INSTANCE.getRealtimeMode() == MainConfig.RealtimeMode.REAL_ICON) {
            ViewUtils.setTextAndVisibility(legendTextView, StringUtils.getRealTimeNoteText(requireContext()))
        }
        stickyContainer = rootView!!.findViewById(R.id.button_external_content_sticky_container)
        val externalContentButtonSticky: Button? = rootView!!.findViewById(R.id.button_external_content_sticky)
        // These views are looked up inside contentContainer, which later moves into the flyout, so
        // they go with it.
        val externalContentButton: Button? = contentContainer!!.findViewById(R.id.button_external_content)
        val tariffListButton: Button? = contentContainer!!.findViewById(R.id.button_show_tariff_list)
        val tariffView: RecyclerView? = contentContainer!!.findViewById(R.id.list_overview_tariff)
        val tariffGroups: RecyclerView? = contentContainer!!.findViewById(R.id.list_tariff_infobox_groups)

        val lifecycleOwner = viewLifecycleOwner
        // On HCI versions below 1.5 the tariff list button is wired directly. Otherwise its state
        // comes from observing tariffListSupported. This branch dereferences connection, so the
        // view state must already hold one.
        if (AppUtils.getHciVersionCode() < 1.5) {
            val connection = connection!!
            // true if any section of the connection is a StopConnection
            var isPublicTransport = false
            // Scans the sections and stops at the first StopConnection. For example, a walk-only
            // connection has none, so SectionListener gets false and sends no tracking event.
            for (sectionIndex in 0 until connection.sectionCount) {
                if (connection.getSection(sectionIndex) is StopConnection) {
                    isPublicTransport = true
                    break
                }
            }

            tariffListButton!!.setOnClickListener(SectionListener(isPublicTransport))
        } else {
            viewModel!!.tariffListSupported.observe(lifecycleOwner, ObserverAction(3, this, tariffListButton))
        }

        viewModel!!.externalContent.observe(lifecycleOwner, ObserverAction2(3, this, externalContentButton))
        viewModel!!.stickyExternalContent.observe(lifecycleOwner, ObserverAction3(5, this, externalContentButtonSticky))

        // Each button and list is shown or gone, and labelled, straight from the matching view
        // model LiveData for the life of the view.
        BindingUtils.bindVisibleOrGone(stickyContainer, lifecycleOwner, viewModel!!.stickyExternalContentVisible)
        BindingUtils.bindVisibleOrGone(externalContentButton, lifecycleOwner, viewModel!!.externalContentButtonVisible)
        BindingUtils.bindVisibleOrGone(tariffListButton, lifecycleOwner, viewModel!!.tariffListButtonVisible)
        BindingUtils.bindVisibleOrGone(tariffView, lifecycleOwner, viewModel!!.tariffOverviewVisible)
        BindingUtils.bindVisibleOrGone(tariffGroups, lifecycleOwner, viewModel!!.infoboxGroupsVisible)
        BindingUtils.bindText(externalContentButtonSticky, lifecycleOwner, viewModel!!.stickyExternalContentText)
        BindingUtils.bindText(externalContentButton, lifecycleOwner, viewModel!!.externalContentButtonText)
        BindingUtils.bindText(tariffListButton, lifecycleOwner, viewModel!!.tariffListButtonText)

        viewModel!!.tariffState.observe(lifecycleOwner, TariffStateObserver(this, tariffView))
        // In SIMPLE tariff layout mode the tariff overview gets a transparent background.
        if (MainConfig.INSTANCE.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            tariffView!!.setBackgroundColor(AppComponents.Colors.getColor(requireContext(), R.color.haf_transparent))
        }

        viewModel!!.infoboxGroups.observe(lifecycleOwner, ObserverAction(4, this, tariffGroups))

        tariffBinder = TariffBinder(CoreExtensions.getNavigation(this))
        // The container leaves rootView and becomes the body of a ConnectionDetailsFlyout.
        // detailsFlyout is always replaced, but the visible flyout is emitted only when none is
        // set yet, so an open flyout is not swapped out.
        rootView!!.removeView(contentContainer)
        val model = mapViewModel!!
        val flyout = ConnectionDetailsFlyout(requireContext(), contentContainer!!)
        val flyoutOptions = FlyoutOptions(flyout, false, null)
        model.detailsFlyout = flyoutOptions
        if (model.flyout.value == null) {
            CoreExtensions.emit(model.flyout, flyoutOptions)
        }

        detailsHelper!!.viewState.observe(viewLifecycleOwner, ObserverCallback(this, 0))

        addResultListener(ResultCallbackA(this))

        // Refresh results, loading state, errors and messages are observed with the view
        // lifecycle. The observers therefore stop when the view is destroyed.
        connectionRefresher!!.connectionData.observe(viewLifecycleOwner, ChangeObserver3(this, 24))
        connectionRefresher!!.loading.observe(viewLifecycleOwner, RefreshLoadingObserver(this))
        observeEvent(connectionRefresher!!.errorEvent, viewLifecycleOwner, ObserverCallback(this, 1))

        observeEvent(connectionRefresher!!.messageEvent, viewLifecycleOwner, ObserverCallback2(this, 0))
        return rootView
    }

    /**
     * Does nothing for null content. Otherwise it attaches the current connection and request
     * parameters before opening, and tracks the opening as "tariffcontent-pressed".
     */
    fun openTariffContent(externalTariffContent: TariffContent?) {
        if (externalTariffContent != null) {
            externalTariffContent.connection = connection
            externalTariffContent.requestParams = requestParams
            TariffContentOpener.open(requireActivity(),
                externalTariffContent, CoreExtensions.getNavigation(this), "tariffcontent-pressed")
        }
    }

    /**
     * Drops the map screen and unregisters all three result launchers, so none of them outlives
     * this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapScreen = null
        calendarResultLauncher?.unregister()
        shareResultLauncher?.unregister()
        mapResultLauncher?.unregister()
    }

    /**
     * Detaches every listener set on the quick actions, lists, pager and swipe layout. Being inner
     * classes, they hold this screen, so the views would otherwise keep it reachable. Clearing
     * presenter makes ItemClickListener ignore late clicks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        quickActions?.let { actions ->
            actions.setPushListener(null)
            actions.setExportListener(null)
            actions.setCalendarListener(null)
            actions.setMapListener(null)
            actions.setNavigateListener(null)
            actions.setSaveListener(null)
            actions.setExtContentTariffsListener(null)
        }

        swipeRefreshLayout?.setOnRefreshListener(null)
        connectionList?.setOnItemClickListener(null)
        lowerMessageList?.setOnItemClickListener(null)
        upperMessageList?.setOnItemClickListener(null)

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)
        headPager!!.clearOnPageChangeListeners()
        headPagerIndicator?.setViewPager(null)
        presenter = null
    }

    /**
     * Stops the refresh timer before super.onPause, stops listening for UI update broadcasts and
     * clears mapVisible. onResume undoes each of these.
     */
    override fun onPause() {
        presenter?.refreshTimer?.unsetTimer()
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)
        mapVisible = false
    }

    /**
     * Refreshes the banner and posts a UI update. It restarts the timer only when the presenter
     * has autoRefresh, and listens for UI update broadcasts until onPause.
     */
    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tripplanner-details")

        NotificationBadge.getInstance(requireContext()).cancel(3)
        showConnectionBanner(connection)
        postUpdateUi()
        val controller = presenter
        if (controller != null && controller.autoRefresh) {
            controller.refreshTimer.setTimer()
        }

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(updateReceiver!!, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

    /**
     * Skipped when there is no connection or the screen is not added. For each section it adds the
     * departure point, then any path points, then the arrival point. For example, a section with a
     * three-point path followed by one without a path gives 5 + 2 = 7 points.
     */
    fun showConnectionBanner(c: Connection?) {
        if (c != null && isAdded) {
            getTrackingInfo()
            val points = ArrayList<GeoPoint>()
            for (section in HafaslibUtils.sections(c)) {
                val path = section.getPath()
                points.add(section.getDeparture().location.requireGeoPoint())
                if (path != null) {
                    points.addAll(path.getPoints())
                }
                points.add(section.getArrival().location.requireGeoPoint())
            }

            val activity: Activity = requireActivity()
            val trmService: TrmService = Campaigns.trmService
            // The top and bottom banners get the same point list. Temporary parameters are cleared
            // only after both are added, and then both containers are made visible.
            trmService.addBanner(
                activity,
                activity.findViewById<ViewGroup>(CommonR.id.trm_main_banner_placeholder_top),
                TrmBannerPosition.valueOf("CONNECTION_DETAILS_TOP"), points
            )
            trmService.addBanner(
                activity,
                activity.findViewById<ViewGroup>(CommonR.id.trm_main_banner_placeholder_bottom),
                TrmBannerPosition.valueOf("CONNECTION_DETAILS_BOTTOM"), points
            )
            trmService.clearTempParams()
            activity.findViewById<View>(CommonR.id.trm_main_container_top)!!.visibility = View.VISIBLE
            activity.findViewById<View>(CommonR.id.trm_main_container_bottom)!!.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()

        // Observes navigation state from onStart and re-enables the map menu action.
        NavigationManagerProvider.observe(this, NavigationStateObserver(this))
        mapMenuAction!!.setEnabled(true)
    }

    override fun onStop() {
        super.onStop()

        // Any listener still held here must have non-null options. It is removed from them before
        // the reference is dropped.
        connectionListener?.let { listener ->
            listener.options!!.removeListener(listener)
        }
        connectionListener = null
    }

    /**
     * While the details are showing and a map screen exists, the map screen's answer is used;
     * otherwise the base class decides.
     */
    override fun supportsNavigationBanner(): Boolean {
        if (showConnectionDetails) {
            mapScreen?.let {
                return it.supportsNavigationBanner()
            }
        }
        return super.supportsNavigationBanner()
    }

    /**
     * Creates the connection abo before showing anything. A missing abo shows the missing data
     * message, and no dialog appears. Cancelling the dialog hands the push handler to
     * CancelListener.
     */
    fun setupAlarms(c: Connection) {
        Webbug.trackEvent("dimp-alarms")
        val pushHandler = PushHandler(requireContext(), this)
        val progressDialog = ProgressDialog(context)
        progressDialog.setOnCancelListener(CancelListener(pushHandler, 2))

        val abo = PushAboFactory.createConnectionAbo(context, c, requestParams)
        if (abo == null) {
            PushUtils.showMissingDataMessage(context, false)
            return
        }

        progressDialog.show()
        // Every callback passes the dialog to a runnable on the UI thread. Inside this object,
        // `this` is the PushCallback, not the screen.
        pushHandler.register(abo, object : PushCallback {
            override fun onSuccess() {
                AppUtils.runOnUiThread(UiRunnable(7, this, progressDialog))
                TrackingUtils.trackPushEvent(1, abo as AboReference)
            }

            override fun onError(errorMessage: CharSequence?) {
                AppUtils.runOnUiThread(PushErrorRunnable(progressDialog, errorMessage))
            }

            override fun onNoNetwork() {
                AppUtils.runOnUiThread(ConnectionRunnable(2, this, progressDialog))
            }
        })
    }

    /**
     * Disabled subscriptions get an alert. A missing or expired connection gets a toast. With an
     * existing id, no abo is built and the background task receives the id. Without one, a new abo
     * is created, and a null result shows the missing data message.
     */
    fun requestConnectionPush(existingAboId: String?) {
        if (subscriptionDisabled) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.haf_pushdialog_set_connection_alert)
            builder.setMessage(R.string.haf_connection_subscription_disabled)
            builder.setPositiveButton(R.string.haf_ok, DialogOkListener(3))
            builder.show()
            return
        }
        val connection = connection
        if (connection != null && !isConnectionExpired(connection)) {
            val abo: ConnectionPushAbo?
            if (existingAboId == null) {
                abo = PushAboFactory.createConnectionAbo(context, connection, requestParams)
                if (abo == null) {
                    PushUtils.showMissingDataMessage(context, false)
                    return
                }
            } else {
                abo = null
            }
            ConcurrencyUtils.runOnBackgroundThread(BackgroundTask(this, abo, existingAboId, 8))
            return
        }
        UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message)
    }

    /**
     * Does nothing without a connection. Results come back through the connectionData observer set
     * up in onCreateView.
     */
    fun refreshConnection() {
        connection?.let { conn ->
            val refresher = connectionRefresher!!
            refresher.execute(refresher.loadingState, LoadConnectionTask(conn, null))
        }
    }

    /**
     * Read from the view state on every call. It is null when there is no state yet or the state
     * has no connection.
     */
    val connection: Connection?
        get() {
            val viewState = detailsHelper!!.viewState.value as ConnectionViewState?
            return viewState?.connection
        }

    val connectionContext: ConnectionList?
        get() {
            val viewState = detailsHelper!!.viewState.value as ConnectionViewState?
            return viewState?.connectionList
        }

    /**
     * Stores the connection as a ConnectionHistoryItem2 together with referenceTime.
     */
    fun saveToHistory(oy: Connection) {
        History.add(ConnectionHistoryItem2(oy), referenceTime)
    }

    /**
     * A null stop connection does nothing. If not all of its stops are available, a refresh starts
     * only for a history item with no pending stop, and the stop waits in pendingStop. Once all
     * stops are available, pendingStop is cleared and the route list opens.
     */
    fun handleStopConnection(c: Connection?, stopConnection: StopConnection?) {
        stopConnection ?: return

        if (!stopConnection.isAllStopsAvailable) {
            if (c is ConnectionHistoryItem2 && pendingStop == null) {
                pendingStop = stopConnection
                refreshConnection()
            }
            return
        }
        pendingStop = null
        CoreExtensions.getNavigation(this).push(
            RouteListScreen.newInstance(
                stopConnection,
                stopConnection.getReference()
            ), 7
        )
    }

    /**
     * Needs both a connection and request parameters. It copies the request through JSON, so
     * setting alternativeSearch and the reconstruction key leaves requestParams untouched.
     */
    inner class AlternativesClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val c = connection ?: return
            val req = requestParams ?: return

            val builder =
                RequestParamsFactory.fromJson(ConnectionRequest::class.java, req.toJson(0))
            builder.alternativeSearch = true
            builder.reconstructionKey = c.reconstructionKey

            val args = ConnectionOverviewFragment.Arguments.createArguments(
                builder,
                false,
                false,
                null,
                true, false
            )
            val connectionOverview = ConnectionOverviewFragment()
            connectionOverview.arguments = args
            CoreExtensions.getNavigation(this@ConnectionDetailsScreen).push(
                connectionOverview,
                7
            )
        }
    }

    /**
     * Creates the map screen once and reuses it. It rebinds mapViewModel, observes the screen's
     * lifecycle and redraws the current connection. The screen is then put into the child
     * container, and with animation the detail content and sticky bar fade out.
     */
    fun showMapScreen(withAnimation: Boolean) {
        if (mapScreen == null) {
            mapScreen = createMapScreen(null, title)
        }
        val screen = mapScreen!!
        mapViewModel = MapViewModel.forScreen(requireActivity(), screen)
        screen.lifecycle.addObserver(lifecycleObserverListener)

        val c = connection
        val owner = viewLifecycleOwner
        if (mapViewModel != null) {
            // Enrichment is awaited on the view lifecycle. Drawing does not wait for it: the
            // connection is hidden and shown again right away.
            if (c != null) {
                awaitDeferred(
                    c.enrichAsync(requireContext(), owner),
                    ConnectionEnrichAction(this, c, owner), owner
                )
            }
            mapViewModel!!.hideConnection(currentConnection)
            currentConnection = c
            if (c != null) {
                awaitDeferred(mapViewModel!!.showConnection(c), ConnectionMapCallback(0, this, c), owner)
            }
        }

        screen.disableTrm()
        screen.bindToScope(this)

        // Replacing the child fragment swaps any map screen already in that container. The fade
        // animations apply only when withAnimation is true.
        childFragmentManager
            .beginTransaction()
            .apply {
                if (withAnimation) {
                    setCustomAnimations(
                        AndroidR.anim.haf_fade_in,
                        AndroidR.anim.haf_fade_out
                    )
                }
                replace(R.id.fragment_connection_detail, screen)
            }
            .commit()

        // Without animation, the content container is not hidden here. It stays wherever the
        // flyout keeps it.
        contentContainer?.let { container ->
            if (withAnimation) {
                val animation = AnimationUtils.loadAnimation(context, AndroidR.anim.haf_fade_out)
                animation.setAnimationListener(HideMapAnimationListener(container))
                container.startAnimation(animation)
            }

            if (ViewUtils.isVisible(stickyContainer)) {
                if (withAnimation) {
                    val animation =
                        AnimationUtils.loadAnimation(context, AndroidR.anim.haf_fade_out)
                    animation.setAnimationListener(VisibilityAnimationListener(false))
                    stickyContainer!!.startAnimation(animation)
                } else {
                    ViewUtils.setVisible(stickyContainer, false)
                }
            }
        }

        TalnolorUtils.updateNavigationBanner(requireActivity(), screen.supportsNavigationBanner())
        // mapVisible follows withAnimation, so the first call from onCreateView leaves it false.
        mapVisible = withAnimation
        Webbug.trackScreen(
            requireActivity(),
            "map",
            Webbug.Parameter("type", "tripdetails")
        )
    }

    /**
     * With startLoading, it clears the tariff data to a pair of nulls and shows the progress bar.
     * Otherwise, given a connection, it computes the tariff state and list, posts them, hides the
     * progress bar and posts whether an overview exists. postValue lets it run off the main
     * thread.
     */
    fun updateTariffs(startLoading: Boolean) {
        val c = connection

        if (startLoading) {
            viewModel!!.tariffData.postValue(Pair(null, null))
            ViewUtils.setVisible(tariffProgress, true)
        } else if (c != null) {
            val extContent = TariffProvider.getTariffState(
                requireContext(), c.tariff, true, c
            )
            val tariffs = TariffProvider.getTariffs(
                requireContext(), c.tariff, c
            )
            viewModel!!.tariffData.postValue(Pair(extContent, tariffs))
            ViewUtils.setVisible(tariffProgress, false)
            viewModel!!.tariffOverviewAvailable.postValue(PreferenceStore.hasTariffOverview(c))
        }
        // Rebinds the quick actions after every call, even when neither branch ran.
        quickActions!!.bind(quickActionHandler)
    }

    /**
     * Posts the UI update to the UI thread, so any thread may call it, for example the broadcast
     * receiver.
     */
    fun postUpdateUi() {
        AppUtils.runOnUiThread(ScreenRunnable(this, 0))
    }

    /**
     * Checks if live offline should be used
     *
     * @return <code>true</code> if live offline should be used
     */
    val isLiveOffline: Boolean
        get() {
            // False when there is no connection list. Offline mode OFFLINE gives false here as
            // well, because only HYBRID counts.
            val connectionContext = connectionContext
            return (AppSettings.INSTANCE.getOfflineMode() == MainConfig.OfflineMode.HYBRID
                    && connectionContext != null && connectionContext.isOfflineResult())
        }

    /**
     * Either goes back, or pushes a NavigationMapFragment that shows the start/stop button and
     * treats its details action as going back. createMapScreen builds the same fragment with both
     * flags reversed.
     */
    fun navigateToMap() {
        if (mapActionAsBack) {
            CoreExtensions.getNavigation(this).goBack()
        } else {
            val navigation = CoreExtensions.getNavigation(this)
            val navigationMapFragment = NavigationMapFragment()
            val bundle = MapScreen.MapScreenFactory.createBundleWithDefaults("default", null, 30)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            navigationMapFragment.arguments = bundle
            navigation.push(navigationMapFragment, 7)
        }
    }

    /**
     * Starts navigation with the request parameters and marks the button active. Unlike
     * navigateToMap, it binds mapViewModel to the new fragment and sets currentConnection, so the
     * fragment's ON_CREATE draws this connection.
     */
    fun startNavigation(oy: Connection, ls: ConnectionOptions) {
        ls.start(oy, requestParams)
        quickActions!!.setNavigateButtonState(true)

        if (mapActionAsBack) {
            CoreExtensions.getNavigation(this).goBack()
        } else {
            val navigationMapFragment = NavigationMapFragment()
            val bundle = MapScreen.MapScreenFactory.createBundleWithDefaults("default", null, 30)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            navigationMapFragment.arguments = bundle
            mapViewModel = MapViewModel.forScreen(requireActivity(), navigationMapFragment)

            currentConnection = oy
            navigationMapFragment.lifecycle.addObserver(lifecycleObserverListener)

            CoreExtensions.getNavigation(this).push(navigationMapFragment, 7)
        }

        Webbug.trackEvent("navigation-started")
    }

    /**
     * Saves and confirms even an expired connection. Only a connection that is not expired gets
     * the saved dialog task and a reminder. Expiry is checked before saving.
     */
    fun saveConnection(showSavedDialog: Boolean, startReminder: Boolean) {
        val oy = connection ?: return
        val isExpired = isConnectionExpired(oy)

        saveToHistory(oy)
        quickActions!!.setSaveButtonState(true)
        SnackbarUtils.createSnackbar(contentContainer, R.string.haf_toast_connection_stored, -1).show()
        if (showSavedDialog && !isExpired) {
            ConcurrencyUtils.runOnBackgroundThread(ConnectionDetailsTask2(this, oy, 0))
        }

        if (startReminder && !isExpired) {
            val builderType = ReminderBuilder.Type.CONNECTION_REMINDER
            TrackingUtils.trackReminderEvent(1, builderType)
            val manager = ReminderManager.getInstance(requireContext())
            val reminder = ReminderBuilder.create(requireContext(), oy, requestParams, builderType)
            val appContext = requireContext()
            ArrayHolder(ArrayList<Any>())
            PushSettingsHolder.instance.store.refresh()
            CoreExtensions.resolve(PushSettingsHolder.instance.store.getSettings())
            // The reminder is scheduled with its last flag true only when a registration exists
            // for the push user id and has not expired.
            val registration = PushRegistry.find(PushRegistrationHandler.getInstance().getUserId(appContext))
            manager.schedule(reminder, false, registration != null && !registration.isExpired())
        }
    }

    /**
     * When the fade ends, the content container becomes gone, the details flag is set and both
     * menu actions are hidden. mapVisible is cleared 300 ms later.
     */
    inner class HideMapAnimationListener(@JvmField val contentContainer: ViewGroup?) :
        Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            contentContainer!!.visibility = View.GONE
            showConnectionDetails = true
            mapMenuAction!!.setVisible(false)
            listMenuAction!!.setVisible(false)
            // Handler() binds to the looper of the calling thread. Here that is the UI thread
            // running the animation callback.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    mapVisible = false
                    handler.removeCallbacks(this)
                }
            }, 300L)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    /**
     * Like HideMapAnimationListener, but it clears showConnectionDetails and leaves the
     * container's visibility alone.
     */
    inner class ShowListAnimationListener : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            showConnectionDetails = false
            mapMenuAction!!.setVisible(false)
            listMenuAction!!.setVisible(false)
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    mapVisible = false
                    handler.removeCallbacks(this)
                }
            }, 300L)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    inner class HeadPageChangeListener : ViewPager.OnPageChangeListener {
        @JvmField
        var pageScrolling: Boolean = false

        /**
         * The third argument is ViewPager's pixel offset. Nonzero means the page sits between
         * positions and is only noted. The first zero call after such a scroll selects the
         * connection at the settled position, once.
         */
        override fun onPageScrolled(position: Int, offset: Float, scrollState: Int) {
            val viewState = detailsHelper!!.viewState.value as ConnectionViewState? ?: return
            val list = viewState.connectionList ?: return
            if (scrollState != 0) {
                pageScrolling = true
                return
            }
            if (!pageScrolling) {
                return
            }
            pageScrolling = false
            // In right-to-left layouts pages are mirrored. For example, with 4 connections,
            // position 0 maps to index 3.
            val rtlIndex = list.getCount() - 1 - position
            val oy = viewState.connectionList.getConnection(if (rtl) rtlIndex else position)
            // Compared by identity, so selecting the page already shown does not reselect it.
            if (oy !== viewState.connection) {
                detailsHelper!!.select(oy, viewState.origin)
            }
        }

        override fun onPageSelected(arg0: Int) {
        }

        override fun onPageScrollStateChanged(arg0: Int) {
        }
    }

    inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            refreshConnection()
        }
    }

    inner class ItemClickListener : CustomListView.OnItemClickListener {

        /**
         * Dispatches by the clicked view's tag. A StopConnection opens routes, a ConSectionWalk
         * opens a map of the walk and a Stop opens its stop screen. Views without a tag are
         * ignored.
         */
        override fun onItemClick(position: Int, view: View?, listView: CustomListView?) {
            if (presenter == null) {
                return
            }
            if (view == null || view.tag == null) {
                return
            }

            val tag = view.tag
            if (tag is StopConnection) {
                val controller = presenter
                if (controller != null) {
                    handleStopConnection(controller.connection, tag)
                }
            } else if (tag is ConSectionWalk) {
                pushCreateMapAction(tag)
            } else if (tag is Stop) {
                pushStopAction(tag)
            }
        }

        /**
         * Uses the main mast instead of the stop location when main mast support is on and one
         * exists. The time is the arrival time if known, else the departure time. With neither, a
         * new DataHolder is used only when REQUEST_NOW_SETS_NOW_MODE is off; otherwise the time
         * stays null.
         */
        private fun pushStopAction(s: Stop) {
            val pres = presenter ?: return

            val oy = pres.connection
            var l: Location = s.location
            var t: DataHolder? = null

            if (AppSettings.INSTANCE.getBoolean("MAIN_MAST_SUPPORT", false) && l.mainMast != null) {
                l = l.mainMast
            }

            val req = StopRequest(null, InfoLevel.INFO)
            // For example, arrivalTime -1 and departureTime 615 fall through to the last branch,
            // giving the connection date with time 615.
            if (s.arrivalTime > -1) {
                t = oy.getDate().withTime(s.arrivalTime)
            } else if (s.departureTime <= -1) {
                if (!AppSettings.INSTANCE.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    t = DataHolder()
                }
            } else {
                t = oy.getDate().withTime(s.departureTime)
            }

            val sr = TalnolorUtils.createStopScreen(req, l, t)
            CoreExtensions.getNavigation(this@ConnectionDetailsScreen).push(sr, 7)
        }

        /**
         * Builds a new map screen on every click and draws the connection on it with the same
         * hide-then-show sequence as showMapScreen. It zooms to the walk and then pushes the
         * screen.
         */
        private fun pushCreateMapAction(ar: ConSectionWalk) {
            if (presenter == null) {
                return
            }
            val screen = MapScreen.newInstance("default")
            mapViewModel = MapViewModel.forScreen(requireActivity(), screen)
            val oy = presenter!!.connection
            val owner = viewLifecycleOwner
            if (mapViewModel != null) {
                if (oy != null) {
                    awaitDeferred(
                        oy.enrichAsync(requireContext(), owner),
                        ConnectionEnrichAction(this@ConnectionDetailsScreen, oy, owner), owner
                    )
                }
                mapViewModel!!.hideConnection(currentConnection)
                currentConnection = oy
                if (oy != null) {
                    awaitDeferred(
                        mapViewModel!!.showConnection(oy),
                        ConnectionMapCallback(0, this@ConnectionDetailsScreen, oy), owner
                    )
                }
            }

            // A walk with path points zooms to the bounds of all those points. Otherwise it zooms
            // to the bounds of the departure and arrival points.
            if (ar.hasPath() && !ar.getPath().getPoints().isEmpty()) {
                val points = ar.getPath().getPoints().toTypedArray()
                mapViewModel!!.zoom(
                    ZoomPositionBuilder().setBoundsValue(*points)
                )
            } else {
                mapViewModel!!.zoom(
                    ZoomPositionBuilder().setBoundsValue(
                        ar.getDeparture().location.requireGeoPoint(),
                        ar.getArrival().location.requireGeoPoint()
                    )
                )
            }
            CoreExtensions.getNavigation(this@ConnectionDetailsScreen).push(screen, 7)
        }
    }

    /**
     * With a connection, a null aboId or an id missing from the store falls back to the abo found
     * for the connection. Only a stored id, or the case with no connection, goes to findById, even
     * when aboId is null.
     */
    val pushAbo: AboReference?
        get() {
            val oy = connection
            val pushRepository = PushRepository.instance
            if (oy != null) {
                val id = aboId
                if (id == null) {
                    return pushRepository.findForConnection(oy)
                }
                if (!pushRepository.aboStore.contains(id)) {
                    return pushRepository.findForConnection(oy)
                }
            }
            return pushRepository.findById(aboId)
        }

    /**
     * The abo name comes from the connection list, if any. A null abo shows the missing data
     * message. Otherwise the abo is placed in the scoped PushViewModel and the interval screen
     * opens with the same scope name.
     */
    fun addPushAlarm(oy: Connection, cxt: ConnectionList?) {
        val reason = cxt?.getAboName(oy)
        val abo: IntervalPushAbo? = PushAboFactory.createIntervalAbo(requireContext(), oy, requestParams, reason)
        if (abo == null) {
            PushUtils.showMissingDataMessage(context, false)
            return
        }

        pushViewModel!!.setAbo(abo, true)

        CoreExtensions.getNavigation(this)
            .push(PushIntervalFragment.newInstance(scopeName, null), 7)
    }

    inner class ExportClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            // Tracks the press even without a connection. The export starts only when one exists.
            Webbug.trackEvent("share-pressed")
            connection?.let { oy ->
                TalnolorUtils.startExport(requireContext(), ShareRequest(oy))
            }
        }
    }

    inner class CalendarClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            // Unlike export, it returns before tracking when there is no connection.
            val oy = connection ?: return
            Webbug.trackEvent("calendar-pressed")
            TalnolorUtils.startExport(
                requireContext(),
                CalendarExportRequest(oy)
            )
        }
    }

    inner class MapClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            Webbug.trackEvent("map-pressed")
            // Only acts while the details flag is false. showMapScreen then runs with animation.
            if (!showConnectionDetails) {
                showMapScreen(true)
            }
        }
    }

    inner class TariffClickListener : View.OnClickListener {
        /**
         * Reads the external content from the current tariff state and opens it with the
         * connection and request parameters attached. The tracking tag is
         * "tariffcontent-bar-pressed". Null content does nothing.
         */
        override fun onClick(v: View) {
            val externalTariffContent =
                (viewModel!!.tariffState.value as TariffState?)?.externalContent
            if (externalTariffContent != null) {
                externalTariffContent.connection = connection
                externalTariffContent.requestParams = requestParams
                TariffContentOpener.open(
                    requireActivity(),
                    externalTariffContent, CoreExtensions.getNavigation(this@ConnectionDetailsScreen),
                    "tariffcontent-bar-pressed"
                )
            }
        }
    }

    inner class SaveClickListener : View.OnClickListener {
        /** The screen the button belongs to (its dialogs' listeners act on it). */
        val screen: ConnectionDetailsScreen
            get() = this@ConnectionDetailsScreen

        /**
         * Does nothing for a connection already stored. Otherwise it saves, marks the button and
         * offers a dialog whose negative button opens the saved connections.
         */
        fun saveAndShowDialog(c: Connection) {
            if (!History.isStored(c)) {
                saveToHistory(c)
                quickActions!!.setSaveButtonState(true)
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.haf_dimp_saved_trip_dialog_title)
                builder.setMessage(R.string.haf_dimp_saved_trip_dialog_text)
                builder.setPositiveButton(R.string.haf_ok, null)
                builder.setNegativeButton(
                    R.string.haf_dimp_nav_title_saved_connections,
                    OpenSavedConnectionsListener(this)
                )
                builder.show()
            }
        }

        /**
         * Logged-out users get the login prompt. A stored connection asks before it is removed. An
         * expired one gets a toast and is not saved, though it still tracks "mytrips-saved".
         * Otherwise the STORED_CONNECTIONS_SHOW_DIALOG setting chooses between the background task
         * and a direct save.
         */
        override fun onClick(v: View) {
            DimpCloudManager.getInstance(requireContext())
            if (!LoginState.isLoggedIn()) {
                DimpNavigationUtils.showLoginPromptDialog(
                    context,
                    CoreExtensions.getNavigation(this@ConnectionDetailsScreen)
                )
                return
            }
            val oy = connection ?: return
            if (History.isStored(oy)) {
                Webbug.trackEvent("mytrips-deleted")
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(resources.getString(R.string.haf_dimp_dialog_delete_save))
                builder.setPositiveButton(
                    resources.getString(R.string.haf_yes),
                    DialogClickListener(4, this, oy)
                )
                builder.setNegativeButton(resources.getString(R.string.haf_no), NoOpListener(3))
                builder.create().show()
            } else if (isConnectionExpired(oy)) {
                Webbug.trackEvent("mytrips-saved")
                UiUtils.showToast(context, R.string.haf_toast_connection_not_stored_expired)
            } else {
                Webbug.trackEvent("mytrips-saved")
                if (AppSettings.INSTANCE.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                    ConcurrencyUtils.runOnBackgroundThread(ReminderTask(2, this, oy))
                } else {
                    saveAndShowDialog(oy)
                }
            }
        }
    }

    inner class ControllerCallback : ConnectionListController.Listener

    /** Told by the section list when a section is to show on the map. */
    class SectionMapListener(@JvmField val screen: ConnectionDetailsScreen) : ConnectionListController.ConnectionChangeListener

    /** Shows the connection again (loaded anew) in the list it came from. */
    fun updateConnection(connection: Connection) {
        // Passes the current connection list along, so the list context stays unchanged.
        detailsHelper!!.setConnection(connection, connectionContext)
    }

    inner class SectionListener(@JvmField var enableTracking: Boolean) :
        View.OnClickListener {
        /**
         * If the connection has a tariff overview, it pushes a TariffListRequest. Otherwise it
         * opens TariffListScreen with the connection and the request parameters as JSON, which are
         * null when there are none.
         */
        override fun onClick(v: View) {
            val oy = connection ?: return
            if (enableTracking) {
                Webbug.trackEvent("tariff-overview-pressed")
            }
            if (PreferenceStore.hasTariffOverview(oy)) {
                val req = TariffListRequest(oy, this@ConnectionDetailsScreen.requestParams)
                CoreExtensions.getNavigation(this@ConnectionDetailsScreen).push(req, 7)
                return
            }
            val args = TariffListArgs()
            args.setConnection(oy)
            args.bundle.putString(
                "de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS",
                requestParams?.toJson(0)
            )
            val tariffScreen = TariffListScreen()
            tariffScreen.arguments = args.bundle
            CoreExtensions.getNavigation(this@ConnectionDetailsScreen).push(tariffScreen, 7)
        }
    }

    inner class NavigateClickListener(navigationManager: NavigationManager) :
        View.OnClickListener {

        @JvmField
        val connectionOptions: ConnectionOptions = navigationManager

        /**
         * Ignores a missing or cancelled connection. If navigation is possible it opens the map.
         * If another navigation is active it shows a warning whose callback can take over.
         * Otherwise navigation starts on a background thread.
         */
        override fun onClick(v: View) {
            Webbug.trackEvent("navigate-pressed")
            val connection = connection
            if (connection != null && !ConnectionStateUtils.isCancelled(connection)) {
                if (canNavigate(connection, connectionOptions)) {
                    navigateToMap()
                } else if (connectionOptions.navigationActive) {
                    ConnectionStateUtils.showNavigationWarning(
                        context,
                        true,
                        NavigateCallback(connection, connectionOptions, this@ConnectionDetailsScreen)
                    )
                } else {
                    ConcurrencyUtils.runOnBackgroundThread(
                        StartNavigationTask(this@ConnectionDetailsScreen, connectionOptions, connection)
                    )
                }
            }
        }
    }

    /**
     * Each method answers one visibility question of the quick action bar from the settings and
     * the current screen state. It is queried again whenever updateTariffs rebinds it.
     */
    inner class QuickActionHandler : QuickactionView.Callback() {

        @JvmField
        val settings: AppSettings = AppSettings.INSTANCE
        @JvmField
        var navigationReady = false

        /**
         * Needs a connection and one of three conditions: push type 1, push type 2, or push
         * available together with the new activation setting. Even then, a walk, bike or car only
         * connection hides it when PUSH_HIDE_FOR_IV_CONNECTIONS is on.
         */
        override fun isPushVisible(): Boolean {
            val connection = connection
            if (connection != null && (settings.isPushEnabled(1) ||
                        settings.isPushEnabled(2) ||
                        settings.isPushAvailable() && settings.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false))
            ) {
                if (!(AppSettings.INSTANCE.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false)
                            && isSingleModeConnection(connection))
                ) {
                    return true
                }
            }
            return false
        }

        override fun getExternalContentTitle(): String? {
            val externalTariffContent =
                (viewModel!!.tariffState.value as TariffState?)?.externalContent
            return externalTariffContent?.title
        }

        override fun isExternalContentVisible(): Boolean {
            return (viewModel!!.tariffState.value as TariffState?)?.externalContent != null
        }

        override fun isCalendarVisible(): Boolean {
            return settings.getBoolean("DETAILS_SAVE_CALENDAR", false)
        }

        override fun isExportVisible(): Boolean {
            // && binds tighter than ||, so the SMS flag counts only when SMS is available. For
            // example, with email, calendar and location off and SMS on but unavailable, the
            // result is false. Everything is false when the export menu command is on.
            return !settings.getBoolean("DETAILS_EXPORT_COMMAND", false) && (
                    settings.getBoolean("EXPORT_DIALOG_EMAIL", true)
                            || settings.getBoolean("EXPORT_DIALOG_SMS", true)
                            && AppUtils.isSMSAvailable(requireContext())
                            || settings.getBoolean("EXPORT_DIALOG_CALENDAR", true)
                            || settings.getBoolean("EXPORT_DIALOG_LOCATION", false))
        }

        override fun isMapVisible(): Boolean {
            return settings.getBoolean("USE_MAPS", true) && !settings.getBoolean("DETAILS_MAP_COMMAND", false)
        }

        /**
         * Also requires navigationReady, which starts false.
         */
        override fun isNavigateVisible(): Boolean {
            return settings.getNavigationType() == 2 && navigationReady
        }

        override fun isSaveVisible(): Boolean {
            // Saving needs a connection with a reconstruction key and stored connections enabled.
            val oy = this@ConnectionDetailsScreen.connection
            return oy != null && oy.reconstructionKey != null && settings.getBoolean(
                "ENABLE_STORED_CONNECTIONS",
                false
            )
        }
    }

    /**
     * Pairs an optional action with a label. toString returns the label, so any text taken from
     * toString shows the label.
     */
    class LabeledAction(@JvmField val action: Runnable?, @JvmField val label: String) {

        override fun toString(): String {
            return label
        }
    }

    inner class VisibilityAnimationListener(@JvmField val mShow: Boolean) :
        Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
        }

        /**
         * Applies the final visibility only after the animation ends, so the fade plays on a
         * visible view.
         */
        override fun onAnimationEnd(animation: Animation) {
            ViewUtils.setVisible(stickyContainer, mShow)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            postUpdateUi()
        }
    }

    inner class PushClickListener : View.OnClickListener {
        /** The screen the button belongs to (the loaded alert data comes back to it). */
        val screen: ConnectionDetailsScreen
            get() = this@ConnectionDetailsScreen

        /**
         * Shows the tooltip first, whatever the login state. Logged-out users then get the login
         * prompt. With new push activation, the background task runs; otherwise data loads
         * asynchronously and comes back through AsyncCallback.
         */
        override fun onClick(v: View) {
            tooltipBuilder?.show(
                this@ConnectionDetailsScreen.requireContext()
                    .getString(AndroidR.string.haf_dimp_tooltip_notifications)
            )

            DimpCloudManager.getInstance(context)
            if (!LoginState.isLoggedIn()) {
                DimpNavigationUtils.showLoginPromptDialog(
                    context,
                    CoreExtensions.getNavigation(this@ConnectionDetailsScreen)
                )
            } else {
                Webbug.trackEvent("push-pressed")
                if (AppSettings.INSTANCE.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) {
                    ConcurrencyUtils.runOnBackgroundThread(ConnectionDetailsTask(this@ConnectionDetailsScreen, 1))
                } else {
                    async(
                        ConnectionLoader(this@ConnectionDetailsScreen, 1),
                        AsyncCallback(this, 6)
                    )
                }
            }
        }
    }

    companion object {

        @JvmField
        val DEFAULT_FLAGS = 0

        /**
         * Display a message about the alarm state.
         *
         * @param iconId  the icon of the entry
         * @param subView the view containing the message
         * @param message the message of the entry
         */
        @JvmStatic
        fun showSubscriptionStateMessage(
            iconId: Int,
            subView: ViewGroup?,
            message: String?
        ) {

            // The first call inflates the stub, which replaces itself in the hierarchy. Later
            // calls find no stub and use the already inflated view instead. A null result returns
            // early, and subView must be non-null.
            val subscriptionStateView = (if (subView!!.findViewById<View>(R.id.stub_subscription_state_message) != null) {
                (subView.findViewById<View>(R.id.stub_subscription_state_message) as ViewStub)
                    .inflate()
            } else {
                subView.findViewById<View>(R.id.subscription_state_message)
            }) ?: return

            val attributeImage = subscriptionStateView.findViewById<ImageView>(R.id.attribute_icon)!!
            attributeImage.setImageResource(iconId)

            val labelTextView = subscriptionStateView.findViewById<TextView>(R.id.attribute_text)!!
            labelTextView.text = message

            subscriptionStateView.visibility = View.VISIBLE
        }

        /**
         * Builds the default details map. With map swiping enabled and no section given, it builds
         * a NavigationMapFragment instead, with the start/stop button hidden and the details
         * action not acting as back. Either way the title is set.
         */
        @JvmStatic
        fun createMapScreen(section: JourneyLeg?, title: String?): MapScreen {
            var mapScreen: MapScreen = MapScreen.newInstance("dimp_con_or_line_details")
            if (AppSettings.INSTANCE.getBoolean("DETAILS_MAP_SWIPE_ENABLED", false) && section == null) {
                val navigationMapFragment = NavigationMapFragment()
                val bundle = MapScreen.MapScreenFactory.createBundleWithDefaults("default", null, 30)
                bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", true)
                bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false)
                bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                navigationMapFragment.arguments = bundle
                mapScreen = navigationMapFragment
            }
            mapScreen.setTitle(title)

            return mapScreen
        }

        @JvmStatic
        fun isConnectionExpired(oy: Connection): Boolean {
            // Takes the connection date with its arrival time and adds the configured minutes, 120
            // by default. For example, an arrival at 10:00 gives a cutoff of 12:00, and at 12:01
            // the connection counts as expired.
            val cr1 = oy.getDate().withTime(oy.getArrival().arrivalTime)
            cr1.addMinutes(MainConfig.INSTANCE.getInt("CONNECTION_EXPIRATION_TIME", 120))
            return cr1.compare(DateTimeUtils.newDateTime(), false) < 0
        }

        @JvmStatic
        fun canNavigate(oy: Connection?, ls: ConnectionOptions?): Boolean {
            // Short-circuit order means ls is dereferenced only after the navigation type, a
            // non-null connection and its presence in the active repository have all been
            // confirmed.
            return AppSettings.INSTANCE.getNavigationType() == 2
                    && oy != null && History.getActiveConnectionRepository().getItem(oy) != null
                    && ls!!.navigationActive
        }

        @JvmStatic
        fun isSingleModeConnection(oy: Connection): Boolean {
            // True only for WALKONLY, BIKEONLY and CARONLY. isPushVisible uses it to hide push for
            // such connections.
            return oy.getGisType() == TalnolorDataTypes.ConnectionGisType.WALKONLY ||
                    oy.getGisType() == TalnolorDataTypes.ConnectionGisType.BIKEONLY ||
                    oy.getGisType() == TalnolorDataTypes.ConnectionGisType.CARONLY
        }
    }
}
