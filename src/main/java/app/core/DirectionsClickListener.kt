package app.core

import android.view.View
import de.talnolor.android.R

/**
 * Kind 10 of ClickHandler5, which is out of the build: the overview's directions icon searches
 * the request again from now and explains itself in a tooltip.
 */
class DirectionsClickListener(private val fragment: ConnectionOverviewFragment, private val button: View) : View.OnClickListener {
    override fun onClick(view: View) {
        val requestParams = fragment.connectionViewModel.requestParams.value
        if (requestParams != null) {
            // The request time is reset to now before the search is repeated.
            requestParams.dateTime = null
            fragment.connectionViewModel.setRequest(requestParams, false)
        }
        // The tooltip is shown even when there are no request parameters to search with.
        fragment.tooltipBuilder?.show(button.context.getString(R.string.haf_dimp_tooltip_directions))
    }
}
