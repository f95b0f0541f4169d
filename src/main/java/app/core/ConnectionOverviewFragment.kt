/*
 * Shows the result list of a connection request and the controls around it. The request params, an
 * offline flag, header visibility and an optional push subscription id come from the arguments
 * bundle built by Arguments.createArguments, and lazy properties read them on first use.
 * onViewCreated builds a ConnectionOverviewAdapter, adds menu actions according to config and
 * feature flags, and ties many LiveData streams of connectionViewModel and flagsViewModel to
 * views, all observed with the view lifecycle. Each change of the selected group rebuilds the
 * adapter's section tree and moves its result observers to the new groups. onResume sends screen
 * and subgroup tracking, and the pause-today switch updates the subscription in a coroutine and
 * then reloads it.
 */
package app.core

import android.content.pm.ShortcutManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.app.GroupStateStore
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.IntervalPushAbo
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionSortDropdownLayout
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.RecyclerViewDecorations
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.spf.R as SpfR
import de.talnolor.android.R
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Needs an arguments bundle before requestParams or isOffline are read, because both use
 * requireArguments(); aboId and hideAboButton tolerate missing arguments.
 */
class ConnectionOverviewFragment : BaseFragment() {

    /**
     * Lazy, so requireActivity() runs only on first use, which here is onViewCreated or onResume,
     * when the fragment is already attached.
     */
    val connectionViewModel: TripPlannerStateHolder by lazy {
        TripPlannerStateHolder.provide(requireActivity(), this, null)
    }
    /**
     * Scoped to the activity, so other fragments of the same activity get this same PushViewModel
     * instance.
     */
    val flagsViewModel: PushViewModel by activityViewModels<PushViewModel>()
    /**
     * Parsed from the string that createArguments stores with serialize(0); the cast throws if the
     * parsed value is not a ConnectionRequestParams.
     */
    private val requestParams: ConnectionRequestParams by lazy {
        BaseRequestParams.fromString(requireArguments().getString(ARG_REQUEST_PARAMS)) as ConnectionRequestParams
    }
    private val isOffline: Boolean by lazy {
        requireArguments().getBoolean(ARG_OFFLINE, false)
    }
    /**
     * Non-null only for the trip of a push subscription; it changes the tracking name, triggers
     * loadAbo, shows the pause switch and blocks the interval setup button.
     */
    val aboId: String? by lazy {
        arguments?.getString(ARG_ABO_ID)
    }
    /**
     * False when the fragment has no arguments or the key is absent.
     */
    private val hideAboButton: Boolean by lazy {
        arguments?.getBoolean(ARG_HIDE_ABO_SETUP_BUTTON) ?: false
    }

    /**
     * Stays null unless the app is not in offline mode and refresh is enabled in MainConfig.
     */
    @JvmField
    var refreshMenuAction: MenuActionEntry? = null

    /**
     * Assigned only when pinned shortcuts are supported and the HOMESCREEN_SHORTCUT flag is on.
     */
    @JvmField
    var shortcutMenuAction: SimpleMenuAction? = null

    /**
     * The appended instance id makes the key differ for each fragment instance, so results sent
     * under this key reach only this overview.
     */
    @JvmField
    val requestKey = "de.talnolor.fragmentrequest.options.connectionoverviewscreen" + TalnolorUtils.getInstanceId(this)

    /**
     * When non-null, getRequestEntry takes its target location instead of the one from the
     * arguments.
     */
    @JvmField
    var overrideRequestParams: ConnectionRequestParams? = null

    /**
     * Registered in the constructor, so the listener is in place under requestKey before the
     * fragment is attached or has a view.
     */
    init {
        val resultListener = ResultListener(this, 7)
        setTitle(SpfR.string.haf_dimp_title_conn_overview)

        FragmentResultManager.listen(requestKey, this, resultListener)
    }

    /**
     * Uses the destination of whichever params are active; with overrideRequestParams null this is
     * the target location of the argument params.
     */
    override fun getRequestEntry(): TripPlannerState {
        val params = overrideRequestParams ?: requestParams
        return TripPlannerState(TrackingPage.CONNECTION_OVERVIEW, TrmLocationType.DESTINATION, params.targetLocation)
    }

