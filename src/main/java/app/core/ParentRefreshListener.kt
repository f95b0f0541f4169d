/*
 * Triggers a refresh of the owning fragment's view model on swipe.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ParentRefreshListener(private val owner: TierBookingDetailsFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        owner.viewModel.refresh()
    }
}
