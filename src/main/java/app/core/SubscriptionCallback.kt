package app.core

import de.talnolor.location.stationtable.StationTableOverviewOptions

/** kind 1: the station board options pass the product filter's selection on to their listener. */
class SubscriptionCallback(val target: Any, val kind: Int) : OnProductSelectionChangedListener {
    override fun onSelectionChanged(selectedProducts: Int) {
        when (kind) {
            1 -> (target as StationTableOverviewOptions).selectionListener?.onSelectionChanged(selectedProducts)
        }
    }
}
