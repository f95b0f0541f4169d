package app.core

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Journey
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.Flyout.FlyoutListenerAdapter
import de.talnolor.maps.flyout.Flyout.FlyoutState
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.launch

/**
 * A map screen showing the journeys of a selected product
 */
class DimpLineMapScreen : MapScreen() {

    /**
     * Activity-scoped, so the JourneyFlyout given this view model and this screen share one
     * journey selection.
     */
    private val viewModel: JourneySelectViewModel by activityViewModels()
    /**
     * The journey currently drawn on the map, kept so it can be removed before the next one is
     * added.
     */
    private var selectedJourney: Journey? = null

    init {
        setTitle(R.string.haf_nav_title_dimp_line_details)
    }

    override fun setupFlyout(configuration: MapConfiguration, flyout: Flyout) {
        super.setupFlyout(configuration, flyout)
        flyout.addFlyoutListener(flyoutListener)
    }

    override fun dismissFlyout() = false

    private val flyoutListener = object : FlyoutListenerAdapter() {
        override fun onPositionChanged(flyout: Flyout, state: FlyoutState, position: Int) {
            // Only the bottom padding follows the flyout, so the map keeps content above it; a
            // flyout at 600 px gives Rect(0, 0, 0, 600).
            mapViewModel.mapPadding.runOnUi(Rect(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, position))

            if (state === FlyoutState.EXPANDED) {
                // Show the journey again now that the map padding has changed
                viewModel.selectedJourney.value?.let {
                    showJourney(it)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // JourneyFlyout is the flyout of this screen instead of a default one
        mapViewModel.flyoutState = FlyoutOptions(JourneyFlyout(requireContext(), viewModel, provideTalnolorViewNavigation()))
        // Only use it as flyout source if none was set yet
        if (mapViewModel.flyoutSource.value == null) {
            mapViewModel.flyoutSource.runOnUi(mapViewModel.flyoutState)
        }
        // Journeys are fetched only when a product is passed as JSON in the arguments.
        arguments?.getString("de.talnolor.ui.screen.DimpLineMapScreen.EXTRA_PRODUCT")?.let { jsonProduct ->
            val product = Product(parseJson(jsonProduct).asJsonObject())
            viewModel.fetchJourneyData(product)
        }

        // Show the selected journey, expanding the flyout first if needed
        viewModel.selectedJourney.observe(viewLifecycleOwner) { journey: Journey? ->
            journey?.let { j ->
                val f = flyout
                // When already expanded, show the journey now. Otherwise expanding reports
                // EXPANDED to the flyout listener, which shows the current selection, so it is
                // drawn once either way.
                if (f?.panelState === FlyoutState.EXPANDED)
                    showJourney(j)
                else {
                    // With no flyout, nothing is shown.
                    f?.expand()
                }
            }
        }

        // The message payload must be a CharSequence, or the cast throws.
        viewModel.message.observe(viewLifecycleOwner) { event: Event<*> -> UiUtils.showToast(context, event.consume() as CharSequence) }

        return view
    }

    /**
     * Replaces the journey shown on the map with the given one
     */
    private fun showJourney(journey: Journey) {
        // Remove the previous journey first so only one journey is on the map at a time.
        selectedJourney?.let { mapViewModel.removeFromMap(it) }
        selectedJourney = journey

        // Adding is suspending work. It runs in the view lifecycle scope, so it is cancelled when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { addMapData(journey) }
    }

    companion object {
        /**
         * Empty padding for the journey
         */
        const val DEFAULT_INSET = 0

        /**
         * Zooms only when adding succeeds. It zooms to the first geometry, so a successful result
         * needs at least one.
         */
        private suspend fun DimpLineMapScreen.addMapData(journey: Journey) {
            // Add the journey to the map and zoom to it
            viewModel.addToMap(journey).onSuccess {
                viewModel.zoomTo(it, it.geometries[0], requireActivity())
            }
        }
    }

}
