package app.core

import de.talnolor.location.stationtable.StationTableOverviewOptions

/**
 * Kind 1: the station board options pass the product filter's selection on to their listener.
 * Kind 5: an alert of the details' trip was set up; the details bring their quick actions up to
 * date.
 */
class SubscriptionCallback(val target: Any, val kind: Int) : OnProductSelectionChangedListener, androidx.fragment.app.FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: android.os.Bundle) {
        if (kind == 5) (target as de.talnolor.ui.planner.screen.ConnectionDetailsScreen).postUpdateUi()
    }

    override fun onSelectionChanged(selectedProducts: Int) {
        when (kind) {
            1 -> (target as StationTableOverviewOptions).selectionListener?.onSelectionChanged(selectedProducts)
        }
    }
}
