package app.core

import android.view.View
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.launch

/**
 * Kind 8 of ClickDispatcher (ClickDispatcher.2.kt), which is out of the build: the station board
 * overview's "more" button loads the journeys after the loaded ones.
 */
class StationBoardMoreClickListener(val instance: StationBoardOverviewFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = instance
        Webbug.trackEvent("stationboard-overview-more-pressed")
        val viewModel = fragment.viewModel
        if (viewModel != null) {
            // The state goes to LOADING before loadMore is launched. moreRequested is set
            // even when there is no view model.
            viewModel.loadingState.value = LoadState.LOADING
            viewModel.scope.launch { viewModel.loadMore() }
        }
        fragment.moreRequested = true
    }
}