    /**
     * The view is inflated with attachToRoot false, because the fragment manager adds it to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.haf_screen_connection_overview, container, false)
        setTitle(SpfR.string.haf_title_conn_overview)

        return v
    }

    override fun onResume() {
        super.onResume()
        // The tracked screen name depends only on whether a subscription id was passed.
        val webbugSuffix = if (aboId == null) "tripplanner-overview" else "commuteralarm-trip-overview"
        Webbug.trackScreen(requireActivity(), webbugSuffix)

        // Open state of every configured subgroup, keyed by its id
        val allClusterPrefsTracking: Map<String, Boolean>? =
            if (connectionViewModel.skipGroupTracking) null else {
                // Skipped entirely when skipGroupTracking is set. Children of all top-level groups
                // are flattened, a null from isOpened counts as closed, and for a repeated child
                // id associate keeps the last value.
                OnlineAppConfiguration.requireGroupConfigurations().groups
                    .flatMap { it.children }
                    .associate { group ->
                        val id = group.id
                        id to (GroupStateStore.getInstance().isOpened(id) ?: false)
                    }
            }

        if (allClusterPrefsTracking != null) {
            // One event per subgroup; for example, an opened subgroup "a" sends key "a" with
            // state=opened.
            for (entry in allClusterPrefsTracking.entries) {
                Webbug.trackEvent(
                    "tripplanner-overview-subcluster-*",
                    entry.key,
                    Webbug.Arg("state", if (entry.value) "opened" else "closed")
                )
            }
        }

        // Runs on every resume, so the badge is cleared each time the screen becomes visible
        // again.
        NotificationBadge.get(requireContext()).reset(2)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val context = requireContext()
        val viewModel = connectionViewModel
        val isAboResult = aboId != null
        val navigation = TalnolorInternalUtils.getViewNavigator(this)
        // The adapter observes with viewLifecycleOwner, so its observers stop when the view is
        // destroyed even though the fragment lives on.
        val adapter = ConnectionOverviewAdapter(
            context,
            viewModel,
            viewLifecycleOwner,
            isAboResult,
            OverviewTooltipCallback(this),
            OverviewActionListener(this, 0),
            NavigationHandler(navigation),
            NolBalanceClickListener(this),
            OverviewClickListener(this, 1),
            tooltipBuilder
        )
        viewReady = true

        // The refresh action and its progress observer are set up only online with refresh
        // enabled; otherwise refreshMenuAction stays null.
        if (MainConfig.instance.getAppMode() != MainConfig.AppMode.OFFLINE &&
            MainConfig.instance.isRefreshEnabled()
        ) {
            val action = RefreshMenuAction(0, MenuActionRunnable(this, 0))
            refreshMenuAction = addMenuAction(action)

            connectionViewModel.progress.observe(viewLifecycleOwner, UpdateAvailableObserver(this))
        }

        // The !! throws if no ShortcutManager is returned. Pinning support and the
        // HOMESCREEN_SHORTCUT flag must both hold before the shortcut entry is added.
        val dimpShortcutSupported =
            requireContext().getSystemService(ShortcutManager::class.java)!!.isRequestPinShortcutSupported

        if (dimpShortcutSupported && FeatureFlags.instance.getBoolean("HOMESCREEN_SHORTCUT", false)) {
            val action = addSimpleMenuAction(SpfR.string.haf_shortcut_menu_item, 15, ShortcutEditorRunnable(this))
            action.setShowAsActionIfRoom(false)
            shortcutMenuAction = action
            // Hidden for reconstructed trips; only overrideRequestParams is checked here, not the
            // argument params.
            action.setVisible(overrideRequestParams?.reconstruction == null)
        }

        if (FeatureFlags.instance.getBoolean("PERL_PENALTY_EDITOR_ENABLED", false)) {
            addSimpleMenuAction(0, R.drawable.haf_ic_edit_push, 20, PenaltyEditorRunnable(adapter))
        }

        addSimpleMenuAction(SpfR.string.haf_options, R.drawable.haf_ic_options_off_inv, 5, MenuActionRunnable(this, 1))

        // Layouts without this header view are skipped; otherwise ARG_HIDE_HEADER decides its
        // visibility.
        v.findViewById<View?>(SpfR.id.layout_connection_list_header)?.let {
            ViewUtils.setVisible(it, !requireArguments().getBoolean(ARG_HIDE_HEADER))
        }

        val headerView = v.findViewById<ConnectionOverviewHeaderView>(SpfR.id.connection_overview_summary_header)
        connectionViewModel.requestParams.observeNonNull(viewLifecycleOwner, OverviewRequestObserver(this, v))
        connectionViewModel.overviewHeader.observeNonNull(viewLifecycleOwner, ChangeObserver(headerView, 23))

        // Listen to push definition (if already existing)
        val currentAboId = aboId
        // Only for a subscription overview. LiveData hands its latest value to observers that
        // register later, so loading before the observers below loses nothing.
        if (currentAboId != null) {
            flagsViewModel.loadAbo(currentAboId)
        }

        v.findViewById<OptionDescriptionView?>(SpfR.id.flag_description)?.let {
            // A flag is listed when all of its options are active. For example, flags A{x,y} and
            // B{z} with active {x,y,w} give "A", and an empty text hides the view.
            flagsViewModel.activeFlags.observe(viewLifecycleOwner) { activatedFlags ->
                val possibleFlags = Collections.unmodifiableList(flagsViewModel.flags)
                val sbDesc = StringBuilder()
                for (flag in possibleFlags) {
                    if (activatedFlags.containsAll(flag.options)) {
                        // Wenn nötig, Trennzeichen
                        if (sbDesc.isNotEmpty()) {
                            sbDesc.append(", ")
                        }
                        // Option anhängen
                        sbDesc.append(flag.name)
                    }
                }

                run {
                    val description = sbDesc.toString()
                    it.setVisibility(if (description.isEmpty()) View.GONE else View.VISIBLE)
                    it.setDescriptionText(description)
                }
            }
        }

        v.findViewById<TextView?>(SpfR.id.text_intervall)?.let {
            // A null abo hides the interval text and leaves the old text in place; a loaded abo
            // shows the text from PushUtils.getAddInfo.
            flagsViewModel.abo.observe(viewLifecycleOwner) { aboInfo ->
                it.setVisibility(if (aboInfo != null) View.VISIBLE else View.GONE)
                if (aboInfo != null) {
                    it.setText(
                        PushUtils.getAddInfo(
                            requireContext(),
                            aboInfo
                        )
                    )
                }
            }
        }

        // Visible at first only for a subscription overview. After that pausedToday decides: null
        // hides the switch, and only true checks it.
        v.findViewById<SwitchMaterial?>(SpfR.id.switch_push_pause_today)?.let { pauseSwitch ->
            pauseSwitch.setVisibility(if (aboId != null) View.VISIBLE else View.GONE)
            flagsViewModel.pausedToday.observe(viewLifecycleOwner) { isPausedToday: Boolean? ->
                pauseSwitch.setVisibility(if (isPausedToday == null) View.GONE else View.VISIBLE)
                pauseSwitch.isChecked = isPausedToday == true
            }
            // The click has already flipped isChecked, so the new state is sent. The coroutine
            // runs in the view's lifecycle scope and is cancelled when the view is destroyed.
            pauseSwitch.setOnClickListener {
                viewLifecycleOwner.lifecycleScope.launch {
                    setPushPausedToday(pauseSwitch.isChecked)
                }
            }
        }

        // The visibility observer is added only when feature 2 and
        // PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW are on, hideAboButton is false and there is no
        // subscription id. Otherwise the button keeps the visibility set in the layout.
        v.findViewById<Button?>(SpfR.id.button_push_interval_setup)?.let {
            if (FeatureFlags.instance.isFeatureEnabled(2) &&
                FeatureFlags.instance.getBoolean("PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false) &&
                !hideAboButton && aboId == null
            ) {
                // Use LiveData of current view model
                connectionViewModel.intervalSetupPossible.observe(viewLifecycleOwner) { enable: Boolean ->
                    it.setVisibility(if (enable) View.VISIBLE else View.GONE)
                    it.setEnabled(enable)
                }
            }

            // The click listener is set in every case, whether or not the observer above was
            // registered.
            it.setOnClickListener(OverviewClickListener(this, 0))
        }

        connectionViewModel.dimpShortcutCreationRequested.observeEvent(
            viewLifecycleOwner, observer = ShortcutCreationObserver(this)
        )

        val clusterList = connectionViewModel.groupIds

        // The toggle grid and the group list are built only in group mode 2 with more than one
        // group id.
        if (FeatureFlags.instance.getGroupMode() == 2 && clusterList.size > 1) {
            val clusterVM = ConnectionGroupAdapters(
                requireContext(),
                connectionViewModel,
                viewLifecycleOwner
            )

            // Null ids are skipped. The listener is replaced on each pass, so both adapters end up
            // with the callback created for the last group.
            for (cluster in clusterList) {
                if (cluster != null) {
                    synchronized(clusterVM) {
                        clusterVM.headerAdapter().addGroup(cluster)
                        if (clusterVM.contentAdapter() != null) {
                            clusterVM.contentAdapter().addGroup(cluster)
                        }
                        val groupListener = ContactImageCallback(clusterVM, 29)
                        clusterVM.headerAdapter().listener = groupListener
                        if (clusterVM.contentAdapter() != null) {
                            clusterVM.contentAdapter().listener = groupListener
                        }
                    }
                }
            }

            val numColumns = clusterVM.columnCount

            val iconOverText =
                requireContext().resources.getBoolean(R.bool.haf_connection_group_icon_over_text)
            val forceFixedItemWidth = requireContext().resources
                .getBoolean(R.bool.haf_connection_group_force_dividers)
            val dimpLayoutVerticalSpacing = requireContext().resources
                .getDimensionPixelSize(SpfR.dimen.haf_divider_normal)
            // Horizontal spacing is 0 only when icons sit over text and dividers are not forced.
            // For example, iconOverText true and forceFixedItemWidth false give 0, and every other
            // combination uses the divider size on both axes.
            val dimpLayoutHorizontalSpacing =
                if (iconOverText && !forceFixedItemWidth) 0 else dimpLayoutVerticalSpacing
            val toggleList =
                v.findViewById<RecyclerView?>(SpfR.id.connection_group_toggle_layout)
            if (toggleList != null) {
                // The grid and its spacing decoration use the same column count, and the
                // decoration also receives the layout direction.
                val lm: RecyclerView.LayoutManager = GridLayoutManager(toggleList.context, clusterVM.columnCount)
                toggleList.setLayoutManager(lm)
                toggleList.setAdapter(clusterVM.headerAdapter())
                toggleList.setVisibility(View.VISIBLE)
                val rtl = AppUtils.isRtl(requireContext())
                val decoration: RecyclerView.ItemDecoration =
                    RecyclerViewDecorations.GridSpacesItemDecoration(
                        numColumns,
                        dimpLayoutHorizontalSpacing,
                        dimpLayoutVerticalSpacing,
                        rtl
                    )
                toggleList.addItemDecoration(decoration)
            }
            val optionsBg = v.findViewById<View?>(SpfR.id.opts_blackbg)

            // Clicking the dimmed background collapses the group list; no listener is set when the
            // layout has no such view.
            optionsBg?.setOnClickListener(GroupListCollapseListener(clusterVM))

            val clusterHolderList = v.findViewById<RecyclerView?>(SpfR.id.connection_group_list_layout)

            if (clusterHolderList != null) {
                val spacer: RecyclerView.ItemDecoration = TooltipDecoration(SpfR.drawable.haf_divider, clusterHolderList.context)
                clusterHolderList.addItemDecoration(spacer)
                clusterHolderList.setAdapter(clusterVM.contentAdapter())
                val scrollListener = ClusterListenerImpl(clusterHolderList, optionsBg, this, v)

                // The scroll listener is attached only when the group list view exists.
                clusterVM.headerAdapter().scrollListener = scrollListener
            }
        }
        val networks = v.findViewById<TextView?>(SpfR.id.text_selected_connection_group)

        // The tree is rebuilt only when the selected group differs from the current root's
        // groupId, and a null headerItem also counts as different. Re-emissions of the same group
        // only update expansion, the name, the campaign parameter and the tooltip.
        connectionViewModel.groupSelection
            .observe(viewLifecycleOwner) { selection ->
                if (selection != null) {
                    if (adapter.headerItem?.groupId != selection.groupId) {
                        // All result observers and the state observer of the previous selection
                        // are removed before clearing, so old groups no longer push updates into
                        // the adapter.
                        for ((groupId, observer) in adapter.sectionMessages) {
                            adapter.viewModel.getGroupResult(groupId).removeObserver(observer)
                        }
                        adapter.sectionMessages.clear()
                        val currentGroupId = adapter.headerItem?.groupId
                        val stateObserver = adapter.loadingItem
                        if (currentGroupId != null && stateObserver != null) {
                            adapter.viewModel.getGroupState(currentGroupId).removeObserver(stateObserver)
                        }
                        // With two subgroups s1 and s2, items becomes [header, root, s1, s2] and
                        // root's children become [header, s1, s2, footer, suggest]. Footer and
                        // suggest-route items are reachable only through root.
                        adapter.items.clear()
                        val root = ConnectionOverviewAdapter.HeaderItem(selection.groupId)
                        root.setExpanded(true)
                        val header = ConnectionOverviewAdapter.HeaderItem(selection.groupId)
                        root.addChild(header)
                        adapter.items.add(header)
                        adapter.groupHeaderItem = header
                        adapter.items.add(root)
                        for (subgroup in selection.subgroups) {
                            val entry = ConnectionOverviewAdapter.ChildGroupItem(subgroup)
                            adapter.items.add(entry)
                            root.addChild(entry)
                        }
                        val footer = ConnectionOverviewAdapter.FooterItem(selection.groupId)
                        root.addChild(footer)
                        adapter.footerItem = footer
                        root.addChild(SuggestRouteHeaderItem(adapter.suggestRouteClickListener))
                        adapter.setRootSection(root)
                        // headerItem is set to root right after this, so the list and item update
                        // observers are registered only on the first rebuild and never twice.
                        if (adapter.headerItem == null) {
                            adapter.viewModel.listUpdates.observe(adapter.lifecycleOwner, GroupListObserver(adapter))
                            adapter.viewModel.itemUpdates.observe(adapter.lifecycleOwner, GroupItemObserver(adapter))
                        }
                        adapter.headerItem = root

                        // Observe the results of the selected group and of each of its subgroups
                        val groupId = selection.groupId
                        // Each observer is stored in sectionMessages under its group id so the
                        // next rebuild can remove it. A subgroup id equal to the group id replaces
                        // that map entry.
                        val groupResult = adapter.viewModel.getGroupResult(groupId)
                        val groupObserver = GroupResultObserver(adapter, groupId)
                        adapter.sectionMessages[groupId] = groupObserver
                        groupResult.observe(adapter.lifecycleOwner, groupObserver)
                        for (subgroup in selection.subgroups) {
                            val subgroupId = subgroup.id
                            val subgroupResult = adapter.viewModel.getGroupResult(subgroupId)
                            val subgroupObserver = GroupResultObserver(adapter, subgroupId)
                            adapter.sectionMessages[subgroupId] = subgroupObserver
                            subgroupResult.observe(adapter.lifecycleOwner, subgroupObserver)
                        }
                        val groupState = adapter.viewModel.getGroupState(selection.groupId)
                        // The observer is kept in loadingItem so the next rebuild can remove it
                        // from the old group's state.
                        val newStateObserver = ChangeObserver3(adapter, 23)
                        adapter.loadingItem = newStateObserver
                        groupState.observe(adapter.lifecycleOwner, newStateObserver)
                    }
                    // Runs on every emission, applying each subgroup's expanded flag to the first
                    // item with a matching groupId.
                    for (subgroup in selection.subgroups) {
                        adapter.items.firstOrNull { it.groupId == subgroup.id }?.setExpanded(subgroup.expanded)
                    }
                    if (FeatureFlags.instance.getBoolean("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false)) {
                        ViewUtils.setTextAndVisibility(networks, selection.name)
                    }
                    // The campaign parameter and its changed mark are set again on every emission,
                    // even for the same group.
                    Campaigns.instance.setTempParam("haf_con_cluster", selection.groupId)
                    Campaigns.tempParamsChanged = true
                    showNextTooltip()
                }
            }

        // Connection sorting
        if (FeatureFlags.instance.getBoolean(
                "OVERVIEW_SHOW_SORT_BUTTONS",
                false
            ) && connectionViewModel.sorting.options.size > 1
        ) {
            // The stub must exist, which the !! enforces. It is hidden first and then inflated
            // with one of two layouts.
            val sortOptionsStub = v.findViewById<ViewStub>(SpfR.id.stub_sort_options_layout)!!
            sortOptionsStub.visibility = View.GONE

            // An unknown OVERVIEW_SORT_LAYOUT_MODE makes valueOf throw; the error is logged and
            // MENU is used.
            val sortLayoutMode = try {
                MainConfig.OverviewSortLayoutMode.valueOf(
                    MainConfig.instance.getString("OVERVIEW_SORT_LAYOUT_MODE", "MENU")
                )
            } catch (e: Exception) {
                Log.e("Config", "Illegal value for OVERVIEW_SORT_LAYOUT_MODE", e)
                MainConfig.OverviewSortLayoutMode.MENU
            }

            // Buttons are used only in BUTTONS mode when the options fit the maximum, which
            // defaults to 3. For example, 4 options with the default fall back to the dropdown.
            if (sortLayoutMode == MainConfig.OverviewSortLayoutMode.BUTTONS && connectionViewModel.sorting.options.size <= FeatureFlags.instance.getInt(
                    "OVERVIEW_SORT_MAX_BUTTONS_COUNT", 3
                )
            ) {
                sortOptionsStub.layoutResource = R.layout.haf_connection_sort_buttons_layout
                val sortLayout = sortOptionsStub.inflate() as ConnectionSortButtonsLayout
                sortLayout.setViewModel(connectionViewModel, viewLifecycleOwner)
            } else {
                sortOptionsStub.layoutResource = R.layout.haf_connection_sort_dropdown_layout
                val sortLayout = sortOptionsStub.inflate() as ConnectionSortDropdownLayout
                sortLayout.setViewModel(
                    connectionViewModel,
                    viewLifecycleOwner
                )
            }
        }

        val listView = v.findViewById<RecyclerView?>(SpfR.id.list_connection)
        listView?.setAdapter(adapter)

        updateLoading(
            v.findViewById(SpfR.id.progress_planner_loading),
            connectionViewModel.progress
        )
        connectionViewModel.laterRequested.observeEvent(
            viewLifecycleOwner,
            observer = ObserverCallback2(this, 1)
        )

        // The layout must contain the swipe layout; the !! throws otherwise.
        val swipeRefreshLayout: BufferedSwipeRefreshLayout = v.findViewById(SpfR.id.swipe_refresh)!!
        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshHandler(swipeRefreshLayout, this))
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)

        // While loading, the swipe layout stays enabled so its indicator can show even when swipe
        // refresh is turned off. The state goes to bufferedRefreshing, a PendingRefreshRunnable is
        // posted 100 ms later, and the list announces the change for accessibility.
        connectionViewModel.loading.observe(viewLifecycleOwner) { loading: Boolean ->
            swipeRefreshLayout.setEnabled(
                loading || FeatureFlags.instance.isSwipeRefreshEnabled()
            )
            swipeRefreshLayout.bufferedRefreshing = loading
            swipeRefreshLayout.handler.postDelayed(PendingRefreshRunnable(swipeRefreshLayout), 100L)
            if (listView != null) {
                listView.announceForAccessibility(
                    if (loading) this.getString(
                        SpfR.string.haf_descr_conn_loading
                    ) else this.getString(SpfR.string.haf_descr_conn_loaded)
                )
            }
        }

        tooltipBuilder?.dismissListener = OverviewTooltipCallback(this)

        // The pair holds the highlight flag first and the group id second. A null request gives
        // null for both, and equals on a null String returns false here.
        connectionViewModel.groupHighlightRequest.observe(viewLifecycleOwner) { request ->
            val groupId = request?.second
            val highlight = request?.first
            if (groupId.equals("cl_pt", ignoreCase = false) && highlight == true) {
                // Position of the first item with view type 9, -1 if there is none
                val ptIndex = try {
                    (0..adapter.itemCount).firstOrNull { adapter.getItemViewType(it) == 9 } ?: -1
                } catch (e: IndexOutOfBoundsException) {
                    -1
                }
                if (ptIndex > -1 && listView != null) {
                    // findViewHolderForAdapterPosition returns null for an item that is not laid
                    // out, and then nothing is posted.
                    val itemView = listView.findViewHolderForAdapterPosition(ptIndex)?.itemView
                    itemView?.post(ViewPostRunnable(5, this, itemView))
                }
            }
            if (groupId.equals("cl_taxi", ignoreCase = false)) {
                // For "cl_taxi" the runnable is posted on the root view after 100 ms, whatever the
                // highlight flag is.
                v.postDelayed(ViewPostRunnable(8, this, v), 100L)
            }
        }

        // A second observer of the same selection. For "cl_pt" it adds the directions tooltip on
        // every emission, and shows the tooltips only when an active one carries that text, first
        // posting false to showTooltip.
        connectionViewModel.groupSelection.observe(viewLifecycleOwner) { groupSelection ->
            val text = requireContext().getString(R.string.haf_dimp_tooltip_directions)
            if (groupSelection.groupId == "cl_pt") {
                tooltipBuilder?.addTooltip(0, v.findViewById(R.id.layout_icon), text)
                val builder = tooltipBuilder
                if (builder != null && builder.tooltips
                        .any { it.isActive(builder.context) && it.text == text }
                ) {
                    connectionViewModel.showTooltip.postValue(false)
                    tooltipBuilder?.show()
                }
            }
        }

        showNextTooltip()

        // The argument params are applied only when the view model has no request yet, so a view
        // model that outlives the view keeps its current request.
        if (connectionViewModel.requestParams.value == null) {
            connectionViewModel.setRequest(requestParams, isOffline)
        }

        // Plain requests are added to the request history
        val params = connectionViewModel.requestParams.value as ConnectionRequestParams?
        if (params != null && params.reconstruction == null && params.contextReference == null && params.requestType == 0) {
            // A plain request here means no reconstruction, no context reference and requestType
            // 0; a null value is skipped.
            RequestHistory.instance.add(params)
        }

        v.findViewById<View?>(R.id.layout_icon)?.let {
            it.setOnClickListener(DirectionsClickListener(this, it))
        }
    }

    /**
     * With no loaded abo id, nothing is sent and result is null, so the success text is shown. An
     * Error result shows its own message, and afterwards the abo is reloaded so the observers pick
     * up the stored state.
     */
    private suspend fun setPushPausedToday(push: Boolean) {
        // Taken before the IO switch, so the text lookups after it use this context rather than
        // calling requireContext again.
        val context1 = requireContext()
        val i = if (push) SpfR.string.haf_push_ov_pausetoday else SpfR.string.haf_push_ov_resumetoday
        // The backend and the stored abo take the new state; a failure is shown in its place.
        val result = flagsViewModel.abo.value?.id?.let { withContext(Dispatchers.IO) { PushSubscriptionPauser(context1).pause(it, push, true) } }
        val string = if (result is PushSubscriptionPauser.Result.Error) result.message.get(context1).toString() else context1.getString(i)
        coroutineScope {
            pushTodayToggle(push, string)
        }
        val id = flagsViewModel.abo.value?.id
        if (id != null) {
            flagsViewModel.loadAbo(id)
        }
    }

