/*
 * Mirrors a loading flag onto a SwipeRefreshLayout's spinner. The value must be a Boolean, or the
 * cast throws.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class LoadingRefreshObserver(private val refreshLayout: SwipeRefreshLayout) : ActionConfigurer {
    override fun invoke(isLoading: Any?): Any {
        val loading = isLoading as Boolean
        refreshLayout.isRefreshing = loading
        return EmptyResult
    }
}
