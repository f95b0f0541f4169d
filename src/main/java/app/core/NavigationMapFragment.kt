/*
 * Shows a connection's sections on a map during navigation and keeps a section pager, the map
 * content view and a shared view model in step. The map content view is created on first access
 * and gets the fragment's arguments. setupMapScreen sets its padding and pushes each section list
 * from the view model into the content and its sections adapter. Between onStart and onStop a
 * listener on the content's navigation subscriber copies section index, stop index and changing
 * flag into the view model's progress data. setConnection passes a connection to both the view
 * model and the content, and the menu action built in init starts navigation from the current
 * section.
 */
package app.core

import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import de.talnolor.app.MainConfig
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.spf.R

class NavigationMapFragment : MapScreen() {
    private var navigationProgress: ConnectionNavigationSubscriber? = null
    private var mapElement: Connection? = null
    /**
     * Built lazily because requireContext() only works once the fragment is attached; the view
     * receives the fragment's own arguments bundle.
     */
    private val mapContentLazy = lazy {
        NavigationMapContent(requireContext()).apply { arguments = this@NavigationMapFragment.arguments }
    }

    /**
     * The view model store comes from getParentNavigationId rather than from this fragment, and
     * the factory is the activity's default one.
     */
    private val navigationViewModel: NavigationViewModel by createViewModelLazy(NavigationViewModel::class,
        { requireActivity().getParentNavigationId(this, "navigation") }, { requireActivity().defaultViewModelProviderFactory })

    /**
     * Assigned once in init, where it is hidden; onStart enables it and makes it visible.
     */
    private val navigateMenuItem: MenuAction

    /**
     * Attached only between onStart and onStop; both callbacks republish progress, and onEvent
     * also forwards the updated connection options to the view model on CONNECTION_UPDATED.
     */
    private val progressListener: NavigationEventListener = object : NavigationEventListener {
        override fun onProgress(newSectionIndex: Int, newStopIndex: Int) {
            updateProgress()
        }

        override fun onEvent(status: NavigationEvent): Boolean {
            if (status == NavigationEvent.CONNECTION_UPDATED) {
                navigationProgress?.connectionOptions?.let { connection -> navigationViewModel.setConnection(connection) }
            }
            updateProgress()
            return true
        }
    }

    private val navigationMapContent: NavigationMapContent
        get() = mapContentLazy.value

    override fun getMapContent(): BasicMapContent {
        return navigationMapContent
    }

    override fun setupMapScreen(mapConfiguration: MapConfiguration) {
        super.setupMapScreen(mapConfiguration)
        // Only margin-type layout params are reset; any other type is left as it is.
        if (navigationMapContent.layoutParams is ViewGroup.MarginLayoutParams) {
            val lp = navigationMapContent.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(0, 0, 0, 0)
        }

        navigationMapContent.tag = null
        // The bottom map padding is the collapsed card height plus the indicator height, e.g. 120
        // px plus 8 px gives 128 px.
        val defaultPeekHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default)
        val navDrawerIndicatorHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height)
        applyMapPadding(0, 0, 0, defaultPeekHeight + navDrawerIndicatorHeight)
        navigationMapContent.hideStartStopButton = requireArguments().getBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON")
        navigationMapContent.haveUpdatedMapContent()
        // Every emission replaces the sections on the content and on its adapter; the !! throws if
        // the adapter does not exist yet.
        navigationViewModel.navigationSectionsLiveData.observe(viewLifecycleOwner) { navigationSections ->
            navigationMapContent.navigationSections = navigationSections
            val sectionsAdapter = navigationMapContent.connectionSections!!
            sectionsAdapter.navigationSections = navigationSections
            sectionsAdapter.notifyDataSetChanged()
            navigationMapContent.refreshSections()
        }
    }

    override fun setupMapObservers(mapConfiguration: MapConfiguration) {
        super.setupMapObservers(mapConfiguration)
        // Mode 1 makes the map follow the view model's zoom positions; any other mode instead
        // binds the navigation service and turns its banner off.
        if (MainConfig.instance.connectionPaddingMode == 1) {
            viewModel.connectionZoomsLiveData.observe(viewLifecycleOwner) { zoomPosition ->
                navigationMapContent.zoomTo(zoomPosition)
            }
        } else {
            NavigationManagerProvider.bindServiceToLifecycle(this) { service ->
                service.setSupportsNavigationBanner(false)
            }
        }
    }

    fun setConnection(connection: Connection) {
        navigationViewModel.setConnection(connection)
        // Compared before the assignment below, so it tells whether the new connection differs
        // from the one shown.
        val hasConnectionChanged = !connection.equals(navigationMapContent.connection)
        navigationMapContent.connection = connection
        navigationMapContent.selectedSection = null
        navigationMapContent.isBikeUseDisabled = AppSettings.RemoteConfigStore.navigationMode == 2
        val subscriber = if (navigationMapContent.isBikeUseDisabled) navigationMapContent.navigationSubscriber else null
        // Stays true only if remote config mode is 2 and the subscriber exists and is active; mode
        // 2 with an inactive subscriber yields false.
        navigationMapContent.isBikeUseDisabled = navigationMapContent.isBikeUseDisabled && subscriber != null && subscriber.isActive
        navigationMapContent.connectionSections?.let { sections ->
            if (hasConnectionChanged && sections.count > 0) {
                // slide to first section when new connection is chosen
                navigationMapContent.viewPager.setCurrentItem(0, true)
            }
        }
        // Section switching is skipped until the content view exists.
        if (navigationMapContent.contentView != null) {
            navigationMapContent.switchToSection(navigationMapContent.currentSection)
        }
    }

    override fun supportsNavigationBanner(): Boolean {
        return false
    }

    private fun updateProgress() {
        // Returns without publishing when no subscriber is held, i.e. before onStart or after
        // onStop.
        val navigationProgress = this.navigationProgress ?: return
        navigationViewModel.navigationProgressData.value =
            NavigationProgress(navigationProgress.currentSectionIndex,
                navigationProgress.currentStopIndex,
                navigationProgress.isChanging)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapElement?.let { viewModel.removeFromMap(it) }
    }

    override fun onStart() {
        super.onStart()
        navigateMenuItem.setEnabled(true)
        // makes sure the map content is created
        navigationMapContent
        // The subscriber is only readable after the lazy content exists; calling updateProgress
        // right after registering publishes the current state without waiting for a callback.
        navigationProgress = navigationMapContent.navigationSubscriber
        navigationProgress?.registerListener(progressListener)
        updateProgress()
        navigateMenuItem.setVisible(true)
    }

    override fun onStop() {
        super.onStop()
        navigationProgress?.unregisterListener(progressListener)
        // Cleared so that updateProgress does nothing while stopped.
        navigationProgress = null
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
    }

    init {
        setTitle(R.string.haf_details_navigate)
        supportsNavigationBanner = true
        navigateMenuItem = addSimpleMenuAction(de.talnolor.android.R.drawable.haf_action_connection, R.string.haf_navigation_action_details,
            de.talnolor.android.R.drawable.haf_action_connection, 0
        ) {
            // Does nothing when no connection has been set; otherwise navigation starts at the
            // content's current section index.
            navigationMapContent.connection?.let { connection: Connection ->
                NavigationController.startNavigation(this@NavigationMapFragment,
                    connection,
                    navigationMapContent.currentSectionIndex,
                    AccessibilityTrackingHelper.TrackingStartFlow.MAP_NAVIGATE_BUTTON)
            }
        }.setVisible(false)
    }
}
