/*
 * Forwards a pull-to-refresh gesture to target, casting it to the screen type that kind selects
 * and calling that screen's own reload path.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshRefresher(val target: ScreenFragment, val kind: Int) : SwipeRefreshLayout.OnRefreshListener {
    // kind tells which screen type target is
    override fun onRefresh() {
        // kind must match target's real type, or the cast throws ClassCastException. Any kind
        // other than 0 to 4 falls back to ReloadableScreen.
        when (kind) {
            0 -> {
                val home = target as HomeFragment
                home.refresh()
                // Only this branch clears the refresh spinner itself.
                home.swipeRefreshLayout?.isRefreshing = false
            }
            1 -> (target as DetailViewHost).viewModel().loader.reload()
            2 -> {
                val options = target as OptionsFragment
                options.refresher.refresh(options.requireContext())
            }
            3 -> {
                val settings = target as SettingsFragment
                settings.refresher.refresh(settings.requireContext())
            }
            4 -> (target as NearbyLocationsFragment).refresh()
            else -> (target as ReloadableScreen).reload()
        }
    }
}