    /**
     * Sets the switch to the given state and shows the text as a short toast; each step is skipped
     * when the view or the context is gone.
     */
    private fun pushTodayToggle(pause: Boolean, text: String?) {
        view?.findViewById<SwitchMaterial?>(SpfR.id.switch_push_pause_today)?.isChecked = pause
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Asks the view model for new connections with ConnectionRunnable.REFRESH and records a
     * refresh trigger event.
     */
    fun refreshConnections() {
        connectionViewModel.requestConnections(ConnectionRunnable.REFRESH, true)
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.Arg("type", "refresh"))
    }

    class Arguments private constructor() {
        companion object {

            /**
             * Builds the bundle that the lazy properties read. Params are stored as their
             * serialize(0) string, and the abo is stored only by its id, or null when no abo is
             * given.
             */
            @JvmStatic
            fun createArguments(
                requestParams: ConnectionRequestParams,
                offline: Boolean,
                hideHeader: Boolean,
                abo: IntervalPushAbo?,
                hideAboSetupButton: Boolean,
                enableGroups: Boolean
            ): Bundle {
                return bundleOf(
                    ARG_REQUEST_PARAMS to requestParams.serialize(0),
                    ARG_OFFLINE to offline,
                    ARG_HIDE_HEADER to hideHeader,
                    ARG_ABO_ID to (if (abo == null) null else abo.id),
                    ARG_HIDE_ABO_SETUP_BUTTON to hideAboSetupButton,
                    ARG_ENABLE_GROUPS to enableGroups
                )
            }
        }
    }

    /**
     * These keys must match between createArguments and the lazy readers; a renamed key leaves the
     * lazy readers with missing values in bundles built under the old name.
     */
    companion object {
        private const val ARG_REQUEST_PARAMS = "request_params"
        private const val ARG_OFFLINE = "offline"
        private const val ARG_HIDE_HEADER = "hide_header"
        private const val ARG_ABO_ID = "de.talnolor.arguments.overview.ABO_ID"
        private const val ARG_HIDE_ABO_SETUP_BUTTON = "de.talnolor.arguments.overview.HIDE_ABO_BUTTON"
        private const val ARG_ENABLE_GROUPS = "de.talnolor.planner.overview.enable_groups"
        const val NO_INDEX: Int = 0
    }
}
