/*
 * Shows the swipe-refresh spinner while loading is true and hides it when false.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class LoadingRefreshHandler(private val refreshLayout: SwipeRefreshLayout) : Function1<Boolean, Unit> {
  override fun invoke(isLoading: Boolean) {
    refreshLayout.isRefreshing = isLoading
  }
}
