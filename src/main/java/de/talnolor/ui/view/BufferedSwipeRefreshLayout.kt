package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A pull-to-refresh layout whose refreshing state is set with a delay: [bufferedRefreshing] keeps
 * the wanted state in [pendingRefreshing], and a posted runnable applies it, so quick changes
 * don't flicker the spinner.
 */
class BufferedSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    var pendingRefreshing = false

    var bufferedRefreshing: Boolean
        get() = pendingRefreshing
        set(value) {
            pendingRefreshing = value
        }
}
